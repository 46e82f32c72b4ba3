/*
 * Shows the family members tied to the current token in a list, fetched again from the server each
 * time the screen resumes. onResume clears mData and calls getFamilyMemberTask. That method GETs
 * the member list, parses its "data" field with Gson into FamilyMember objects, wraps each in a
 * map and puts a new MyFamilyServiceAdapter over mData. The top-right view opens the add screen,
 * and tapping a row opens the detail screen for that row's member. myhandler is handed to the
 * adapter and removes a row when told to.
 */
package com.lanrelio.communitycloud.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.adapter.MyFamilyServiceAdapter;
import com.lanrelio.communitycloud.http.AsyncHttpResponseHandler;
import com.lanrelio.communitycloud.http.HttpUtil;
import com.lanrelio.communitycloud.http.RequestParams;
import com.lanrelio.communitycloud.type.FamilyMember;
import com.lanrelio.communitycloud.type.Services;
import com.lanrelio.communitycloud.utils.LogTool;
import com.lanrelio.communitycloud.utils.NetworkUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家庭成员管理
 *
 */
public class MyFamilyActivity extends BaseActivity {
	
	/**
	 * Message code that myhandler treats as "remove the row whose index is in msg.obj".
	 */
	public static final int REMOVE_SUCCESS = 0;
	/**
	 * One map per member, holding the keys "member", "services" and "id". The adapter, the item
	 * click listener and myhandler all index this same list, so row positions and list indexes
	 * must stay equal.
	 */
	private List<HashMap<String, Object>> mData = new ArrayList<HashMap<String, Object>>();
	private ListView listView;
	private RelativeLayout right;
	private MyFamilyServiceAdapter fServiceAdapter;
	private DisplayImageOptions options;
	private List<Services> services;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myfamily);
		listView = (ListView) findViewById(R.id.myFamilyList);
		right = (RelativeLayout) findViewById(R.id.rlRight);
		
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.nopicture) // 加载开始默认的图片
		.showImageForEmptyUri(R.drawable.nopicture) // url爲空會显示该图片，自己放在drawable里面的
		.showImageOnFail(R.drawable.nopicture) // 加载图片出现问题，会显示该图片
		.cacheInMemory() // 缓存至内存
		.cacheOnDisc() // 缓存至sd卡
		.build();
		
		setHeader("我的家庭");
		back(this);
		
		right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(MyFamilyActivity.this, MyFamilyMemberAddActivity.class);
				startActivity(intent);
				
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				Intent intent = new Intent();
				intent.setClass(MyFamilyActivity.this, FamilyMemberDetailActivity.class);
				Bundle bundle=new Bundle();//保存数据
				// Only getFamilyMemberTask fills mData, and it always stores a FamilyMember under
				// "member", so the cast holds. putSerializable accepts it only because
				// FamilyMember is Serializable.
				bundle.putSerializable("familymember", (FamilyMember)mData.get(position)
						.get("member"));
				intent.putExtras(bundle);
				startActivity(intent);
				
			}
		});

	}
	
	/**
	 * With no network it toasts and returns, so after onResume the list stays empty.
	 */
	private void getFamilyMemberTask() {
		// 判断网络是否可用
		if (!NetworkUtils.checkNetWork()) {
			showToastMsg("当前网络不可用!");
			return;
		}
		
		RequestParams params = new RequestParams();
		params.put("tokenId", CcApplication.getInstance().getTokenId());
		LoadingDialog.show(this, "请稍后...");
		// 访问服务器
		HttpUtil.get(UriHelper.getUrl("family/familyMemberList"), params,
				new AsyncHttpResponseHandler() {
					
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] response) {
						LoadingDialog.hide();
						LogTool.d("家人信息", new String(response));
						String jsonData=null;
						LinkedList<FamilyMember> familyMemberList = null;

						try {
							JSONObject json = new JSONObject(new String(response));
							jsonData=json.getString("data");


							if (jsonData==null) {
								return;
							}
							Type collectionType = new TypeToken<LinkedList<FamilyMember>>() {
							}.getType();
							Gson gson = new Gson();

							familyMemberList = gson.fromJson(jsonData,collectionType);

						} catch (JSONException e) {
							e.printStackTrace();
							showToastMsg("访问服务器失败!");
						}
						if (familyMemberList!=null) {
							  for(int i=0;i<familyMemberList.size();i++){
								  FamilyMember familyMember=familyMemberList.get(i);
								  HashMap<String, Object> map = new HashMap<String, Object>();
								  map.put("member", familyMember);
								  map.put("services", services);
								  // The id is kept as a string, so id 12 is stored as "12".
								  map.put("id", ""+familyMember.getId());
								  mData.add(map);
								  }
						}

						// Each successful fetch builds a new adapter that replaces the old one,
						// and myhandler notifies whichever adapter was set last.
						fServiceAdapter= new MyFamilyServiceAdapter(MyFamilyActivity.this,mData,myhandler);
						listView.setAdapter(fServiceAdapter);

					}

					
					
					// No adapter is set on failure, so any earlier adapter keeps showing the list
					// that onResume just cleared.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						LoadingDialog.hide();
						
						showToastMsg("访问服务器失败!");
						
					}
				});

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The success callback only appends, so the list must be cleared before refetching or rows
		// would be duplicated. The notify keeps the old adapter from showing stale rows while the
		// request runs.
		mData.clear();
		if (fServiceAdapter != null) {
			fServiceAdapter.notifyDataSetChanged();
		}
		getFamilyMemberTask();
	}
	
	/**
	 * This field is initialised while the activity is built on the main thread, so the handler
	 * runs messages on the main looper, where touching the list and adapter is allowed.
	 */
	private Handler myhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REMOVE_SUCCESS: // 移除成功，刷新界面
				// msg.obj must be an Integer row index. intValue() selects remove(int), which
				// removes by position rather than by object. fServiceAdapter is non-null here,
				// since only an adapter holds this handler.
				mData.remove(((Integer) msg.obj).intValue());
				fServiceAdapter.notifyDataSetChanged();
				break;
			}
			super.handleMessage(msg);
		}
	};
	
}
