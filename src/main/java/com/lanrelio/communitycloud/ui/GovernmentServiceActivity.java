/*
 * Lists government services for the current community in a pull-to-refresh XListView, fetching
 * pages from "services/communityServices" with type "200". The isRefreshing flag chooses between
 * two modes. A refresh asks for offset 0 and replaces the adapter's rows; a load-more asks from
 * the adapter's page and appends. Every request path ends in onLoad, which stops both list
 * indicators and stamps the refresh time. Pull-up loading stays enabled only after a page of at
 * least ten rows.
 */
package com.lanrelio.communitycloud.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.adapter.GovernmentServiceAdapter;
import com.lanrelio.communitycloud.http.AsyncHttpResponseHandler;
import com.lanrelio.communitycloud.http.HttpUtil;
import com.lanrelio.communitycloud.http.JsonHelper;
import com.lanrelio.communitycloud.http.RequestParams;
import com.lanrelio.communitycloud.type.IType;
import com.lanrelio.communitycloud.type.Services;
import com.lanrelio.communitycloud.utils.LogTool;
import com.lanrelio.communitycloud.utils.NetworkUtils;
import com.lanrelio.communitycloud.utils.Utility;
import com.lanrelio.communitycloud.utils.XListView;

import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class GovernmentServiceActivity extends BaseActivity implements XListView.IXListViewListener{
	private XListView serviceList;
	private boolean isRefreshing = false;
	private GovernmentServiceAdapter adapter;
	private LinearLayout loadfaild;
	private DisplayImageOptions options;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_service_allservice);
			back(this);
			setHeader("政府服务");
			// The avatar drawable is shown while loading, for an empty URI and on failure; images
			// are cached in memory and on disk.
			options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.avatar)
					.showImageForEmptyUri(R.drawable.avatar)
					.showImageOnFail(R.drawable.avatar).cacheInMemory()
					.cacheOnDisc().build();
			serviceList = (XListView) findViewById(R.id.servicelist);
			adapter = new GovernmentServiceAdapter(this,options);
			serviceList.setAdapter(adapter);
			serviceList.setXListViewListener(this);
			serviceList.setPullLoadEnable(true);
			serviceList.setPullRefreshEnable(true);
			loadfaild = (LinearLayout) findViewById(R.id.loadfaild);
			// Retrying from the failure area reuses whatever value isRefreshing was left at and
			// shows no loading dialog.
			loadfaild.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					getGernvermentService();
				}
			});
			initServiceXlist();
		
	}
	
	/**
	 * The initial load forces a refresh, so the first request starts at offset 0 and clears the
	 * adapter.
	 */
	public void initServiceXlist() {
		LoadingDialog.show(this, "加载中...");
		isRefreshing = true;
		getGernvermentService();
	}
	
	

	public void onLoad() {
		serviceList.stopRefresh();
		serviceList.stopLoadMore();
		serviceList.setRefreshTime(Utility.getStringDate());
	}
	
	/**
	 * Requires a token and a current community. Without network it returns before any request,
	 * after hiding the loading dialog and stopping the refresh header.
	 */
	public void getGernvermentService(){
		LogTool.d("获取政府服务==============", "获取政府服务================");
		
		
		if(!NetworkUtils.checkNetWork()){
			showToastMsg("当前网络不可用!");
			LoadingDialog.hide();
			onLoad();
			return;
		}
		// A later onRefresh or onLoadMore can change the field before this response arrives. The
		// final local ties the clearing decision to this request and lets the anonymous callback
		// read it.
		final boolean refreshing = isRefreshing;
		int page;
		if(refreshing)
			page =0;
		else
			page = adapter.getPage();
		RequestParams params = new RequestParams();
		params.put("tokenId", CcApplication.getInstance().getTokenId());
		params.put("communityId",CcApplication.getInstance().getCurrentComm()
								.getCommunityId());
		params.put("type", "200");
		params.put("first", page);
		// first is 0 or the adapter's page, and count is the adapter's page size. Both are sent as
		// query parameters of a GET.
		params.put("count", adapter.getPageCount());
		LogTool.d("链接地址：==============", UriHelper.getUrl("services/communityServices"));
		HttpUtil.get(UriHelper.getUrl("services/communityServices"), params,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				LogTool.d("onSuccess==============", "onSuccess================");
				LoadingDialog.hide();
				LogTool.d("数据列表——————444444",new String(responseBody));
				Map<String, Object> map = JsonHelper.ServicesInfoHleper(new String(responseBody));
				IType itype = (IType) map.get("itype");
				if(itype.success){
					List<Services> result = (List<Services>) map.get("services");
					// Old rows are cleared only after a successful response, so a failed refresh
					// leaves the current list on screen.
					if(refreshing){
						adapter.clearData();
					}
					if(result != null){
						// A null list adds nothing but still disables load-more below.
						adapter.addRecord(result);
						adapter.notifyDataSetChanged();
					}
					if(result !=null){
						// a full page of 10 means more may follow
						if(result.size() >= 10)
							serviceList.setPullLoadEnable(true);
						else{
							serviceList.setPullLoadEnable(false);
						}
					}else{
						serviceList.setPullLoadEnable(false);
					}
					// onLoad() runs here, on transport failure, and when the server reports
					// success false.
					onLoad();
				}else{
					showToastMsg(itype.message);
					onLoad();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				LoadingDialog.hide();
				showToastMsg("访问服务器失败!");
				onLoad();
			}
		});
		
	}

	@Override
	public void onRefresh() {
		// isRefreshing is set before each request and captured when it starts; it decides both the
		// page offset and whether old rows are dropped.
		isRefreshing = true;
		getGernvermentService();
	}

	@Override
	public void onLoadMore() {
		isRefreshing = false;
		getGernvermentService();
	}

	@Override
	public void onClickItem(int position) {
	}
}
