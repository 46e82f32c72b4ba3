/*
 * Lists event themes, each row showing how many days remain until the application end date, the
 * participant count and a title image fetched by Universal Image Loader with caller-supplied
 * options. Batches are appended by addRecord, which counts one page per non-null batch starting
 * from zero; clearData empties the list and resets the count. Title images fade in only the first
 * time each URI finishes loading, tracked by a static list shared by every instance.
 */
package com.lanrelio.communitycloud.adapter;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.lanrelio.communitycloud.type.NewImpressionTheme;
import com.lanrelio.communitycloud.ui.UriHelper;
import com.lanrelio.communitycloud.utils.LogTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

// 帖子列表的Adapter
public class ThemeListAdapter extends BaseAdapter {

	/**
	 * Public and not final, so other code may change the size that getPageCount reports.
	 */
	public int pageCount = 10;
	private int currentPage = 0;
	private Context mContext;
	private ArrayList<NewImpressionTheme> themeList;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public ThemeListAdapter(Context context, DisplayImageOptions options) {
		mContext = context;
		themeList = new ArrayList<NewImpressionTheme>();
		this.options = options;
	}

	@Override
	public int getCount() {
		return themeList.size();
	}

	@Override
	public Object getItem(int position) {
		return themeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.theme_list_item, null);
			holder = new Holder();
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		NewImpressionTheme theme = themeList.get(position);
		// Each view is looked up again on every bind, recycled rows included, before being filled.
		holder.endDate = (TextView) convertView.findViewById(R.id.endDate);
		holder.endDate.setText(calculateTime(theme.getApplyEndDate()));
		holder.num = (TextView) convertView.findViewById(R.id.num);
		// An apply count of 12 reads "已有12人参与".
		holder.num.setText("已有" + theme.getApplyCount() + "人参与");
		holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
		// The URI is the base image address followed by the theme's title image path.
		ImageLoader.getInstance().displayImage(UriHelper.BASE_IP_IMAGE + theme.getTitleImg(), holder.imageView, options,
				animateFirstListener);
		return convertView;
	}

	class Holder {
		public TextView endDate;
		public ImageView imageView;
		public TextView num;
	}

	public void addRecord(List<NewImpressionTheme> themes) {
		if (themes != null) {
			// A null batch changes nothing; an empty one still adds a page.
			currentPage++;
			themeList.addAll(themes);
			LogTool.d("adapter", "" + themeList.size());
		}
	}

	public int getCurPage() {
		return currentPage;
	}

	public int getPageCount() {

		return pageCount;
	}

	public void clearData() {
		themeList.clear();
		currentPage = 0;
	}

	/**
	 * Whole days left are truncated toward zero. For example, 36 hours left gives "活动还有1天结束".
	 * Fewer than 24 hours left gives "活动还有0天结束". Any past end time shows "已结束".
	 */
	private String calculateTime(long endTime) {
		CharSequence sysDate;
		// The formatted end time is used only for the debug log line below.
		sysDate = DateFormat.format("yyyy-MM-dd HH:mm:ss", endTime);
		Log.d("发布时间", sysDate.toString());
		long systemTime = System.currentTimeMillis();
		// The millisecond difference is divided by 86,400,000 and cast to int, so partial days are
		// dropped.
		int day = (int) ((endTime - systemTime) / (1000 * 60 * 60 * 24));
		// An end time equal to the current time counts as ended.
		if (endTime > systemTime) {
			return "活动还有" + day + "天结束";
		} else {
			return "已结束";
		}
	}

	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// Null bitmaps are skipped; the 500 ms fade runs once per URI.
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

}
