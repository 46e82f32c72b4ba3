/*
 * Feeds a looping image carousel. With several paths it reports an endless count, and each
 * position maps back onto the path array by modulo. Every image loads through Universal Image
 * Loader from the image base address plus its path, with the ad placeholder for stub, empty and
 * failed loads.
 */
package com.lanrelio.communitycloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.ui.UriHelper;

/**
 * ViewFlow 轮播：按位置取模循环显示一组图片路径（投稿图片、启动广告共用）。
 */
public class ContributeImageAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private String[] picPaths;
	private DisplayImageOptions options;

	public ContributeImageAdapter(Context context, String[] picPaths) {
		mInflater = LayoutInflater.from(context);
		this.picPaths = picPaths;
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.ad_default_img)
				.showImageForEmptyUri(R.drawable.ad_default_img)
				.showImageOnFail(R.drawable.ad_default_img).cacheInMemory().cacheOnDisc()
				.build();
	}

	// 多于一张时无限循环
	public int getCount() {
		// With two or more paths the count is Integer.MAX_VALUE, so the carousel can keep
		// scrolling. A null or one-element array gives a single page.
		return picPaths != null && picPaths.length > 1 ? Integer.MAX_VALUE : 1;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.contribute_image_item, null);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.imgView);
		if (picPaths != null && picPaths.length > 0) {
			// Modulo folds the endless positions onto the array: position 7 with three paths shows
			// picPaths[1].
			ImageLoader.getInstance().displayImage(UriHelper.BASE_IP_IMAGE + picPaths[position % picPaths.length], imageView, options);
		} else {
			// A null or empty array still produces one page, and that page is hidden instead of
			// showing a placeholder.
			convertView.setVisibility(View.GONE);
		}
		return convertView;
	}
}
