/*
 * Feeds a list view with shop rows, each showing the shop's name, its remark and a logo that
 * Universal Image Loader fetches from the base image address plus the shop's logo path. Batches
 * arrive through addRecord, which appends them and counts one page per non-null batch; clearData
 * empties the rows and sets that count back to zero. A static fade-in listener, shared by every
 * instance, animates a given image URI only the first time it finishes loading.
 */
package com.lanrelio.communitycloud.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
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
import com.lanrelio.communitycloud.type.ShopInfo;
import com.lanrelio.communitycloud.ui.UriHelper;
import com.lanrelio.communitycloud.utils.LogTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

// 商家列表的Adapter
public class ShopListAdapter extends BaseAdapter {

	public final int pageCount = 10;
	private int currentPage = 0;
	ArrayList<ShopInfo> mShopInfos;
	private Context mContext;
	private ImageLoadingListener animateFirstListener;
	/**
	 * One placeholder is shown while an image loads, for an empty URI and on failure; loaded
	 * images are cached in memory and on disc.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showStubImage(R.drawable.nopicture) // 设置图片正在加载时显示的图片
	.showImageForEmptyUri(R.drawable.nopicture) // 设置空Uri时显示图片
	.showImageOnFail(R.drawable.nopicture) // 加载失败时显示的图像
	.cacheInMemory() // 是否缓存到内存
	.cacheOnDisc() // 是否缓存到sd卡
	.build();
	public ShopListAdapter(Context context) {
		animateFirstListener = new AnimateFirstDisplayListener();
		mContext = context;
		// The list starts empty, so the view shows no rows until addRecord supplies a batch.
		mShopInfos = new ArrayList<ShopInfo>();
	}

	@Override
	public int getCount() {

		return mShopInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mShopInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.shop_list_item, null);
			holder = new Holder();
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// These lookups run on every bind, for fresh and recycled rows alike, so the holder always
		// points at this row's views.
		holder.shopIcon = (ImageView) convertView.findViewById(R.id.shop_icon);
		holder.shopName =(TextView) convertView.findViewById(R.id.shop_name);
		holder.shopDesc = (TextView) convertView.findViewById(R.id.shop_desc);
		ShopInfo shopInfo =mShopInfos.get(position);
		String name = shopInfo.getName();
		// A name that is empty, null or the four-letter text "null" shows as blank; the remark
		// below follows the same rule.
		if(TextUtils.isEmpty(name) || name.equals("null")){
			holder.shopName.setText("");
		}
		else {
			holder.shopName.setText(name);
		}
		String desc=shopInfo.getRemark();
		if(TextUtils.isEmpty(desc) || desc.equals("null")){
			holder.shopDesc.setText("");
		}else {
			holder.shopDesc.setText(desc);
		}
		ImageLoader.getInstance().displayImage(UriHelper.BASE_IP_IMAGE +shopInfo.getgLogoPath(), holder.shopIcon, options, animateFirstListener);

		return convertView;
	}

	/**
	 * A null batch changes nothing. Any other batch, even an empty one, adds one to the page
	 * count: two batches of ten leave 20 rows and page 2.
	 */
	public void addRecord(List<ShopInfo> shopInfos) {
		if (shopInfos != null) {
			currentPage++;
			mShopInfos.addAll(shopInfos);

			LogTool.d("adapter", "" + mShopInfos.size());
		}
	}

	public int getCurPage() {
		return currentPage;
	}

	public int getPageCount() {
		return pageCount;
	}



	public void clearData() {
		mShopInfos.clear();
		currentPage = 0;
	}

	class Holder {
		public ImageView shopIcon;
		public TextView shopName;
		public TextView shopDesc;
	}

	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap is skipped. Otherwise the first completion for a URI fades in over 500
			// ms and records the URI, so later loads of it, in any row or adapter using this
			// class, appear without the fade.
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
