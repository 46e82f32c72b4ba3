/*
 * Shows a pick list of regions or communities and returns the chosen item to the calling activity.
 * The caller's extras supply "type", a prepared "areas" list and the parent "area". Types 3 and 4
 * load their list from the server with the parent's code, and other types show the passed list. A
 * click returns the item under the key "area" together with the type: a Community for type 3,
 * otherwise an Area. The caller must therefore check the type before casting.
 */
package com.lanrelio.communitycloud.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.adapter.AreaAdapter;
import com.lanrelio.communitycloud.http.AsyncHttpResponseHandler;
import com.lanrelio.communitycloud.http.HttpUtil;
import com.lanrelio.communitycloud.http.JsonHelper;
import com.lanrelio.communitycloud.http.RequestParams;
import com.lanrelio.communitycloud.type.Area;
import com.lanrelio.communitycloud.type.Community;
import com.lanrelio.communitycloud.type.IType;
import com.lanrelio.communitycloud.utils.ActivityUtil;
import com.lanrelio.communitycloud.utils.LogTool;
import com.lanrelio.communitycloud.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class AreaListActivity extends BaseActivity implements View.OnClickListener {
	private ListView lvArea;
	private AreaAdapter adapter;
	/**
	 * Area rows for every type except 3; item clicks index into this list.
	 */
	private List<Area> areas = new ArrayList<Area>();
	/**
	 * Filled only by a type 3 response; item clicks index into it when type is 3.
	 */
	private List<Community> comm = new ArrayList<Community>();
	private Area area = new Area();
	/**
	 * Parent selection from the caller; its code is sent as "code" in every request except type 0.
	 */
	private Area areaLast = new Area();
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_area_list);
		setHeader("请选择");
		back(this);
		Bundle bundle = this.getIntent().getExtras();
		type = bundle.getInt("type");
		areas = (List<Area>) bundle.getSerializable("areas");
		areaLast = (Area)bundle.get("area");
		lvArea = (ListView) findViewById(R.id.lvArea);
		// Types 3 and 4 have no adapter until the server replies, so the list stays empty until
		// then.
		if (type == 3|| type==4) {
			getAreaTask(type);
		} else {
			lvArea = (ListView) findViewById(R.id.lvArea);
			adapter = new AreaAdapter(this, areas,null,0);
			lvArea.setAdapter(adapter);
		}
		lvArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle;
				// A Community is stored under the same "area" key an Area uses elsewhere.
				if(type==3){
					Community mComm = comm.get(position);
					bundle = new Bundle();
					bundle.putSerializable("area", mComm);
					bundle.putInt("type", type);
				}else{
					area = areas.get(position);
					bundle = new Bundle();
					bundle.putSerializable("area", area);
					bundle.putInt("type", type);
				}
				// The choice is returned with result code 0 and the type, so the caller can tell
				// which object "area" holds.
				ActivityUtil.goBackWithResult(AreaListActivity.this, 0, bundle);
			}
		});
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * 获取区域
	 */
	public void getAreaTask(final int type) {
		if (!NetworkUtils.checkNetWork()) {
			showToastMsg("当前网络不可用!");
			return;
		}
		RequestParams params;
		// Type 0 sends no parameters. Within this class the method is only called with type 3 or
		// 4.
		if (type == 0) {
			params = new RequestParams();
		} else {
			params = new RequestParams();
			LogTool.d("code",""+areaLast.getCode());
			params.put("code", areaLast.getCode());
		}
		LoadingDialog.show(this, "请稍后...");
		String uri="";
		// Maps the type to its endpoint path; for example, type 4 requests "region/county".
		switch(type){
		case 0://省列表
			uri = "region/province";
			break;
		case 1://城市列表
			uri = "region/city";
			break;
		case 2://地区列表
			uri = "region/district";
			break;
		case 3://所有小区列表
			uri = "region/community";
			break;
		case 4://偏僻县城列表
			uri = "region/county";
			break;
		}
		LogTool.d("uri",uri);
		HttpUtil.get(UriHelper.getUrl(uri), params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// The dialog is hidden first in both callbacks, so it closes whatever the
						// outcome.
						LoadingDialog.hide();
						LogTool.d("省列表接口", new String(responseBody));
						Map<String,Object> map = new HashMap<String, Object>();
						// The parser is chosen by type. Both parsers give a map holding "itype",
						// plus "communitys" or "areas".
						if(type==3){
							map = (HashMap<String, Object>) JsonHelper.communityHelper(new String(responseBody));
						}else{
							map = (HashMap<String, Object>) JsonHelper.AreaListHelper(new String(responseBody));
						}
						IType itype = (IType) map.get("itype");
						if (itype.success) {
							if(type==3){
								comm = (List<Community>) map.get("communitys");
								// The last argument tells AreaAdapter which list it shows: 1 for
								// communities, 0 for areas.
								adapter = new AreaAdapter(AreaListActivity.this,null,comm,1);
							}else{
								areas = (List<Area>) map.get("areas");
								adapter = new AreaAdapter(AreaListActivity.this,areas,null,0);	
							}
	
							lvArea.setAdapter(adapter);
						} else {
							// The server rejected the request; its message is shown and the list
							// stays as it was.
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed through ActivityUtil.goBack. Every key returns false without calling
		// super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ActivityUtil.goBack(this);
		}
		return false;
	}
}
