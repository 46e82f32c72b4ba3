/*
 * Builds the default share text from whichever extra is present, lets the user edit it, and on
 * confirm posts tokenId, the content id, a platform code and the edited text to shareContent. The
 * platform code comes from matching shareName against four string resources. A success reply
 * closes the screen; otherwise the server's message or a failure toast is shown.
 */
package com.lanrelio.communitycloud.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.http.AsyncHttpResponseHandler;
import com.lanrelio.communitycloud.http.HttpUtil;
import com.lanrelio.communitycloud.http.JsonHelper;
import com.lanrelio.communitycloud.http.RequestParams;
import com.lanrelio.communitycloud.type.Activitys;
import com.lanrelio.communitycloud.type.IType;
import com.lanrelio.communitycloud.type.News;
import com.lanrelio.communitycloud.utils.NetworkUtils;

import org.apache.http.Header;

/**
 * 分享确认：显示要分享到的平台和可编辑的分享内容（标题加链接），确认后记到我的分享（shareContent）。
 * 内容来自 detail（资讯）或 detail2（活动）。
 */
public class ShareDetailActivity extends BaseActivity implements View.OnClickListener {

	private EditText etShareDetail;
	private String shareName;
	/**
	 * Stays 0 when neither extra is present, and 0 is then sent to the server.
	 */
	private int contentId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_detail);
		setHeader("分享");
		back(this);
		shareName = getIntent().getStringExtra("shareName");
		// detail wins when both extras exist; detail2 is used only without it.
		News news = (News) getIntent().getSerializableExtra("detail");
		Activitys activitys = (Activitys) getIntent().getSerializableExtra("detail2");
		String title = null;
		// Starts empty rather than null, so with neither extra the field shows nothing.
		String text = "";
		if (news != null) {
			contentId = news.getId();
			title = news.getTitle();
			// getPath builds the full link, e.g. id 42 gives a URL ending in /detailed?id=42.
			text = UriHelper.getPath("/detailed?id=" + contentId);
		} else if (activitys != null) {
			contentId = activitys.getId();
			title = activitys.getTitle();
			text = UriHelper.getPath("/activity?id=" + contentId);
		}
		// 只带 id 的内容（如活动风采）没有标题，只分享链接
		if (title != null) {
			// Example: title "Open day" and id 42 give "Open day " followed by the link.
			text = title + " " + text;
		}
		((TextView) findViewById(R.id.tvShareTitle)).setText("分享到" + shareName);
		etShareDetail = (EditText) findViewById(R.id.etShareDetail);
		etShareDetail.setText(text);
		findViewById(R.id.btnShareDetail).setOnClickListener(this);
	}

	/** 我的分享列表按平台代码显示图标（MyFavoritOrShareAdater），其余平台送名称 */
	private String platform(String name) {
		// Parallel arrays, where index i of names maps to index i of codes, so a new platform
		// needs an entry in both at the same position.
		int[] names = { R.string.weixin, R.string.weixin_frend, R.string.Qzone, R.string.xinlang_wb };
		String[] codes = { "WECHAT", "WECHATFRIEND", "QQZONE", "XLWEIBO" };
		for (int i = 0; i < names.length; i++) {
			// Compares the resource text as displayed, so shareName must match those strings
			// exactly. A null name never matches and is returned as null.
			if (getString(names[i]).equals(name)) {
				return codes[i];
			}
		}
		// Unmatched names are sent unchanged, so the server receives the display name.
		return name;
	}

	@Override
	public void onClick(View v) {
		// Checked on every tap, before any dialog is shown.
		if (!NetworkUtils.checkNetWork()) {
			showToastMsg("当前网络不可用!");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("tokenId", CcApplication.getInstance().getTokenId());
		params.put("contentId", contentId);
		params.put("sharePlatform", platform(shareName));
		// Sends the text as edited by the user, not the prefilled default.
		params.put("content", etShareDetail.getText().toString());
		LoadingDialog.show(this, "请稍后...");
		HttpUtil.post(UriHelper.getUrl("shareContent"), params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				LoadingDialog.hide();
				IType itype = JsonHelper.baseData(new String(responseBody));
				if (itype.success) {
					showToastMsg("分享成功");
					finish();
				} else {
					showToastMsg(itype.message);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				LoadingDialog.hide();
				showToastMsg("访问服务器失败!");
			}
		});
	}
}
