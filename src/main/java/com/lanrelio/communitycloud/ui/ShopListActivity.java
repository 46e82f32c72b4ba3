/*
 * Drives a paged XListView through one request method. onRefresh and onLoadMore only set
 * isRefreshing and call getShopListTask, which computes the offset, sends the GET and, in its
 * callback, clears or appends ShopListAdapter's rows. Every outcome ends in onLoad, which stops
 * the pull indicators. Tapping a shop that has an Octopus sid initialises OctopusSDK and opens its
 * service dialog; any other shop shows an under-construction toast.
 */
package com.lanrelio.communitycloud.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.adapter.ShopListAdapter;
import com.lanrelio.communitycloud.http.AsyncHttpResponseHandler;
import com.lanrelio.communitycloud.http.HttpUtil;
import com.lanrelio.communitycloud.http.JsonHelper;
import com.lanrelio.communitycloud.http.RequestParams;
import com.lanrelio.communitycloud.type.ShopCategory;
import com.lanrelio.communitycloud.type.ShopInfo;
import com.lanrelio.communitycloud.utils.LogTool;
import com.lanrelio.communitycloud.utils.NetworkUtils;
import com.lanrelio.communitycloud.utils.Utility;
import com.lanrelio.communitycloud.utils.XListView;

import java.util.ArrayList;

import org.apache.http.Header;

import mobile.wonders.wdyun.config.InitResultCallback;
import mobile.wonders.wdyun.config.OctopusSDK;

/**
 * 某一商户分类下的商家列表（extra ShopCategory），分页加载。
 */
public class ShopListActivity extends BaseActivity implements XListView.IXListViewListener {

	private ShopCategory category;
	private XListView shopList;
	private ShopListAdapter adapter;
	/**
	 * True for a pull-to-refresh, false for load-more; read when the request is built.
	 */
	private boolean isRefreshing = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_list_layout);
		category = (ShopCategory) getIntent().getSerializableExtra("ShopCategory");
		setHeader(category.getName());
		back(this);
		adapter = new ShopListAdapter(this);
		shopList = (XListView) findViewById(R.id.shop_list);
		shopList.setAdapter(adapter);
		shopList.setXListViewListener(this);
		shopList.setPullRefreshEnable(true);
		shopList.setPullLoadEnable(true);
		shopList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only ShopInfo items open a shop; any other item at the position, including null,
				// is ignored.
				Object item = parent.getItemAtPosition(position);
				if (item instanceof ShopInfo) {
					openShop((ShopInfo) item);
				}
			}
		});
		// The dialog appears only for this first load; later pulls use the list's own indicators.
		LoadingDialog.show(this, "加载中...");
		// The first page goes through the refresh path, so it starts at offset 0 and clears the
		// adapter.
		onRefresh();
	}

	private void openShop(ShopInfo shop) {
		if (!TextUtils.isEmpty(shop.getOctopusSid()) && !"null".equals(shop.getOctopusSid())) {
			// 用 OctopusSDK 打开该商家的服务对话框
			final String sid = shop.getOctopusSid();
			CcApplication app = CcApplication.getInstance();
			// The SDK is initialised on every tap; the dialog opens only from onSuccess, after
			// initialisation completes.
			OctopusSDK.getInstance().initSDK(this, app.getUserId_2(), app.getChannelId(), app.getAppKey(),
					new InitResultCallback() {
						@Override
						public void onSuccess() {
							OctopusSDK.getInstance().startServiceDialog(ShopListActivity.this, sid,
									OctopusSDK.SERVICE_STYLE_DIALOG);
						}

						@Override
						public void onError(String resultMsg) {
							showToastMsg(resultMsg);
						}
					});
		} else {
			showToastMsg("正在建设中。。。");
		}
	}

	private void getShopListTask() {
		if (!NetworkUtils.checkNetWork()) {
			// Offline still hides the dialog and stops the indicators, so no spinner is left
			// running.
			LoadingDialog.hide();
			showToastMsg("当前网络不可用!");
			onLoad();
			return;
		}
		// Captured at send time, so the callback decides whether to clear based on this request
		// even if isRefreshing changes before the reply.
		final boolean refreshing = isRefreshing;
		RequestParams params = new RequestParams();
		params.put("tokenId", CcApplication.getInstance().getTokenId());
		params.put("categoryId", category.getCategoryId());
		// Refresh sends first=0. Load-more sends curPage times pageCount, e.g. page 2 with 10 per
		// page gives first=20 and count=10.
		params.put("first", (isRefreshing ? 0 : adapter.getCurPage()) * adapter.getPageCount());
		params.put("count", adapter.getPageCount());
		HttpUtil.get(UriHelper.getUrl(UriHelper.REQ_GET_SHOP_LIST), params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				LoadingDialog.hide();
				LogTool.d("商家列表", new String(responseBody));
				ArrayList<ShopInfo> shops = JsonHelper.shopInfosHelper(new String(responseBody));
				// success 是解析时写入的静态字段
				if (JsonHelper.success) {
					if (refreshing) {
						// A refresh replaces the list; load-more appends to it.
						adapter.clearData();
					}
					adapter.addRecord(shops);
					adapter.notifyDataSetChanged();
					// A full page leaves load-more on; a short one, e.g. 7 of 10, turns it off.
					shopList.setPullLoadEnable(shops.size() >= adapter.getPageCount());
				} else {
					showToastMsg(JsonHelper.message);
				}
				// Runs after both success and error replies, so the indicators always stop.
				onLoad();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				LoadingDialog.hide();
				showToastMsg("访问服务器失败!");
				onLoad();
			}
		});
	}

	/**
	 * Stops both pull indicators and stamps the current time as the last refresh.
	 */
	private void onLoad() {
		shopList.stopRefresh();
		shopList.stopLoadMore();
		shopList.setRefreshTime(Utility.getStringDate());
	}

	@Override
	public void onRefresh() {
		isRefreshing = true;
		getShopListTask();
	}

	@Override
	public void onLoadMore() {
		isRefreshing = false;
		getShopListTask();
	}

	@Override
	public void onClickItem(int position) {
	}
}
