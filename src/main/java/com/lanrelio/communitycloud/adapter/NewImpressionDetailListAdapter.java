/*
 * Drives a theme detail screen. Position 0 is a header built from the NewImpressionTheme (image,
 * description, participant count, remaining days, and New/Hot tab buttons), and every later
 * position shows one Contribute with its image and praise count. getCount is the contribute count
 * plus one for that header, so row n maps to contributes[n - 1], and setTheme must be called
 * before the list first asks for a view because the header reads the theme unconditionally. Tab
 * clicks go to the listener passed in, while setSelected stores the chosen tab and refreshes,
 * which rebuilds the header and recolors the tabs.
 */
package com.lanrelio.communitycloud.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.type.Contribute;
import com.lanrelio.communitycloud.type.NewImpressionTheme;
import com.lanrelio.communitycloud.ui.CcApplication;
import com.lanrelio.communitycloud.ui.LoginActivity;
import com.lanrelio.communitycloud.ui.NewImpressionDetailActivity;
import com.lanrelio.communitycloud.ui.UriHelper;
import com.lanrelio.communitycloud.ui.ViewPicturesActivity;
import com.lanrelio.communitycloud.utils.LogTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class NewImpressionDetailListAdapter extends BaseAdapter {
	public static final int TYPE_NEW = 1;
	public static final int TYPE_HOT = 2;
	/**
	 * Page size for this list, read by callers together with getCurPage; it is public and not
	 * final, so it can be changed from outside.
	 */
	public int pageCount = 5;
	private int currentPage = 0;
	private Context mContext;
	private View.OnClickListener clickListener;
	/**
	 * These tab views belong to the most recently built header; changeSelected writes to them, so
	 * it runs only after they are looked up.
	 */
	private TextView newText;
	private View newDivider;
	private TextView hotText;
	private View hotDivider;
	private int selected = TYPE_NEW;
	private ArrayList<Contribute> contributes;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private NewImpressionTheme theme;
	/**
	 * Set by calculateTime while the header is built and then pushed to the hosting activity;
	 * holds View.VISIBLE or View.GONE.
	 */
	private int isTakePhotoBtnVisible = View.VISIBLE;

	public NewImpressionDetailListAdapter(Context context, View.OnClickListener clickListener,
			DisplayImageOptions options) {
		this.mContext = context;
		this.clickListener = clickListener;
		this.contributes = new ArrayList<Contribute>();
		this.options = options;
	}

	@Override
	public int getCount() {
		return contributes.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (position == 0) {
			// The header is inflated fresh on every call instead of reusing convertView, so it
			// reflects the current theme and tab choice; it is never tagged with a Holder.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.theme_detail_item, null);
			convertView.findViewById(R.id.new_text_btn).setOnClickListener(clickListener);
			convertView.findViewById(R.id.hot_text_btn).setOnClickListener(clickListener);
			newText = (TextView) convertView.findViewById(R.id.new_text);
			newDivider = convertView.findViewById(R.id.new_divider);
			hotText = (TextView) convertView.findViewById(R.id.hot_text);
			hotDivider = convertView.findViewById(R.id.hot_divider);
			changeSelected(this.selected);
			ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView);
			TextView endDate = (TextView) convertView.findViewById(R.id.endDate);
			// calculateTime must run before the next step because it sets isTakePhotoBtnVisible,
			// which the activity then receives; swapping them would pass the value left by the
			// previous header build.
			endDate.setText(calculateTime(theme.getApplyEndDate()));
			if (mContext instanceof NewImpressionDetailActivity) {
				((NewImpressionDetailActivity) mContext).setTokenPhotoBtnVisible(isTakePhotoBtnVisible);
			}
			TextView multiNum = (TextView) convertView.findViewById(R.id.num);
			multiNum.setText("已有" + theme.getApplyCount() + "人参与");
			// The theme image path is joined to the image base, while contribute images below use
			// the user photo base.
			ImageLoader.getInstance().displayImage(UriHelper.BASE_IP_IMAGE + theme.getTitleImg(), imageView, options,
					animateFirstListener);
			TextView text = (TextView) convertView.findViewById(R.id.text);
			// Null, empty or the literal text null gives blank text; anything else is parsed as
			// HTML.
			if (!TextUtils.isEmpty(theme.getTxt()) && (!theme.getTxt().equals("null"))) {
				text.setText(Html.fromHtml(theme.getTxt()));
			} else {
				text.setText("");
			}
		} else {
			// The header view carries no tag, so if the list offers it for recycling here, getTag
			// returns null and a fresh row is inflated instead of a wrong view being reused.
			Holder holder = convertView == null ? null : (Holder) convertView.getTag();
			if (null == holder) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.contribute_list_item, null);
				holder = new Holder();
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			final Contribute contribute = contributes.get(position - 1);

			// Child views are looked up again on every bind, so the Holder only marks a row view
			// as reusable.
			holder.image = (ImageView) convertView.findViewById(R.id.imageView);
			ImageLoader.getInstance().displayImage(UriHelper.BASE_USER_PHOTO + contribute.getTitleImg(), holder.image,
					options, animateFirstListener);
			holder.num = (TextView) convertView.findViewById(R.id.love_tetx);
			holder.num.setText(contribute.getPraiseNum() + "");
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// getUserId_2 is parsed as an int, and a negative id is treated as not logged
					// in, sending the user to LoginActivity instead of the picture viewer.
					if (Integer.parseInt(CcApplication.getInstance().getUserId_2()) < 0) {
						Intent intent = new Intent(mContext, LoginActivity.class);
						mContext.startActivity(intent);
					} else {
						Intent intent = new Intent(mContext, ViewPicturesActivity.class);
						intent.putExtra("contribute", contribute);
						intent.putExtra("theme", theme);
						mContext.startActivity(intent);
					}
				}
			});
		}
		return convertView;
	}

	/**
	 * Only records the tab; the header recolors when notifyDataSetChanged makes the list rebuild
	 * position 0.
	 */
	public void setSelected(int selected) {
		this.selected = selected;
		this.notifyDataSetChanged();
	}

	public int getSelected() {
		return selected;
	}

	@SuppressWarnings("deprecation")
	private void changeSelected(int selected) {
		// The chosen tab gets blue text and underline and the other gets grey; any value other
		// than TYPE_NEW is drawn as the hot tab.
		if (selected == TYPE_NEW) {
			newText.setTextColor(Color.rgb(72, 148, 196));
			newDivider.setBackgroundColor(Color.rgb(72, 148, 196));
			hotText.setTextColor(Color.rgb(153, 153, 153));
			hotDivider.setBackgroundColor(Color.rgb(153, 153, 153));
		} else {
			newText.setTextColor(Color.rgb(153, 153, 153));
			newDivider.setBackgroundColor(Color.rgb(153, 153, 153));
			hotText.setTextColor(Color.rgb(72, 148, 196));
			hotDivider.setBackgroundColor(Color.rgb(72, 148, 196));
		}
	}

	class Holder {
		public TextView num;
		public ImageView image;
	}

	public int getCurPage() {
		return currentPage;
	}

	public int getPageCount() {
		return pageCount;
	}

	/**
	 * Resets paging but does not notify, so the list keeps its old rows until the next refresh,
	 * such as the one addRecord triggers.
	 */
	public void clearData() {
		contributes.clear();
		currentPage = 0;
	}

	/**
	 * @Description:追加一页数据并刷新列表
	 */
	public void addRecord(List<Contribute> list) {
		// A null list leaves currentPage and the data unchanged; unlike clearData, this method
		// refreshes the list itself.
		if (list != null) {
			currentPage++;
			contributes.addAll(list);
			LogTool.d("adapter", list.size() + "");
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Returns the adapter's own list, so changes made by the caller affect the adapter directly
	 * but show only after a refresh.
	 */
	public ArrayList<Contribute> getContributes() {
		return contributes;
	}

	/**
	 * Replaces the list reference and refreshes; currentPage is left as it was.
	 */
	public void setContributes(ArrayList<Contribute> contributes) {
		this.contributes = contributes;
		this.notifyDataSetChanged();
	}

	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and shared with every adapter instance, so an image already faded in anywhere is
		 * later shown without animation.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	public NewImpressionTheme getTheme() {
		return theme;
	}

	public void setTheme(NewImpressionTheme theme) {
		this.theme = theme;
	}
	
	/**
	 * Expects endTime in epoch milliseconds. Days are truncated toward zero over 86,400,000 ms: 36
	 * hours left gives 1 day, while 20 hours left gives 0 days but still counts as ongoing with
	 * the photo button shown. Only an endTime that is not in the future counts as ended.
	 */
	private String calculateTime(long endTime) {
		// Logs the end time formatted as a date string; this has no effect on the result.
		Log.d("发布时间",DateFormat.format("yyyy-MM-dd HH:mm:ss", endTime).toString());
		long current = System.currentTimeMillis();
		// deltaDays is computed before the sign check; for a past endTime it is zero or negative
		// but is never shown, since that branch returns the ended text instead.
		int deltaDays = (int) ((endTime - current) / (60 * 60 * 1000 * 24));
		String interval = "";
		if (endTime > current) {
			isTakePhotoBtnVisible = View.VISIBLE;
			interval = "活动还有" + deltaDays + "天结束";
		} else {
			isTakePhotoBtnVisible = View.GONE;
			interval = "已结束";
		}
		return interval;
	}

}
