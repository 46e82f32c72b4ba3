/*
 * Shows a list of extra service categories and shop categories, both fed into one
 * MoreServicesListAdapter. onCreate fires two independent GET requests. Each one checks the
 * network, shows the shared loading dialog, and on success hands its part of the data to the
 * adapter and redraws it. When the server reports an invalid token, either request opens the login
 * screen and deletes the stored user table.
 */
package com.lanrelio.communitycloud.ui;

import android.os.Bundle;
import android.widget.ListView;

import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.adapter.MoreServicesListAdapter;
import com.lanrelio.communitycloud.db.DBManger;
import com.lanrelio.communitycloud.http.AsyncHttpResponseHandler;
import com.lanrelio.communitycloud.http.HttpUtil;
import com.lanrelio.communitycloud.http.JsonHelper;
import com.lanrelio.communitycloud.http.RequestParams;
import com.lanrelio.communitycloud.type.IType;
import com.lanrelio.communitycloud.type.ServiceCategory;
import com.lanrelio.communitycloud.type.ShopCategory;
import com.lanrelio.communitycloud.utils.ActivityUtil;
import com.lanrelio.communitycloud.utils.ExitActivityUtil;
import com.lanrelio.communitycloud.utils.LogTool;
import com.lanrelio.communitycloud.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.Header;

public class MoreServicesActivity extends BaseActivity{
	
	private ListView servicesList;
	private MoreServicesListAdapter adapter;
	private DBManger db;
	private ArrayList<ServiceCategory> scList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_services_layout);
		setHeader("更多服务");
		back(this);
		servicesList = (ListView)findViewById(R.id.service_list);
		db = new DBManger(this);
		adapter = new MoreServicesListAdapter(this);
		servicesList.setAdapter(adapter);
		getMoreServices();
		getShopCategory();
		
	}
	
	/**
	 * 获取更多服务
	 */
	private void getMoreServices(){
		// With no network nothing is requested, and the list stays as the adapter was created.
		if(!NetworkUtils.checkNetWork()){
			showToastMsg("当前网络不可用!");
			return;
		}
		// Both requests show and hide the same dialog, so whichever answers first hides it while
		// the other may still be pending.
		LoadingDialog.show(this, "加载中...");
		//设置请求参数  param
		RequestParams params = new RequestParams();
		params.put("tokenId", CcApplication.getInstance().getTokenId());   
		//get请求
		HttpUtil.get(UriHelper.getUrl("services/getMoreService"),params, new AsyncHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				LoadingDialog.hide();
				LogTool.d("更多社区服务",  new String(responseBody));
				Map<String, Object> map = JsonHelper.moreServices(new String(responseBody));
				// moreServices returns a map in which the itype entry carries the success flag and
				// message, and the ServiceCategory entry holds the list.
				IType itype = (IType) map.get("itype");
				if(itype.success){
					scList = (ArrayList<ServiceCategory>) map.get("ServiceCategory");
					adapter.setScList(scList);
					adapter.notifyDataSetChanged();
				}else{
					showToastMsg(itype.message);
					// Only the exact invalid-token text from the server triggers the move to the
					// login screen; any other failure just shows the message.
					if (itype.message.equals("无效令牌")) {
						ExitActivityUtil.getInstance().finishActivity();
						ActivityUtil.next(MoreServicesActivity.this,LoginActivity.class);
						db.deleteTable("user_data");
					}
				}
			};
			// A failed request only hides the dialog and shows no message.
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				LoadingDialog.hide();
			};
		});
	}
	
	/**
	 * 获取店铺分类信息
	 */
	private void getShopCategory(){
		if(!NetworkUtils.checkNetWork()){
			showToastMsg("当前网络不可用!");
			return;
		}
		LoadingDialog.show(this, "加载中...");
		//设置请求参数  param
		RequestParams params = new RequestParams();
		params.put("tokenId", CcApplication.getInstance().getTokenId());   
		//get请求
		HttpUtil.get(UriHelper.getUrl("/services/getBusinessCategory"),params, new AsyncHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				LoadingDialog.hide();
				LogTool.d("店铺分类信息",  new String(responseBody));
				// Unlike getMoreServices, this reads the outcome from JsonHelper's static success
				// and message fields. Those fields must be checked right after shopCategoryHelper
				// parses this body, before another parse can overwrite them.
				ArrayList<ShopCategory> shopCategories = JsonHelper.shopCategoryHelper(new String(responseBody));
				if(JsonHelper.success){
					adapter.setShopCategories(shopCategories);
					adapter.notifyDataSetChanged();
				}else{
					showToastMsg(JsonHelper.message);
					if (JsonHelper.message.equals("无效令牌")) {
						ExitActivityUtil.getInstance().finishActivity();
						ActivityUtil.next(MoreServicesActivity.this,LoginActivity.class);
						db.deleteTable("user_data");
					}
				}
			};
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				LoadingDialog.hide();
				showToastMsg("访问服务器失败");
			};
		});
	}

}
