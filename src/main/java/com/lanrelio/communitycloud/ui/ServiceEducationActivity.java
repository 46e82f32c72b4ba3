/*
 * Lists the services of one category for the current community and shows that category's service
 * centre details. The category arrives as the serialized "classfy" extra, and onCreate starts two
 * independent requests: one for the centre's phone, hours and address, one for the services list.
 * The search icon reruns the services request, filtered by name when text is entered. Tapping a
 * service opens ServiceAddDetailActivity. If the server rejects the token, the activity stack is
 * finished and the login screen opens.
 */
package com.lanrelio.communitycloud.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.adapter.ServiceAdapter;
import com.lanrelio.communitycloud.http.AsyncHttpResponseHandler;
import com.lanrelio.communitycloud.http.HttpUtil;
import com.lanrelio.communitycloud.http.JsonHelper;
import com.lanrelio.communitycloud.http.RequestParams;
import com.lanrelio.communitycloud.type.IType;
import com.lanrelio.communitycloud.type.ServiceClassfy;
import com.lanrelio.communitycloud.type.Services;
import com.lanrelio.communitycloud.utils.ActivityUtil;
import com.lanrelio.communitycloud.utils.ExitActivityUtil;
import com.lanrelio.communitycloud.utils.LogTool;
import com.lanrelio.communitycloud.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceEducationActivity extends BaseActivity {
	private ListView lvDetail;
	private ServiceAdapter adapter;
	private ServiceClassfy classfy;
	private List<Services> services;
	private List<String> urls;
	private List<String> names;
	private TextView tvCommunity;//当前社区
	private TextView tvScName;//社区服务中心名称
	private TextView tvPhone;//电话
	private TextView tvTime;//服务时间
	private TextView tvAddress;//联系地址
	private ImageView serviceImageView;
	private EditText serviceEditText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_education);
		back(this);
		// The intent must carry extras with a "classfy" entry; without them this line throws and
		// the screen cannot start.
		classfy = (ServiceClassfy) getIntent().getExtras().getSerializable("classfy");
		setHeader(classfy.getName());
		lvDetail = (ListView) findViewById(R.id.lvClassfyDetail);
		tvCommunity = (TextView) findViewById(R.id.tvCommunity);
		tvCommunity.setText(CcApplication.getInstance().getCurrentComm().getCounty());
		tvScName = (TextView) findViewById(R.id.tvScName);
		tvScName.setText(classfy.getChannelName());
		tvPhone = (TextView) findViewById(R.id.tvPhone);
		tvTime = (TextView) findViewById(R.id.tvTime);
		tvAddress = (TextView) findViewById(R.id.tvAddress);
		serviceEditText = (EditText) findViewById(R.id.serviceetSearch);
		serviceImageView = (ImageView) findViewById(R.id.serviceivSearch) ;
		serviceImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Empty input becomes null, so the serviceName parameter is left out and the full,
				// unfiltered list is requested.
				if(serviceEditText.getText()==null||serviceEditText.getText().toString().equals("")){
					getServiceTask(null);
				}else{
					getServiceTask(serviceEditText.getText().toString());
				}
               
			}
		});
		// The two requests run independently, so the centre details and the list may fill in
		// either order.
		getServiceCenterTask();
		getServiceTask(null);
	}
	//服务中心信息
	private void getServiceCenterTask() {
		// Unlike the list request, this one makes no network check and shows no loading dialog,
		// and count 1 asks only for the first entry.
		RequestParams params = new RequestParams();
		params.put("tokenId", CcApplication.getInstance().getTokenId());
		params.put("communityId", CcApplication.getInstance().getCurrentComm().getCountyCode());
		params.put("channelId", classfy.getChannelId());
		params.put("first", 0);
		params.put("count", 1);
		HttpUtil.get(UriHelper.getUrl("contentlist"), params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int response, Header[] headers, byte[] jsonStr) {
				try {
					JSONObject json = new JSONObject(new String(jsonStr));
					JSONArray jsonArray = json.getJSONArray("data");
					// getJSONArray throws when "data" is missing, which lands in the catch.
					// isNull(0) guards an empty array, where index 0 does not exist.
					if(jsonArray!=null&&!jsonArray.isNull(0)) {
						JSONObject attr = jsonArray.getJSONObject(0).getJSONObject("attr");
						if(attr!=null) {
							// getString throws when a key is missing, so the fields are set in
							// order and stop at the first gap: a response with telephone but no
							// serviceTime shows the phone and leaves time and address blank.
							tvPhone.setText(attr.getString("telephone"));
							tvTime.setText(attr.getString("serviceTime"));
							tvAddress.setText(attr.getString("contactAddress"));
						}
					}
				} catch (JSONException e) {
					// malformed response: leave the center info empty
				}
			}
			
			// A failed centre request is ignored, leaving the three fields empty.
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] jsonStr,
					Throwable error) {
			}
		});
	}
	/**
	 * Requests the first 10 services of this category in the current community; serviceName
	 * narrows them by name when non-null.
	 */
	private void getServiceTask(String serviceName) {
		if(!NetworkUtils.checkNetWork()) {
			showToastMsg("当前网络不可用!");
		} else {
			LoadingDialog.show(this, "请稍后...");
	    	RequestParams params = new RequestParams();
	    	params.put("tokenId", CcApplication.getInstance().getTokenId());
	    	params.put("communityId", CcApplication.getInstance().getCurrentComm().getCountyCode());
	    	params.put("first", 0);
	    	params.put("count", 10);
	    	params.put("categoryId", classfy.getCategoryId());
	    	if(serviceName!=null)
	    	params.put("serviceName", serviceName);
	    	HttpUtil.get(UriHelper.getUrl("services/communityServices"), params, new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(int response, Header[] headers, byte[] jsonStr) {
	        		LoadingDialog.hide();
	        		LogTool.d("社区订购服务", new String(jsonStr));
	        		Map<String, Object> params = JsonHelper.ServicesInfoHleper(new String(jsonStr));
	        		IType itype = (IType) params.get("itype");
	        		services = (List<Services>) params.get("services");
	        		LoadingDialog.hide();
	        		LogTool.d("社区订购服务", new String(jsonStr));
	        		urls = new ArrayList<String>();
					names = new ArrayList<String>();
	        		// names and urls are filled in the same order as services, so
	        		// names.get(position) in the click handler matches the tapped row.
	        		if(itype.success) {
	        			for(int i = 0;i<services.size();i++) {
	        				names.add(services.get(i).getName());
					        urls.add(services.get(i).getLogoPath());
	        			}
	        			// A new adapter is built on each success, so a search replaces the
	        			// previous results instead of appending to them.
	        			adapter = new ServiceAdapter(ServiceEducationActivity.this);
	        			lvDetail.setAdapter(adapter);
	        			adapter.addRecord(services);
	        			// The listener reads the services and names fields at click time, so it
	        			// always uses the results of the latest successful request.
	        			lvDetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
								Bundle bundle = new Bundle();
								bundle.putInt("type", 1);
								bundle.putSerializable("service", services.get(position));
								bundle.putString("name", names.get(position));
								ActivityUtil.next(ServiceEducationActivity.this, ServiceAddDetailActivity.class, bundle, -1);
							}
						});
	        		} else {
	        			showToastMsg(itype.message);
	        			// Only this exact server message for an invalid token triggers logout. Any
	        			// other failure message is just shown as a toast.
	        			if(itype.message.equals("无效令牌")) {
	    					ExitActivityUtil.getInstance().finishActivity() ;
	    					ActivityUtil.next(ServiceEducationActivity.this, LoginActivity.class);
	    				}
	        		}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] jsonStr,
						Throwable error) {
					LoadingDialog.hide();
					showToastMsg("访问服务器失败!");
				}
			});
		}
	}
	
}
