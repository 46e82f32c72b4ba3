/*
 * Supplies image views for the picture paths of a single Activitys record, laid out as a wrapping
 * carousel. getCount reports Integer.MAX_VALUE when there is not exactly one path, and getView
 * maps each position onto a path with a modulo, so scrolling cycles through the pictures. Each
 * image loads through ImageLoader from UriHelper.BASE_IP_IMAGE plus the path, using the
 * placeholder options built in the constructor. A static list of loaded URIs makes each image fade
 * in only on its first load.
 */
package com.lanrelio.communitycloud.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.type.Activitys;
import com.lanrelio.communitycloud.ui.UriHelper;
import com.lanrelio.communitycloud.utils.LogTool;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ActivityImageAdapter extends BaseAdapter {

	private Context mContext;
	private DisplayImageOptions options;
	private LayoutInflater mInflater;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private Activitys activitys;
	private String baseUrl = UriHelper.BASE_IP_IMAGE;

	/**
	 * Uses the avatar drawable as the placeholder and does not set the record.
	 */
	public ActivityImageAdapter(Context c) {

		mContext = c;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.avatar).showImageForEmptyUri(R.drawable.avatar).showImageOnFail(R.drawable.avatar).cacheInMemory().cacheOnDisc().build();
	}

	public ActivityImageAdapter(Context c, Activitys activitys) {
		mContext = c;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.activitys = activitys;
		// Uses ad_default_img as the loading, empty and failure placeholder; images are cached in
		// memory and on disk.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.ad_default_img).showImageForEmptyUri(R.drawable.ad_default_img).showImageOnFail(R.drawable.ad_default_img).cacheInMemory().cacheOnDisc().build();
	}

	// A single picture is shown once; otherwise the list scrolls endlessly over the pictures
	public int getCount() {
		// A non-null empty array also yields Integer.MAX_VALUE, while a null array yields 1.
		if (activitys.getPicPaths() != null && activitys.getPicPaths().length != 1) {
			return Integer.MAX_VALUE;
		} else {
			return 1;
		}
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView localImageView;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_activity_image, null);
		}
		// The view is looked up on every call because no holder is stored on the row.
		localImageView = (ImageView) convertView.findViewById(R.id.imgView);
		// With no paths at all, the row is hidden instead of loaded.
		if (activitys.getPicPaths() != null && activitys.getPicPaths().length > 0) {
			// The modulo wraps the position onto the array: with 3 paths, position 7 uses index 1.
			// Entries that are null or the text "null" load nothing.
			if (activitys.getPicPaths()[position % activitys.getPicPaths().length] != null && !activitys.getPicPaths()[position % activitys.getPicPaths().length].equals("null")) {
				LogTool.d("图片路径", activitys.getPicPaths()[position % activitys.getPicPaths().length]);
				ImageLoader.getInstance().displayImage(UriHelper.BASE_IP_IMAGE + activitys.getPicPaths()[position % activitys.getPicPaths().length], localImageView, options, animateFirstListener);
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
			}
		} else {
			convertView.setVisibility(View.GONE);
		}
		return convertView;
	}

	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Each nested class has its own static list, so this one is separate from
		 * ActivityAdapter's and shared by all instances of this adapter.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A failed load gives a null bitmap, so nothing is recorded and a later success still
			// fades in.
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
