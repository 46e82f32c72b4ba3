/*
 * Drives an image carousel for one News item's picture paths. When there are two or more pictures
 * getCount reports Integer.MAX_VALUE and getView maps each position back onto the picture array
 * with a modulo, so the pager can be scrolled almost without end in either direction; a single
 * picture gives a count of 1. Each page inflates item_activity_image and loads its picture through
 * the shared ImageLoader, fading it in the first time its URI finishes loading.
 */
package com.lanrelio.communitycloud.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.type.News;
import com.lanrelio.communitycloud.ui.UriHelper;
import com.lanrelio.communitycloud.utils.LogTool;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class NewsDetailAdapter extends BaseAdapter{

	private Context mContext;
	// ImageLoader 显示选项
	private DisplayImageOptions options;
	private String baseUrl=UriHelper.BASE_IP_IMAGE;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private LayoutInflater mInflater;
	/**
	 * The News whose picture paths are shown; only the two-argument constructor sets it, and
	 * getCount and getView both read it, so it must be set before the adapter is used.
	 */
	private News activitys;
	
	public NewsDetailAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// This constructor uses the avatar drawable as stub, empty-URI and failure image; the
		// other constructor uses ad_default_img.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.avatar)
				.showImageForEmptyUri(R.drawable.avatar)
				.showImageOnFail(R.drawable.avatar).cacheInMemory().cacheOnDisc()
				.build();
	}

	public NewsDetailAdapter(Context context,News activitys) {
		mContext = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.activitys=activitys;
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.ad_default_img)
				.showImageForEmptyUri(R.drawable.ad_default_img)
				.showImageOnFail(R.drawable.ad_default_img).cacheInMemory().cacheOnDisc()
				.build();
	}

	// 决定循环的关键是这里的个数，有多大的数字，
	// 幻灯片就有多长。这样就实现了两头无限循环的效果
	public int getCount() {

		// With 3 pictures the count is Integer.MAX_VALUE; with 1 picture, 0 pictures or a null
		// array it is 1.
		return activitys.getPicPaths()!=null&&activitys.getPicPaths().length>1?Integer.MAX_VALUE:1;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	// 按位置取模循环显示图片
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_activity_image, null);
		}
		final ImageView imageView = (ImageView) convertView
				.findViewById(R.id.imgView);
		// A missing or empty picture array hides the page with GONE instead of loading anything.
		if(activitys.getPicPaths()!=null&&activitys.getPicPaths().length>0){
			// With 3 pictures, position 7 shows picture 7 % 3 = 1. A null or "null" entry shows
			// the empty-uri placeholder.
			if(activitys.getPicPaths()[position % activitys.getPicPaths().length]!=null&&!activitys.getPicPaths()[position % activitys.getPicPaths().length].equals("null")){
				LogTool.d("图片路径", activitys.getPicPaths()[position % activitys.getPicPaths().length]);
				ImageLoader.getInstance().displayImage(UriHelper.BASE_IP_IMAGE+activitys.getPicPaths()[position % activitys.getPicPaths().length], imageView, options, animateFirstListener);
				convertView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						
						
					}
				});
			}else{
				ImageLoader.getInstance().displayImage(null, imageView, options, animateFirstListener);
			}

		}else{
			convertView.setVisibility(View.GONE);
		}
		return convertView;

	}
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so a URI that has faded in once in any instance of this adapter shows without
		 * animation afterwards.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				// Only the first completed load of a URI gets the 500 ms fade.
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
