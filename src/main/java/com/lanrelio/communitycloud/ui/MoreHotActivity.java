/*
 * Lists community activities fetched from the server in pages of ten, with pull-to-refresh,
 * pull-to-load-more and a retry view. Every onResume, and every change reported through
 * SwitchBroadcastHelper, goes through prepare, which shows the loading dialog and requests the
 * first page. getActivityListTask reads isRefreshing to choose between replacing the adapter's
 * rows and appending the next page. Its response handler also decides whether more pages can be
 * pulled. Two tiles open ServiceWebActivity on server pages whose address carries the current
 * token.
 */
package com.lanrelio.communitycloud.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.adapter.ActivityListAdapter;
import com.lanrelio.communitycloud.db.DBManger;
import com.lanrelio.communitycloud.http.AsyncHttpResponseHandler;
import com.lanrelio.communitycloud.http.HttpUtil;
import com.lanrelio.communitycloud.http.JsonHelper;
import com.lanrelio.communitycloud.http.RequestParams;
import com.lanrelio.communitycloud.type.Activitys;
import com.lanrelio.communitycloud.type.IType;
import com.lanrelio.communitycloud.utils.ActivityUtil;
import com.lanrelio.communitycloud.utils.NetworkUtils;
import com.lanrelio.communitycloud.utils.StringUtil;
import com.lanrelio.communitycloud.utils.SwitchBroadcastHelper;
import com.lanrelio.communitycloud.utils.Utility;
import com.lanrelio.communitycloud.utils.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

