/*
 * Shows the current community's activity list in pages of ten, with pull-to-refresh and load-more.
 * onCreateView wires the list, runs prepare for the first load and registers with
 * SwitchBroadcastHelper so that changed() reloads; tapping the LoadFalse view also reloads.
 * getActivityListTask reads isRefreshing, requests activitylist with tokenId, communityId, first
 * and count, and applies the reply to ActivityAdapter. Unlike the other list fragments, it shows a
 * toast when there is no network, when the request fails and when the server returns an error
 * message.
 */
package com.lanrelio.communitycloud.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.adapter.ActivityAdapter;
import com.lanrelio.communitycloud.db.DBManger;
import com.lanrelio.communitycloud.http.AsyncHttpResponseHandler;
import com.lanrelio.communitycloud.http.HttpUtil;
import com.lanrelio.communitycloud.http.JsonHelper;
import com.lanrelio.communitycloud.http.RequestParams;
import com.lanrelio.communitycloud.type.Activitys;
import com.lanrelio.communitycloud.type.IType;
import com.lanrelio.communitycloud.ui.BaseActivity;
import com.lanrelio.communitycloud.ui.CcApplication;
import com.lanrelio.communitycloud.ui.LoadingDialog;
import com.lanrelio.communitycloud.ui.LoginActivity;
import com.lanrelio.communitycloud.ui.UriHelper;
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

/**
 * 活动界面
 */
@SuppressLint("ValidFragment")
public class ActivityFragMent extends Fragment implements XListView.IXListViewListener,
		SwitchBroadcastHelper.SwitchBroadcastListenser, View.OnClickListener {
	private XListView Xview;
	private ActivityAdapter adapter;
	private SwitchBroadcastHelper helper;
	private BaseActivity activity;
	private DisplayImageOptions options;
	/**
	 * True when the next reply should replace the list from page 0 and false when it should be
	 * appended; prepare, onRefresh and onLoadMore set it.
	 */
	private boolean isRefreshing = false;
	private LinearLayout ll_LoadFalse;
	private DBManger db;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		db = new DBManger(getActivity());
		// The host must be a BaseActivity, since showToastMsg is called on it.
		activity = (BaseActivity) getActivity();
		View view = inflater.inflate(R.layout.fragment, container, false);
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.nopicture)
				.showImageForEmptyUri(R.drawable.nopicture)
				.showImageOnFail(R.drawable.nopicture).cacheInMemory()
				.cacheOnDisc().build();
		adapter = new ActivityAdapter(getActivity(), options);
		Xview = (XListView) view.findViewById(R.id.newslist);

		Xview.setAdapter(adapter);
		ll_LoadFalse = (LinearLayout) view.findViewById(R.id.LoadFalse);
		Xview.setXListViewListener(this);
		Xview.setPullLoadEnable(true);
		Xview.setPullRefreshEnable(true);
		ll_LoadFalse.setOnClickListener(this);
		// The first load starts before the broadcast listener is registered.
		prepare();
		helper = new SwitchBroadcastHelper(getActivity());
		helper.init();
		helper.addListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Full reload with the loading dialog: it forces refresh mode, so page 0 is requested and the
	 * list is cleared on success.
	 */
	private void prepare() {
		LoadingDialog.show(getActivity(), "加载中...");
		isRefreshing = true;
		getActivityListTask();
	}

	/**
	 * 获取活动列表数据
	 */
	public void getActivityListTask() {
		final boolean refreshing = isRefreshing;
		// Here the dialog is hidden but onLoad is not called; onRefresh and onLoadMore check the
		// network themselves and stop the animations.
		if (!NetworkUtils.checkNetWork()) {
			activity.showToastMsg("当前网络不可用!");
			LoadingDialog.hide();
		} else {
			int page;
			if (refreshing) {
				page = 0;
			} else {
				page = adapter.getCurPage();
			}
			RequestParams params = new RequestParams();
			params.put("tokenId", CcApplication.getInstance().getTokenId());
			// CcApplication must hold a current community when this runs.
			params.put("communityId", CcApplication.getInstance()
					.getCurrentComm().getCommunityId());
			// Pages are fixed at ten: load-more on current page 3 requests first 30 and count 10.
			params.put("first", page * 10);
			params.put("count", 10);
			HttpUtil.get(UriHelper.getUrl("activitylist"), params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							LoadingDialog.hide();
							System.out.println(new String(responseBody));
							if (!StringUtil.ifNetSuccess(new String(
									responseBody))) {
								ActivityUtil.next(getActivity(),
										LoginActivity.class);
								db.deleteTable("user_data");
								db.deleteTable("community_data");
							} else {
								List<Activitys> result = new ArrayList<Activitys>();
								@SuppressWarnings("unchecked")
								HashMap<String, Object> map = (HashMap<String, Object>) JsonHelper
										.ActivityListHelper(new String(
												responseBody));
								// ActivityListHelper returns a map holding the parsed list under
								// results and the status object under itype; the empty list
								// created above is replaced.
								result = (List<Activitys>) map.get("results");
								IType itype = (IType) map.get("itype");
								// The list changes only on success. Otherwise the server message
								// is shown and the pull animation is stopped.
								if (itype.success) {
									if (refreshing) {
										adapter.clearData();
									}
									if (result != null) {
										adapter.addRecord(result);
										adapter.notifyDataSetChanged();
									}
									// Ten or more items keep load-more enabled; fewer items, or a
									// null list, disable it.
									if (result != null
											&& result.size() >= 10) {
										Xview.setPullLoadEnable(true);
									} else {
										Xview.setPullLoadEnable(false);
									}
									onLoad();
								} else {
									activity.showToastMsg(JsonHelper.message);
									onLoad();
								}

							}

						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							LoadingDialog.hide();
							activity.showToastMsg("访问服务器失败!");
							onLoad();
						}

					});

		}
	}

	@Override
	public void onRefresh() {
		// A pull-to-refresh without a network shows a toast and stops the animation instead of
		// sending a request.
		isRefreshing = true;
		if (!NetworkUtils.checkNetWork()) {
			activity.showToastMsg("当前网络不可用!");
			isRefreshing = true;
			onLoad();
		} else {
			getActivityListTask();
		}
	}

	@Override
	public void onLoadMore() {
		// 加载更多
		isRefreshing = false;
		if (!NetworkUtils.checkNetWork()) {
			activity.showToastMsg("当前网络不可用!");
			// The flag goes back to true when no request can be sent, leaving refresh mode as the
			// resting state.
			isRefreshing = true;
			onLoad();
		} else {
			getActivityListTask();
		}
	}

	@Override
	public void onClickItem(int index) {
	}

	public void onLoad() {
		// 停止刷新，提示信息
		Xview.stopRefresh();
		Xview.stopLoadMore();
		Xview.setRefreshTime(Utility.getStringDate());
	}

	/**
	 * Called through SwitchBroadcastHelper; it reloads the whole list with the loading dialog.
	 */
	@Override
	public void changed() {
		prepare();
	}

	/**
	 * Neither community update callback does anything in this fragment.
	 */
	@Override
	public void updateComms() {

	}

	@Override
	public void updateComm() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the load-failed view repeats the full first load.
		case R.id.LoadFalse:
			prepare();
			break;

		default:
			break;
		}
	}
}
