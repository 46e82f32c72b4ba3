/*
 * Builds conversation rows for a ListView from LocalDialogInfo messages. getView picks the layout
 * by type: "c2s" rows show the sent text, which localText unwraps from C2STextInfo JSON when it
 * parses. Every other type is parsed as S2CServiceResponseInfo JSON and filled with article views
 * or a single HTML text. Layouts and view ids are looked up by name through ResourceHelper. The
 * name field, set by any of three setters, becomes the title of the web page that a clicked
 * article opens when UrlLauncher cannot handle its link.
 */
package mobile.wonders.wdyun.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvalin.wonserver.po.C2S.C2STextInfo;
import com.belvalin.wonserver.po.R2S.passive.R2SPassiveMultiTextInfoItem;
import com.belvalin.wonserver.po.S2C.client.S2CServiceResponseInfo;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import mobile.wonders.wdyun.po.LocalDialogInfo;
import mobile.wonders.wdyun.ui.LocalWebSubActivity;
import mobile.wonders.wdyun.util.ImageLoader2;
import mobile.wonders.wdyun.util.ResourceHelper;
import mobile.wonders.wdyun.util.UrlLauncher;

/**
 * 会话列表：c2s为发出的文本，s2c为收到的文本或图文，点击图文打开其链接
 */
public class DialogAdapter extends BaseAdapter {

	private final Activity activity;
	private final Gson gson = new Gson();
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
	/**
	 * The caller's list is kept as given, not copied; it must not be null, because getCount calls
	 * size on it.
	 */
	private List<LocalDialogInfo> dialogs = new ArrayList<LocalDialogInfo>();
	// 服务名或应用名，作为链接页面的标题
	private String name;

	public DialogAdapter(Activity activity) {
		this.activity = activity;
	}

	/**
	 * setServiceName, setAppName and setSource all write the same field, so the last call wins.
	 */
	public void setServiceName(String name) {
		this.name = name;
	}

	public void setAppName(String name) {
		this.name = name;
	}

	public void setSource(String name) {
		this.name = name;
	}

	public void setDialogs(List<LocalDialogInfo> dialogs) {
		this.dialogs = dialogs;
		notifyDataSetChanged();
	}

	public void setData(List<LocalDialogInfo> dialogs) {
		setDialogs(dialogs);
	}

	public void setDialogInfos(List<LocalDialogInfo> dialogs) {
		setDialogs(dialogs);
	}

	@Override
	public int getCount() {
		return dialogs.size();
	}

	@Override
	public Object getItem(int position) {
		return dialogs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Context context = parent.getContext();
		LayoutInflater inflater = LayoutInflater.from(context);
		LocalDialogInfo dialog = dialogs.get(position);
		View row;
		if ("c2s".equals(dialog.getType())) {
			row = inflater.inflate(ResourceHelper.getResourceId(context, "item_dialoglocal", "layout"), parent, false);
			text(row, "text").setText(localText(dialog.getMsg()));
		} else {
			row = inflater.inflate(ResourceHelper.getResourceId(context, "item_dialogremote", "layout"), parent, false);
			LinearLayout content = (LinearLayout) row.findViewById(ResourceHelper.getResourceId(context, "linely", "id"));
			S2CServiceResponseInfo response = gson.fromJson(dialog.getMsg(), S2CServiceResponseInfo.class);
			// Articles take precedence over single text; if the response has neither, the row
			// shows only its time.
			if (response.getPassiveMultiText() != null && response.getPassiveMultiText().getArticles() != null) {
				List<R2SPassiveMultiTextInfoItem> articles = response.getPassiveMultiText().getArticles();
				for (int i = 0; i < articles.size(); i++) {
					// 单条图文带描述；多条时第一条为大图，其余为小图
					String layout = articles.size() == 1 ? "item_dialogremoteitem_topimgtxt_single"
							: i == 0 ? "item_dialogremoteitem_topimgtxt" : "item_dialogremoteitem_subimgtxt";
					content.addView(articleView(inflater, content, layout, articles.get(i), dialog.getServiceid()));
				}
			} else if (response.getPassiveSingleText() != null) {
				View item = inflater.inflate(ResourceHelper.getResourceId(context, "item_dialogremoteitem_toptxt", "layout"),
						content, false);
				// Html.fromHtml renders the markup in the content instead of showing the tags.
				text(item, "text").setText(Html.fromHtml(String.valueOf(response.getPassiveSingleText().getContent())));
				content.addView(item);
			}
		}
		text(row, "time").setText(time(dialog.getDid()));
		return row;
	}

	/**
	 * 图文的一条：标题、图片，有desc时显示描述，点击打开Url
	 */
	private View articleView(LayoutInflater inflater, ViewGroup parent, String layout,
			final R2SPassiveMultiTextInfoItem article, final String serviceid) {
		Context context = parent.getContext();
		View item = inflater.inflate(ResourceHelper.getResourceId(context, layout, "layout"), parent, false);
		text(item, "text").setText(article.getTitle());
		// Only some article layouts contain a desc view, so findViewById may return null here.
		TextView desc = (TextView) item.findViewById(ResourceHelper.getResourceId(context, "desc", "id"));
		if (desc != null) {
			desc.setText(article.getDescription());
		}
		ImageView image = (ImageView) item.findViewById(ResourceHelper.getResourceId(context, "image", "id"));
		if (article.getPicUrl() != null && article.getPicUrl().length() > 0) {
			ImageLoader2.loadImage(image, article.getPicUrl(), context);
		}
		if (article.getUrl() != null && article.getUrl().length() > 0) {
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 与菜单的view类型相同：无法直接打开时用LocalWebSubActivity显示
					if (!UrlLauncher.openUri(article.getUrl(), activity)) {
						// LocalWebSubActivity gets its title, extra params and url through static
						// fields set just before it starts, not through Intent extras.
						LocalWebSubActivity.title = name;
						LocalWebSubActivity.extraParams = serviceid;
						LocalWebSubActivity.url = article.getUrl();
						activity.startActivity(new Intent(activity, LocalWebSubActivity.class));
					}
				}
			});
		}
		return item;
	}

	/**
	 * 服务会话保存的是C2STextInfo的json，应用会话保存的是原文
	 */
	private String localText(String msg) {
		try {
			// Plain text such as hello is not a JSON object, so parsing throws and the raw msg is
			// returned; a JSON object that lacks msg also falls through to the raw text.
			C2STextInfo info = gson.fromJson(msg, C2STextInfo.class);
			if (info != null && info.getMsg() != null) {
				return info.getMsg();
			}
		} catch (Exception e) {
		}
		return msg;
	}

	private String time(String did) {
		try {
			// did is read as epoch milliseconds and shown in the device time zone as month-day
			// hour:minute; a non-numeric did shows an empty time.
			return dateFormat.format(new Date(Long.parseLong(did)));
		} catch (NumberFormatException e) {
			return "";
		}
	}

	private TextView text(View view, String id) {
		return (TextView) view.findViewById(ResourceHelper.getResourceId(view.getContext(), id, "id"));
	}
}
