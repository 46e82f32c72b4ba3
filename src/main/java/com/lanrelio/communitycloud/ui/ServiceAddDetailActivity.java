/*
 * Shows a service's logo, name and description, taken from the launch extras "service" and "type",
 * and can follow or unfollow that service with POST requests. The click handler unfollows when
 * type is 0 and follows otherwise. On success, both requests send a broadcast with Type
 * "LongClick", return to ServicesActivity with the activities above it cleared, and store a
 * service code in the application object: 100 after following, 200 after unfollowing.
 */
package com.lanrelio.communitycloud.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.http.AsyncHttpResponseHandler;
import com.lanrelio.communitycloud.http.HttpUtil;
import com.lanrelio.communitycloud.http.JsonHelper;
import com.lanrelio.communitycloud.http.RequestParams;
import com.lanrelio.communitycloud.type.IType;
import com.lanrelio.communitycloud.type.Services;
import com.lanrelio.communitycloud.utils.ActivityUtil;
import com.lanrelio.communitycloud.utils.LogTool;
import com.lanrelio.communitycloud.utils.NetworkUtils;

import java.util.List;

import org.apache.http.Header;

public class ServiceAddDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private Services service;
	/**
	 * 0 selects the unfollow request in onClick; any other value selects the follow request.
	 */
	private int type;
	private Button btnType;
	private TextView tvDescrip;//服务介绍
	private TextView tvName;//服务名称
	private ImageView ivTitle;//服务图片
	
	private DisplayImageOptions options;
	
	private RelativeLayout firstclum,secondclum;//隐藏的栏目
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_serviceadd_detail);
		setHeader("详细资料");
		back(this);
		
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.nopicture)
		.showImageForEmptyUri(R.drawable.nopicture)
		.showImageOnFail(R.drawable.nopicture)
		.cacheInMemory()
		.cacheOnDisc()
		.build();
		
		// The launching intent must carry extras with a service, because its fields are read right
		// away below.
		Bundle bundle = getIntent().getExtras();
		type = bundle.getInt("type");
		service = (Services) bundle.getSerializable("service");
		btnType= (Button) findViewById(R.id.btnServiceType);
		
		tvDescrip = (TextView) findViewById(R.id.tvDescrip);// 服务介绍
		tvName = (TextView) findViewById(R.id.tv_biaoti);
		ivTitle = (ImageView) findViewById(R.id.iv_biaoti);
		
		// The image address is the image base address plus the logo path. The nopicture drawable
		// shows while loading, for an empty address and on failure.
		ImageLoader.getInstance().displayImage(
				UriHelper.BASE_IP_IMAGE + service.getLogoPath(), ivTitle,options);
		tvName.setText(service.getName());
		tvDescrip.setText(service.getReMark());
		// The type button and both extra rows start hidden on this screen.
		btnType.setVisibility(View.GONE);

		firstclum = (RelativeLayout) findViewById(R.id.firstclum);
		secondclum = (RelativeLayout) findViewById(R.id.secondclum);
		firstclum.setVisibility(View.GONE);
		secondclum.setVisibility(View.GONE);
	}


	/**
	 * 添加关注的服务
	 */
	private void addFocusServiceTask(){
		if (!NetworkUtils.checkNetWork()) {
			showToastMsg("当前网络不可用!");
		} else {
			// The application's followed list is checked first. A null list counts as nothing
			// followed, and a match, found through Services.equals, stops the request with a
			// toast.
			List<Services> alls = CcApplication.getInstance().getService();
			if (alls == null || !alls.contains(service)) {
			RequestParams params = new RequestParams();
			params.put("tokenId", CcApplication.getInstance().getTokenId());// tokenId
			// The communityId parameter carries the county code of the current community, not its
			// community id.
			params.put("communityId", CcApplication.getInstance().getCurrentComm().getCountyCode());//区县编号
			params.put("serviceIds", service.getServiceId());// 服务id
			
			LoadingDialog.show(this, "请稍后");//加载中的提醒框
			HttpUtil.post(UriHelper.getUrl("user/addFocusServices"),
					params, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							LoadingDialog.hide();
							LogTool.d("添加个人关注服务结果", new String(responseBody));
							IType itype = JsonHelper.baseData(new String(responseBody));
							// baseData turns the body into an IType. When success is false, the
							// server's message is shown and the screen stays open.
							if (itype.success) {
								showToastMsg("成功关注该服务");
								Intent intent = new Intent();
								// Receivers listening for this action can refresh their service
								// lists; the Type extra tells them the kind of change.
								intent.setAction("cn.abel.action.broadcast");
								intent.putExtra("Type", "LongClick");
								sendBroadcast(intent);

								// Returns to the existing ServicesActivity and clears the
								// activities above it, which closes this detail screen.
								ActivityUtil.backActivityWithClearTop(
										ServiceAddDetailActivity.this,
										ServicesActivity.class);
								CcApplication.getInstance().setServiceCode(100);

							} else {
								showToastMsg(itype.message);
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							LoadingDialog.hide();
							showToastMsg("访问服务器失败!");
						}
					});
			}else showToastMsg("该服务已添加!");
		}
	}


	/**
	 * 取消关注的服务
	 */
	private void deleteFocusServiceTask(){
		if (!NetworkUtils.checkNetWork()) {
			showToastMsg("当前网络不可用!");
		} else {
			RequestParams params = new RequestParams();
			params.put("tokenId", CcApplication.getInstance().getTokenId());// tokenId
			params.put("communityId", CcApplication.getInstance().getCurrentComm().getCountyCode());//区县编号
			// The request carries the same three parameters as the follow request; only the
			// endpoint differs.
			params.put("serviceIds", service.getServiceId());// 服务id
			
			
			LoadingDialog.show(this, "请稍后");//加载中的提醒框
			HttpUtil.post(UriHelper.getUrl("user/cancelFocusServices"),
					params, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							LoadingDialog.hide();
							LogTool.d("删除个人关注服务结果", new String(responseBody));
							IType itype = JsonHelper.baseData(new String(responseBody));
							if (itype.success) {
								showToastMsg("成功删除该服务");
								Intent intent = new Intent();
								intent.setAction("cn.abel.action.broadcast");
								intent.putExtra("Type", "LongClick");
								sendBroadcast(intent);
								CcApplication.getInstance().setServiceCode(200);

								ActivityUtil.backActivityWithClearTop(
										ServiceAddDetailActivity.this,
										ServicesActivity.class);

							} else {
								showToastMsg(itype.message);
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							LoadingDialog.hide();
							showToastMsg("访问服务器失败!");
						}
					});
		}
	}
	@Override
	public void onClick(View v) {
		
	
		switch (v.getId()) {
		case R.id.btnServiceType:
			// Unfollowing does not check the followed list first, unlike following.
			if(type==0){
				deleteFocusServiceTask();
			}else{
				addFocusServiceTask();
			}
			break;

		default:
			break;
		}

	}

}
