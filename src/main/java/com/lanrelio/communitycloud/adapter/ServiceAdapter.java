/*
 * Lists services that can be followed, with paging state like the other list adapters. getView
 * binds each Services entry's logo, name and focus count into a recycled servicesadd_item row;
 * tapping the row opens ServiceAddDetailActivity with the service and a type of 1 in a Bundle,
 * while the row's button calls addFocusServiceTask. That task checks the network and the
 * application's cached followed services, then posts user/addFocusServices and reports the outcome
 * with toasts, a broadcast and a service code stored in CcApplication. The Context must be an
 * Activity, because the loading dialog and ActivityUtil.next cast it.
 */
package com.lanrelio.communitycloud.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.http.AsyncHttpResponseHandler;
import com.lanrelio.communitycloud.http.HttpUtil;
import com.lanrelio.communitycloud.http.JsonHelper;
import com.lanrelio.communitycloud.http.RequestParams;
import com.lanrelio.communitycloud.type.IType;
import com.lanrelio.communitycloud.type.Services;
import com.lanrelio.communitycloud.ui.CcApplication;
import com.lanrelio.communitycloud.ui.LoadingDialog;
import com.lanrelio.communitycloud.ui.ServiceAddDetailActivity;
import com.lanrelio.communitycloud.ui.UriHelper;
import com.lanrelio.communitycloud.utils.ActivityUtil;
import com.lanrelio.communitycloud.utils.LogTool;
import com.lanrelio.communitycloud.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;

public class ServiceAdapter extends BaseAdapter{

	private Holder holder;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private Context context;
	private List<Services> services;
	/**
	 * Fixed page size exposed through getPageCount.
	 */
	public final int pageCount = 10;
	/**
	 * Incremented by each non-null addRecord batch and reset by clearData.
	 */
	private int currentPage = 0;
	// ImageLoader 显示选项
	private DisplayImageOptions options;
	public ServiceAdapter(Context c) {
		services=new ArrayList<Services>();
		// The nopicture drawable stands in while loading, for empty URIs and on failure.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.nopicture)
				.showImageForEmptyUri(R.drawable.nopicture)
				.showImageOnFail(R.drawable.nopicture).cacheInMemory().cacheOnDisc()
				.build();
		context=c;
	}
	@Override
	public int getCount() {
		return services.size();
	}

	@Override
	public Object getItem(int position) {
		return services.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.servicesadd_item, null);				
			holder = new Holder();
			holder.ivTitle = (ImageView) view.findViewById(R.id.ivServiceAddName);
			holder.tvName = (TextView) view.findViewById(R.id.tvServiceAddName);
			holder.tvCount = (TextView) view.findViewById(R.id.tvServiceAddName1);
			holder.btnAdd = (Button) view.findViewById(R.id.btnServiceAdd);
			view.setTag(holder);
			} else {
				holder = (Holder) view.getTag();
		}
		
		// The logo path is relative and is prefixed with the image base URL.
		ImageLoader.getInstance().displayImage(UriHelper.BASE_IP_IMAGE + services.get(position).getLogoPath(), holder.ivTitle, options, animateFirstListener);
		
		holder.tvName.setText(services.get(position).getName());
		holder.tvCount.setText(services.get(position).getFocusNum()+"个市民使用中");
		// Listeners are re-attached on every bind so they capture this position, not the one a
		// recycled row showed before.
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Bundle bundle = new Bundle();
				bundle.putInt(
						"type",1);
				bundle.putSerializable("service", services.get(position));
				ActivityUtil
						.next((Activity) context,
								ServiceAddDetailActivity.class, bundle, -1);
			}
		});
		holder.btnAdd.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				addFocusServiceTask(services.get(position));
			}
		});
		return view;
	}


	
	/**
	 * Unlike clearData, this notifies the adapter itself, so the list redraws after the batch is
	 * appended; an empty batch still counts as a page.
	 */
	public void addRecord(List<Services> mServices) {
		if (mServices != null) {
			++currentPage;
			services.addAll(mServices);
			notifyDataSetChanged();
		}
	}

	public int getCurPage() {
		return currentPage;
	}

	public int getPageCount() {
		return pageCount;
	}

	/**
	 * Doesn't call notifyDataSetChanged, so the caller must do so for the cleared list to show.
	 */
	public void clearData() {
		services.clear();
		currentPage = 0;
	}
	
	private void addFocusServiceTask(Services service) {

		// Without a network connection the method returns with no request and no message.
		if (NetworkUtils.checkNetWork()) {
			List<Services>alls=CcApplication.getInstance().getService();
			// contains relies on Services equality, so whether an already followed service is
			// caught depends on how Services compares instances.
			if(alls!=null&&alls.contains(service)){//判断是否已经关注该服务
				Toast.makeText(context, "该服务已添加", Toast.LENGTH_SHORT).show();
			}else{
				RequestParams params = new RequestParams();
				params.put("tokenId",
						CcApplication.getInstance().getTokenId());
				params.put("communityId", CcApplication
						.getInstance().getCurrentComm().getCountyCode());
				params.put("serviceIds", service.getServiceId());
				// The dialog is shown before the request and hidden first thing in both callbacks.
				LoadingDialog.show((Activity) context, "请稍后");
				HttpUtil.post(UriHelper
						.getUrl("user/addFocusServices"), params,
						new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(int arg0, Header[] arg1,
									byte[] arg2) {
								LoadingDialog.hide();
								LogTool.d("添加个人关注服务结果",
										new String(arg2));
								IType baseData = JsonHelper
										.baseData(new String(arg2));
								// When the server reports failure the dialog is hidden but no
								// toast appears.
								if (baseData.success) {
									Toast.makeText(context,
											"成功关注该服务", Toast.LENGTH_SHORT).show();
									// On success a broadcast with action cn.abel.action.broadcast
									// and Type "LongClick" is sent, and the application's service
									// code is then set to 100.
									Intent intent = new Intent();
									intent.setAction("cn.abel.action.broadcast");
									intent.putExtra("Type",
											"LongClick");		
									context.sendBroadcast(intent);
									CcApplication.getInstance().setServiceCode(100);
								}
							}
							
							@Override
							public void onFailure(int arg0, Header[] arg1,
									byte[] arg2, Throwable arg3) {
								LoadingDialog.hide();
								Toast.makeText(context,
										"关注服务失败，请稍后重试", Toast.LENGTH_SHORT).show();

							}
						});
			}
		}
	}


	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and shared by all ServiceAdapter instances, so each logo URI fades in once per
		 * process.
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

	class Holder {
		ImageView ivTitle;
		TextView tvName,tvCount;
		Button btnAdd;
	}
}