public class MoreHotActivity extends BaseActivity implements
		XListView.IXListViewListener, SwitchBroadcastHelper.SwitchBroadcastListenser, View.OnClickListener {

	private XListView Xview;
	private ActivityListAdapter adapter;
	private DisplayImageOptions options;
	private LinearLayout ll_LoadFalse;
	private boolean isRefreshing = false;
	private SwitchBroadcastHelper helper;
	private DBManger db;
	private View jiaYouMengWa;
	private View sheQuSiXiangHui;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_hot_activity_layout);
		setHeader("所有活动");
		back(this);
		db = new DBManger(this);
		// Every image state falls back to the same placeholder, and images are cached both in
		// memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.nopicture)
				.showImageForEmptyUri(R.drawable.nopicture)
				.showImageOnFail(R.drawable.nopicture).cacheInMemory()
				.cacheOnDisc().build();
		jiaYouMengWa = findViewById(R.id.jiaYouMengWa);
		sheQuSiXiangHui = findViewById(R.id.sheQuSiXiangHui);
		Xview = (XListView) findViewById(R.id.newslist);
		adapter = new ActivityListAdapter(this, options);
		Xview.setAdapter(adapter);
		ll_LoadFalse = (LinearLayout) findViewById(R.id.LoadFalse);
		Xview.setXListViewListener(this);
		Xview.setPullLoadEnable(true);
		Xview.setPullRefreshEnable(true);
		ll_LoadFalse.setOnClickListener(this);
		jiaYouMengWa.setOnClickListener(this);
		sheQuSiXiangHui.setOnClickListener(this);
		// Registers this activity for switch notifications; changed reloads the list, while the
		// other two callbacks do nothing.
		helper = new SwitchBroadcastHelper(this);
		helper.init();
		helper.addListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		prepare();
	}

	private void prepare() {
		LoadingDialog.show(this, "加载中...");
		isRefreshing = true;
		getActivityListTask();
	}

	public void getActivityListTask() {
		// Captured as a final copy so the asynchronous handler applies the mode in force when the
		// request was sent, even if a later pull changes isRefreshing first.
		final boolean refreshing = isRefreshing;
		if (!NetworkUtils.checkNetWork()) {
			showToastMsg("当前网络不可用!");
			LoadingDialog.hide();
		} else {
			int i = 0;
			if (refreshing) {
				i = 0;
			} else {
				// When appending, the adapter supplies the next page index and the offset sent is
				// that index times ten. For example, page 2 requests items 20 to 29.
				i = adapter.getCurPage();
			}
			RequestParams params = new RequestParams();
			params.put("tokenId", CcApplication.getInstance().getTokenId());
			params.put("communityId", CcApplication.getInstance()
					.getCommunityId());
			params.put("first", i * 10);
			params.put("count", 10);
			HttpUtil.get(UriHelper.getUrl("activitylist"), params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							LoadingDialog.hide();
							System.out.println(new String(responseBody));
							// A response that fails this check is treated as a lost session: the
							// login screen is opened and the stored user and community tables are
							// deleted.
							if (StringUtil.ifNetSuccess(new String(responseBody))) {
								List<Activitys> result = new ArrayList<Activitys>();
								HashMap<String, Object> map = (HashMap<String, Object>) JsonHelper
										.ActivityListHelper(new String(
												responseBody));
								result = (List<Activitys>) map.get("results");
								IType itype = (IType) map.get("itype");
								// A reply that parses but is unsuccessful shows the server message
								// held in JsonHelper and stops the spinners without touching the
								// rows.
								if (itype.success) {
									if (refreshing) {
										adapter.clearData();
									}
									if (result != null) {
										adapter.addRecord(result);
										adapter.notifyDataSetChanged();
									}
									 if (result != null) {
									  // Fewer than ten results means the last page arrived, so
									  // load-more stays disabled until a later full page turns it
									  // back on.
									  if (result.size() >= 10) {    
										  Xview.setPullLoadEnable(true);
									  } else {    
										  Xview.setPullLoadEnable(false);
									  } 
								  } else {   
									  Xview.setPullLoadEnable(false); 
								  }
									onLoad();
								} else {
									showToastMsg(JsonHelper.message);
									onLoad();
								}
							} else {
								ActivityUtil.next(MoreHotActivity.this,
										LoginActivity.class);
								db.deleteTable("user_data");
								db.deleteTable("community_data");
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
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		String url=null;
		Bundle b = new Bundle();
		switch (v.getId()) {
		case R.id.LoadFalse:
			prepare();
			break;
		case R.id.sheQuSiXiangHui:
			// Both tiles build the page address from SERVICE_PATH with the token as a query
			// parameter. They pass it under the key url, both inside the bundle and as a plain
			// string extra.
			url = UriHelper.SERVICE_PATH+"/cc/services/shouyiketang/index?tokenId="
					+ CcApplication.getInstance().getTokenId();
			b.putSerializable("url", url);
			intent.putExtras(b);
			intent.putExtra("url", url);
			intent.setClass(this, ServiceWebActivity.class);
			startActivity(intent);
			break;
		case R.id.jiaYouMengWa:
			url = UriHelper.SERVICE_PATH+"/cc/services/jiayoumengwa/index1?tokenId="
					+ CcApplication.getInstance().getTokenId();
			b.putSerializable("url", url);
			intent.putExtras(b);
			intent.putExtra("url", url);
			intent.setClass(this, ServiceWebActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void updateComms() {
	}

	@Override
	public void updateComm() {

	}

	@Override
	public void changed() {
		prepare();
	}

	@Override
	public void onRefresh() {
		// 异步方法
		isRefreshing = true;
		if (!NetworkUtils.checkNetWork()) {
			showToastMsg("当前网络不可用!");
			isRefreshing = true;
			onLoad();
		} else {
			getActivityListTask();
		}

	}

	@Override
	public void onClickItem(int position) {

	}

	@Override
	public void onLoadMore() {
		isRefreshing = false;
		if (!NetworkUtils.checkNetWork()) {
			showToastMsg("当前网络不可用!");
			// Without a network the pull is cancelled and isRefreshing is set back to true, so a
			// later request reloads from the first page instead of appending.
			isRefreshing = true;
			onLoad();
		} else {
			getActivityListTask();
		}
	}

	public void onLoad() {
		Xview.stopRefresh();
		Xview.stopLoadMore();
		Xview.setRefreshTime(Utility.getStringDate());
	}
}
