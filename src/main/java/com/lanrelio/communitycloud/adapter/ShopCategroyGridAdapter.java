/*
 * Backs a grid of shop categories: each cell shows a ShopCategory's logo and name from
 * more_services_grid_item, and tapping it either sends the user to LoginActivity or opens
 * ShopListActivity for that category. The category list is replaced wholesale through
 * setShopCategories rather than appended, and getShopCategories hands back the same list the
 * adapter renders.
 */
package com.lanrelio.communitycloud.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.lanrelio.communitycloud.type.ShopCategory;
import com.lanrelio.communitycloud.ui.BaseActivity;
import com.lanrelio.communitycloud.ui.CcApplication;
import com.lanrelio.communitycloud.ui.LoginActivity;
import com.lanrelio.communitycloud.ui.ShopListActivity;
import com.lanrelio.communitycloud.ui.UriHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ShopCategroyGridAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<ShopCategory> mShopCategories;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Built once per adapter; nopicture stands in while loading, for empty URIs and on failure.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.nopicture)
			.showImageForEmptyUri(R.drawable.nopicture)
			.showImageOnFail(R.drawable.nopicture).cacheInMemory()
			.cacheOnDisc().build();

	public ShopCategroyGridAdapter(Context context) {
		this.mContext = context;
		this.mShopCategories = new ArrayList<ShopCategory>();
	}

	@Override
	public int getCount() {
		return mShopCategories.size();
	}

	@Override
	public Object getItem(int position) {
		return mShopCategories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					 R.layout.more_services_grid_item, null);
			holder = new Holder();
			// Only the empty Holder is stored at inflation; its views are looked up again on every
			// bind below.
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Captured as final so the click listener opens the category this cell shows now.
		final ShopCategory info =  mShopCategories.get(position);
		holder.serviceIcon = (ImageView) convertView
				.findViewById(R.id.service_icon);
		holder.serviceName = (TextView) convertView
				.findViewById(R.id.service_name);
		String name = info.getName();
		// Empty names and the literal text "null" both clear the label, so a recycled cell never
		// keeps an earlier name.
		if (!TextUtils.isEmpty(name) && !"null".equals(name)) {
			holder.serviceName.setText(name);
		} else {
			holder.serviceName.setText("");
		}
		ImageLoader.getInstance().displayImage(
				UriHelper.BASE_IP_IMAGE + info.getLogoPath(), holder.serviceIcon,
				options, animateFirstListener);
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The user id is parsed as an integer at click time; a negative value opens
				// LoginActivity instead of the shop list. Non-numeric text would make parseInt
				// throw NumberFormatException.
				if(Integer.parseInt(CcApplication.getInstance().getUserId_2())<0){
					Intent intent=new Intent(mContext,
							LoginActivity.class);
					mContext.startActivity(intent);
				}else{
					// The cast means the Context given to the constructor must be a BaseActivity.
					Intent intent = new Intent((BaseActivity)mContext,ShopListActivity.class);
					intent.putExtra("ShopCategory", info);
					mContext.startActivity(intent);
				}
			}
		});

		return convertView;
	}

	public ArrayList<ShopCategory> getShopCategories() {
		return mShopCategories;
	}

	/**
	 * Keeps the caller's list itself, without copying or notifying, so the caller must call
	 * notifyDataSetChanged afterwards.
	 */
	public void setShopCategories(ArrayList<ShopCategory> shopCategories) {
		this.mShopCategories = shopCategories;
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static, so a logo URI fades in only on its first completed load across all instances.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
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

	class Holder {
		public ImageView serviceIcon;
		public TextView serviceName;
	}

}
