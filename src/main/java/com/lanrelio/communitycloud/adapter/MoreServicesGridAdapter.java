/*
 * Shows one category's services as a grid of icon plus name, loading icons through ImageLoader
 * with a fade-in the first time each URI is shown. A tap first checks login: a negative user id
 * sends the user to login unless the service allows guests. Otherwise the service id selects a
 * built-in screen, a web view with the session token appended to the service URL, or a toast.
 * mContext is cast to BaseActivity on several tap paths, so those paths need an adapter created
 * from a BaseActivity.
 */
package com.lanrelio.communitycloud.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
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
import com.lanrelio.communitycloud.type.ServiceInfo;
import com.lanrelio.communitycloud.ui.BaseActivity;
import com.lanrelio.communitycloud.ui.CcApplication;
import com.lanrelio.communitycloud.ui.LoginActivity;
import com.lanrelio.communitycloud.ui.InteractiveActivity;
import com.lanrelio.communitycloud.ui.NewImpressionActivity;
import com.lanrelio.communitycloud.ui.NewsActivity;
import com.lanrelio.communitycloud.ui.ServiceWebActivity;
import com.lanrelio.communitycloud.ui.UriHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class MoreServicesGridAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<ServiceInfo> infoList;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	/**
	 * The nopicture drawable stands in while loading, for empty URIs and on failure; results are
	 * cached in memory and on disc.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.nopicture)
			.showImageForEmptyUri(R.drawable.nopicture)
			.showImageOnFail(R.drawable.nopicture).cacheInMemory().cacheOnDisc()
			.build();

	public MoreServicesGridAdapter(Context context) {

		mContext = context;
		// Starts empty so getCount works before setInfoList is called.
		infoList = new ArrayList<ServiceInfo>();
	}

	@Override
	public int getCount() {
		return infoList.size();
	}

	@Override
	public Object getItem(int position) {
		return infoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.more_services_grid_item, null);
			holder = new Holder();
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final ServiceInfo info = infoList.get(position);
		// Views are looked up again on every bind and stored into the holder.
		holder.serviceIcon = (ImageView) convertView
				.findViewById(R.id.service_icon);
		holder.serviceName = (TextView) convertView
				.findViewById(R.id.service_name);
		String name = info.getName();
		// Empty or "null" names show blank text.
		if (!TextUtils.isEmpty(name) && !"null".equals(name)) {
			holder.serviceName.setText(name);
		} else {
			holder.serviceName.setText("");
		}
		ImageLoader.getInstance().displayImage(
				UriHelper.BASE_IP_IMAGE + info.getgLogoPath(),
				holder.serviceIcon, options, animateFirstListener);

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String isGuestVisit = info.getIsGuestVisit();
				// The user id is parsed as an int; a negative value goes to login unless the
				// service's guest flag is exactly "1".
				if (Integer.parseInt(CcApplication.getInstance().getUserId_2()) < 0
						&& !"1".equals(isGuestVisit)) {
					Intent intent = new Intent(mContext, LoginActivity.class);
					mContext.startActivity(intent);
				} else {
					String serviceId = info.getServiceId();
					String webUrl = info.getWebUrl();
					if (serviceId.equals("cc_zixun_srv")) {
						// The news and interactive entries finish the current activity after
						// starting the new one; the impression entry does not.
						mContext.startActivity(new Intent(mContext, NewsActivity.class));
						((BaseActivity) mContext).finish();
					} else if (serviceId.equals("cc_canyu_srv")) {
						mContext.startActivity(new Intent(mContext, InteractiveActivity.class));
						((BaseActivity) mContext).finish();
					} else if (serviceId.equals("xinchengyinxiang")) {
						Intent intent = new Intent(((BaseActivity) mContext),
								NewImpressionActivity.class);
						mContext.startActivity(intent);
					} else if (!TextUtils.isEmpty(webUrl)
							&& !webUrl.equals("null")) {
						Intent intent = new Intent(((BaseActivity) mContext),
								ServiceWebActivity.class);
						Bundle bundle = new Bundle();
						String tempUrl = info.getWebUrl();
						// Token joining examples: "a/b?" becomes "a/b?tokenId=T", "a/b?x=1"
						// becomes "a/b?x=1&tokenId=T", and "a/b" becomes "a/b?tokenId=T".
						if (tempUrl.endsWith("?")) {
							tempUrl += "tokenId="
									+ CcApplication.getInstance().getTokenId();
						} else if (tempUrl.contains("?")) {
							tempUrl += "&tokenId="
									+ CcApplication.getInstance().getTokenId();
						} else {
							tempUrl += "?tokenId="
									+ CcApplication.getInstance().getTokenId();
						}
						// URLs not starting with "http" are treated as relative and prefixed with
						// the service path after the token is added.
						if (!tempUrl.startsWith("http")) {
							tempUrl = UriHelper.SERVICE_PATH + tempUrl;
						}
						bundle.putSerializable("url", tempUrl);
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					} else {
						((BaseActivity) mContext).showToastMsg("正在建设中。。。");
					}
				}
			}
		});

		return convertView;
	}

	class Holder {
		public ImageView serviceIcon;
		public TextView serviceName;
	}

	public ArrayList<ServiceInfo> getInfoList() {
		return infoList;
	}

	public void setInfoList(ArrayList<ServiceInfo> infoList) {
		this.infoList = infoList;
	}

	/**
	 * Same first-display fade as in ImageAdapter, but with its own static list of shown URIs,
	 * shared by all grid adapters of this class.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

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
}
