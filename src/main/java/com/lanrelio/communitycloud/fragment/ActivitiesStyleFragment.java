/*
 * Shows a paged, pull-to-refresh list of activity-style items from the photoContent activityList
 * service. onResume, onRefresh and onLoadMore set isRefreshing and call getActivityList, which
 * builds first and count from the adapter's pageCount and current page. A good reply clears the
 * adapter on refresh, appends the parsed page and toggles load-more. A reply rejected by
 * StringUtil.ifNetSuccess opens LoginActivity and drops two DB tables. onLoad stops the pull
 * animations on every other path.
 */
package com.lanrelio.communitycloud.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.adapter.ActivityStyleListAdapter;
import com.lanrelio.communitycloud.db.DBManger;
import com.lanrelio.communitycloud.http.AsyncHttpResponseHandler;
import com.lanrelio.communitycloud.http.HttpUtil;
import com.lanrelio.communitycloud.http.JsonHelper;
import com.lanrelio.communitycloud.http.RequestParams;
import com.lanrelio.communitycloud.type.ActivityStyle;
import com.lanrelio.communitycloud.ui.CcApplication;
import com.lanrelio.communitycloud.ui.LoadingDialog;
import com.lanrelio.communitycloud.ui.LoginActivity;
import com.lanrelio.communitycloud.ui.UriHelper;
import com.lanrelio.communitycloud.utils.ActivityUtil;
import com.lanrelio.communitycloud.utils.LogTool;
import com.lanrelio.communitycloud.utils.NetworkUtils;
import com.lanrelio.communitycloud.utils.StringUtil;
import com.lanrelio.communitycloud.utils.Utility;
import com.lanrelio.communitycloud.utils.XListView;

import java.util.ArrayList;

import org.apache.http.Header;

public class ActivitiesStyleFragment extends BaseFragment implements
		View.OnClickListener, XListView.IXListViewListener {
	private XListView Xview;

	private ActivityStyleListAdapter adapter;
	private DisplayImageOptions options;

	/**
	 * True for a refresh from page 0 and false for load-more; onRefresh and onLoadMore set it just
	 * before each request.
	 */
	private boolean isRefreshing = false;
	private LinearLayout ll_LoadFalse;
	private DBManger db;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ad_default_img)
				.showImageForEmptyUri(R.drawable.ad_default_img)
				.showImageOnFail(R.drawable.ad_default_img).cacheInMemory()
				.cacheOnDisc().build();
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.new_impression_fragment, null);
		Xview = (XListView) view.findViewById(R.id.newslist);
		adapter = new ActivityStyleListAdapter(getActivity(), options);
		Xview.setAdapter(adapter);
		Xview.setXListViewListener(this);
		ll_LoadFalse = (LinearLayout) view.findViewById(R.id.LoadFalse);

		db = new DBManger(getActivity());
		ll_LoadFalse.setOnClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume reloads from page 0, so the list is replaced by the first page once a
		// successful reply arrives.
		onRefresh();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

	@Override
	public void onRefresh() {
		isRefreshing = true;
		getActivityList();
	}

	@Override
	public void onLoadMore() {
		isRefreshing = false;
		getActivityList();
	}

	/**
	 * Runs after every request outcome except the login redirect, so whichever pull animation
	 * started the request is stopped and the header shows the current time.
	 */
	public void onLoad() {
		// 停止刷新，提示信息
		Xview.stopRefresh();
		Xview.stopLoadMore();
		Xview.setRefreshTime(Utility.getStringDate());
	}

	@Override
	public void onClickItem(int index) {

	}

	/**
	 * 活动风采列表
	 */
	private void getActivityList() {
		final boolean refreshing = isRefreshing;
		if (NetworkUtils.checkNetWork()) {
			RequestParams params = new RequestParams();
			params.put("tokenId", CcApplication.getInstance().getTokenId());
			params.put("serviceId", "xinchengyinxiang");
			// Refresh asks for page 0 and load-more asks for the adapter's current page. With
			// pageCount 10 and current page 2, first is 20 and count is 10.
			int page;
			if (refreshing) {
				page = 0;
			} else {
				page = adapter.getCurPage();
			}

			params.put("first", adapter.pageCount * page);
			params.put("count", adapter.pageCount);
			LoadingDialog.show(getActivity(), "加载中...");
			HttpUtil.get(UriHelper.getUrl("/services/photoContent/activityList"), params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							LoadingDialog.hide();
							LogTool.d("活动风采列表",new String(responseBody));
							// A reply rejected by StringUtil.ifNetSuccess sends the user to
							// LoginActivity and deletes the cached user and community tables;
							// onLoad is not called on this path.
							if (!StringUtil.ifNetSuccess(new String(
									responseBody))) {
								ActivityUtil.next(getActivity(),
										LoginActivity.class);
								db.deleteTable("user_data");
								db.deleteTable("community_data");
							} else {
								@SuppressWarnings("unchecked")
								ArrayList<ActivityStyle> temp = JsonHelper
										.activityStyleHelper(new String(
												responseBody));
								// JsonHelper.success is a static flag, read right after
								// activityStyleHelper parses this reply.
								if (JsonHelper.success) {
									// The flag as it was when the request was sent decides.
									if (refreshing) {
										adapter.clearData();
									}

									if (temp != null) {
										adapter.addRecord(temp);
										adapter.notifyDataSetChanged();
									}
									// A full page of pageCount or more items keeps load-more
									// enabled, and a shorter or null page disables it; for
									// example, 7 items with pageCount 10 ends paging.
									if (temp != null
											&& temp.size() >= adapter.pageCount) {
										Xview.setPullLoadEnable(true);
									} else {
										Xview.setPullLoadEnable(false);
									}

								}
								onLoad();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							LoadingDialog.hide();
							onLoad();
						}

					});

		} else {
			// Without a network no request is sent and no message is shown; only the pull
			// animations are stopped.
			onLoad();
		}
	}

}
