/*
 * Shows the user's activities in a pull-to-refresh, load-more XListView, fetched 10 at a time from
 * the myActivity endpoint. prepare, onRefresh and the LoadFalse retry restart from page 0, while
 * onLoadMore continues from the adapter's current page. getDateTask snapshots isRefreshing for its
 * async callback, which decides from it whether to clear the adapter first. Both HTTP callbacks
 * end in onLoad, which stops the XListView's refresh and load-more indicators.
 */
package com.lanrelio.communitycloud.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.adapter.MyActivityAdapter;
import com.lanrelio.communitycloud.http.AsyncHttpResponseHandler;
import com.lanrelio.communitycloud.http.HttpUtil;
import com.lanrelio.communitycloud.http.JsonHelper;
import com.lanrelio.communitycloud.http.RequestParams;
import com.lanrelio.communitycloud.type.Activitys;
import com.lanrelio.communitycloud.ui.BaseActivity;
import com.lanrelio.communitycloud.ui.CcApplication;
import com.lanrelio.communitycloud.ui.LoadingDialog;
import com.lanrelio.communitycloud.ui.UriHelper;
import com.lanrelio.communitycloud.utils.NetworkUtils;
import com.lanrelio.communitycloud.utils.Utility;
import com.lanrelio.communitycloud.utils.XListView;
import com.lanrelio.communitycloud.utils.XListView.IXListViewListener;

import java.util.List;

import org.apache.http.Header;

/**
 * 我的活动
 * 
 * 
 */
public class MyActivityFragment extends Fragment implements IXListViewListener, OnClickListener {
	/**
	 * Host captured in onCreate for toasts; the cast throws ClassCastException unless the host is
	 * a BaseActivity.
	 */
	private BaseActivity activity;
	private XListView Xview;
	/**
	 * True when the next request should replace the list from the first page, false when it should
	 * append the next page.
	 */
	private boolean isRefreshing = false;
	private MyActivityAdapter adapter;
	private DisplayImageOptions options;
	private LinearLayout ll_LoadFalse;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (BaseActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_activity, container, false);
		// imageloader配置
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.nopicture).showImageForEmptyUri(R.drawable.nopicture).showImageOnFail(R.drawable.nopicture)
				.cacheInMemory().cacheOnDisc().build();
		adapter = new MyActivityAdapter(getActivity(), options);
		Xview = (XListView) view.findViewById(R.id.xlvMyActivity);
		Xview.setAdapter(adapter);
		ll_LoadFalse = (LinearLayout) view.findViewById(R.id.LoadFalse);
		Xview.setXListViewListener(this);
		Xview.setPullLoadEnable(true);
		Xview.setPullRefreshEnable(true);
		ll_LoadFalse.setOnClickListener(this);
		prepare();
		return view;
	}

	/**
	 * 数据处理、展现
	 */
	private void prepare() {
		// Shows the loading dialog that the HTTP callbacks or the offline branch later hide.
		LoadingDialog.show(getActivity(), "加载中...");
		isRefreshing = true;
		getDateTask();
	}

	public void onLoad() {
		Xview.stopRefresh();
		Xview.stopLoadMore();
		Xview.setRefreshTime(Utility.getStringDate());
	}

	public void getDateTask() {
		// Copied to a final local so the callback sees the mode at request time, even if onRefresh
		// or onLoadMore changes the field before the response arrives.
		final boolean refreshing = isRefreshing;
		// Offline, the dialog is hidden and the method returns before any request; onLoad is not
		// called on this path.
		if (!NetworkUtils.checkNetWork()) {
			LoadingDialog.hide();
			activity.showToastMsg("当前网络不可用!");
			return;
		}
		// first is a row offset: if adapter.getCurPage() returns 2, first = 20 and count = 10 ask
		// for rows 20 to 29. A refresh always sends first = 0.
		int page = refreshing ? 0 : adapter.getCurPage();
		RequestParams params = new RequestParams();
		params.put("tokenId", CcApplication.getInstance().getTokenId());
		// 每页10条
		params.put("first", page * 10);
		params.put("count", 10);

		HttpUtil.get(UriHelper.getUrl("myActivity"), params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				LoadingDialog.hide();
				// The success flag is read from a static field on JsonHelper, not from the
				// returned map.
				List<Activitys> result = (List) JsonHelper.ActivityListHelper(new String(responseBody)).get("results");
				if (JsonHelper.success) {
					if (refreshing) {
						// Clearing before adding makes a refresh replace the old rows rather than
						// append to them.
						adapter.clearData();
					}
					if (result != null) {
						adapter.addRecord(result);
						adapter.notifyDataSetChanged();
					}
					if (result != null) {
						// A full page of 10 or more keeps load-more on; a short page or a null
						// list turns it off. For example, 7 rows returned disables load-more.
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
					activity.showToastMsg("访问服务器失败!");
					onLoad();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				LoadingDialog.hide();
				activity.showToastMsg("访问服务器失败!");
				onLoad();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.LoadFalse:
			prepare();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		isRefreshing = true;
		getDateTask();
	}

	@Override
	public void onLoadMore() {
		isRefreshing = false;
		getDateTask();
	}

	@Override
	public void onClickItem(int position) {

	}
}
