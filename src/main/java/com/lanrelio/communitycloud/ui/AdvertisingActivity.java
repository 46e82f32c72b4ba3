/*
 * Shows advertising pictures fetched from the server for the current community and then moves on
 * to NewMainActivity. A successful reply with pictures fills the ViewFlow and posts callBack on
 * mHandler to leave after five seconds. A reply with no pictures, or a failed request, leaves at
 * once. passBtn and onDestroy both remove the pending callBack, so the timed exit cannot start
 * NewMainActivity a second time. With no network the method only shows a toast, and the user
 * leaves through passBtn.
 */
package com.lanrelio.communitycloud.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.adapter.ContributeImageAdapter;
import com.lanrelio.communitycloud.http.AsyncHttpResponseHandler;
import com.lanrelio.communitycloud.http.HttpUtil;
import com.lanrelio.communitycloud.http.JsonHelper;
import com.lanrelio.communitycloud.http.RequestParams;
import com.lanrelio.communitycloud.type.CommunityAdvertising;
import com.lanrelio.communitycloud.utils.NetworkUtils;
import com.lanrelio.communitycloud.viewflow.CircleFlowIndicator;
import com.lanrelio.communitycloud.viewflow.ViewFlow;

import org.apache.http.Header;

public class AdvertisingActivity extends BaseActivity {

	private CircleFlowIndicator indic;
	private ViewFlow viewFlow;
	private CommunityAdvertising adver;
	private TextView passBtn;
	
	private Handler mHandler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advertising_layout);
		indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
		viewFlow = (ViewFlow)findViewById(R.id.viewflow);
		passBtn = (TextView) findViewById(R.id.passBtn);
		passBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel the timed exit first; otherwise callBack would still fire and start
				// NewMainActivity again after this skip.
				mHandler.removeCallbacks(callBack);
				Intent intent = new Intent(AdvertisingActivity.this, NewMainActivity.class);
				startActivity(intent);
				AdvertisingActivity.this.finish();
			}
		});
		getAdvertisingTask();
	}

	@Override
	protected void onDestroy() {
		// The posted runnable holds this activity; removing it stops a timed exit from running
		// after destruction.
		mHandler.removeCallbacks(callBack);
		super.onDestroy();
	}

	/**
	 * Timed exit, posted by onSuccess with a 5000 ms delay.
	 */
	private Runnable callBack = new Runnable() {
		
		@Override
		public void run() {
			Intent intent = new Intent(AdvertisingActivity.this, NewMainActivity.class);
			startActivity(intent);
			AdvertisingActivity.this.finish();
		}
	};
	
	private void getAdvertisingTask() {
		if (!NetworkUtils.checkNetWork()) {
			showToastMsg("当前网络不可用!");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("communityId", CcApplication.getInstance().getCurrentComm().getCommunityId());	
		HttpUtil.get(UriHelper.getUrl("indexAnimation"), params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// The body is decoded with the platform default charset before parsing.
						adver = JsonHelper.communityAdvertisingHelper(new String(
								responseBody));
						if(adver.getPicPaths()!=null && adver.getPicPaths().length>0){
							// The side buffer is set to the picture count, so three pictures give
							// a buffer of 3.
							viewFlow.setmSideBuffer(adver.getPicPaths().length); // 实际图片张数
							viewFlow.setAdapter(new ContributeImageAdapter(AdvertisingActivity.this,adver.getPicPaths()));
							viewFlow.setFlowIndicator(indic);
							// One picture needs no page indicator.
							if(adver.getPicPaths().length==1)
								indic.setVisibility(View.GONE);
							// The screen stays for 5000 ms unless passBtn is clicked first.
							mHandler.postDelayed(callBack, 5000);
						}else{
							// A null or empty picture array means there is nothing to show, so
							// leave at once.
							Intent intent = new Intent(AdvertisingActivity.this, NewMainActivity.class);
							startActivity(intent);
							AdvertisingActivity.this.finish();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// Any request failure skips the advertising screen.
						Intent intent = new Intent(AdvertisingActivity.this, NewMainActivity.class);
						startActivity(intent);
						AdvertisingActivity.this.finish();
					}
				});
	}
}
