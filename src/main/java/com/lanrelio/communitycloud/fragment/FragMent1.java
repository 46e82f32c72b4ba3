/*
 * Serves several list channels chosen by chanId: 100 and 200 fetch contentlist filtered by
 * channelId, 300 fetches welfarelist, 400 getMyFavorite, 500 getMyShare, and any other value
 * activitylist. Channels 400 and 500 use the fos layout with MyFavoritOrShareAdater and fixed
 * ten-item pages; the rest use DynamicAdapter and its pageCount. Loads come from prepare in
 * onCreateView, every onResume, pull gestures, changed() from SwitchBroadcastHelper and taps on
 * either load-failed view, all through getNewsListTask. That method reads isRefreshing once,
 * builds the request, and on reply picks a parser by helpername, updates the adapter and toggles
 * load-more.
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
import com.lanrelio.communitycloud.adapter.DynamicAdapter;
import com.lanrelio.communitycloud.adapter.MyFavoritOrShareAdater;
import com.lanrelio.communitycloud.db.DBManger;
import com.lanrelio.communitycloud.http.AsyncHttpResponseHandler;
import com.lanrelio.communitycloud.http.HttpUtil;
import com.lanrelio.communitycloud.http.JsonHelper;
import com.lanrelio.communitycloud.http.RequestParams;
import com.lanrelio.communitycloud.type.News;
import com.lanrelio.communitycloud.ui.CcApplication;
import com.lanrelio.communitycloud.ui.LoadingDialog;
import com.lanrelio.communitycloud.ui.LoginActivity;
import com.lanrelio.communitycloud.ui.UriHelper;
import com.lanrelio.communitycloud.utils.ActivityUtil;
import com.lanrelio.communitycloud.utils.LogTool;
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
 * 新闻界面
 */
@SuppressLint("ValidFragment")
public class FragMent1 extends Fragment implements XListView.IXListViewListener,
		SwitchBroadcastHelper.SwitchBroadcastListenser, View.OnClickListener {
	private XListView Xview;
	private DynamicAdapter adapter;
	private MyFavoritOrShareAdater adapterFOS;
	private SwitchBroadcastHelper helper;
	private DisplayImageOptions options;
	private boolean isRefreshing = false;
	private LinearLayout ll_LoadFalse;
	private DBManger db;
	/**
	 * Defaults to 0 with the no-argument constructor, which falls through to activitylist with
	 * DynamicAdapter; 400 and 500 select the getMyFavorite and getMyShare lists.
	 */
	private int chanId;
	private List<News> news;//新闻信息
	/**
	 * Set only for chanIds 400 and 500 and compared with == against the same literals, which
	 * matches because Java interns string literals; when it is null, newsHelper is used.
	 */
	private String helpername;
	
	public FragMent1() {
	}

	public FragMent1(int chanId) {
		this.chanId = chanId;
	}
	
	public FragMent1(int chanId,List<News> news) {
		this.chanId = chanId;
		this.news  = news;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.nopicture)
				.showImageForEmptyUri(R.drawable.nopicture)
				.showImageOnFail(R.drawable.nopicture).cacheInMemory()
				.cacheOnDisc().build();
		View view;
		// Channels 400 and 500 use their own layout, with view ids msnewslist and msLoadFalse and
		// a separate adapter; each view creates only one of adapter and adapterFOS.
		if (chanId == 400 || chanId == 500) {
			view = inflater.inflate(R.layout.fagment_fos, container, false);
			Xview = (XListView) view.findViewById(R.id.msnewslist);
			adapterFOS = new MyFavoritOrShareAdater(getActivity(), options);
			Xview.setAdapter(adapterFOS);
			ll_LoadFalse = (LinearLayout) view
					.findViewById(R.id.msLoadFalse);

		} else {
			view = inflater.inflate(R.layout.fragment, container, false);
			Xview = (XListView) view.findViewById(R.id.newslist);
			adapter = new DynamicAdapter(getActivity(), options);
			Xview.setAdapter(adapter);
			ll_LoadFalse = (LinearLayout) view
					.findViewById(R.id.LoadFalse);

		}
		Xview.setXListViewListener(this);

		if (chanId == 400 || chanId == 500) {
			Xview.setPullLoadEnable(true);
			Xview.setPullRefreshEnable(true);
		} else {
			Xview.setPullLoadEnable(true);
			Xview.setPullRefreshEnable(true);
		}

		db = new DBManger(getActivity());
		ll_LoadFalse.setOnClickListener(this);
		// prepare requests page 0 here, and onResume then requests again while isRefreshing is
		// still true, so the first display sends two page-0 requests.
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

	private void prepare() {
		LoadingDialog.show(getActivity(), "加载中...");
		isRefreshing = true;
		getNewsListTask(chanId);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Uses the flag left by the last gesture: after a load-more, resuming requests the
		// adapter's current page instead of page 0.
		getNewsListTask(chanId);
	}

	/**
	 * 获取新闻列表数据
	 */
	public void getNewsListTask(final int chanId) {
		final boolean refreshing = isRefreshing;
		if (NetworkUtils.checkNetWork()) {
			int page;
			if (refreshing) {
				page = 0;
			} else if (chanId == 400 || chanId == 500) {
				page = adapterFOS.getCurPage();
			} else {
				page = adapter.getCurPage();
			}
			RequestParams params = new RequestParams();
			params.put("tokenId", CcApplication.getInstance().getTokenId());
			// Channels 400 and 500 use fixed pages of ten and the others use the adapter's
			// pageCount; with pageCount 10 on current page 2, first is 20.
			if (chanId == 400 || chanId == 500) {
				params.put("first", page * 10);
				params.put("count", 10);
			} else {
				params.put("first", page * adapter.pageCount);
				params.put("count", adapter.pageCount);
			}
			String url = "";
			// Only channels 100 and 200 send channelId; any unknown chanId falls back to
			// activitylist.
			if(chanId == 100 || chanId == 200){
				params.put("channelId", chanId);
				url = "contentlist";
			}else if (chanId == 300){
				url = "welfarelist";
			}else if(chanId == 400){
				 helpername = "shoucang";
				 url ="getMyFavorite";
			}else if(chanId == 500){
				 helpername = "fenxiang";
				 url ="getMyShare";
			}else{
				url = "activitylist";
			}
			LogTool.d("uri", UriHelper.getUrl(url));
			HttpUtil.get(UriHelper.getUrl(url), params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							LoadingDialog.hide();
							System.out.println(new String(responseBody));
							LogTool.d("数据列表",new String(responseBody));
							// A reply rejected by StringUtil.ifNetSuccess opens LoginActivity and
							// deletes the user and community tables without calling onLoad.
							if (!StringUtil.ifNetSuccess(new String(
									responseBody))) {
								ActivityUtil.next(getActivity(),
										LoginActivity.class);
								db.deleteTable("user_data");
								db.deleteTable("community_data");
							} else {
								HashMap<String, Object> map = new HashMap<String, Object>();
								@SuppressWarnings("unchecked")
								List<News> result = new ArrayList<News>();
								//这个地方需要判断一下当前fragment从哪个页面进入的
								if(helpername == "fenxiang"){
									 result = (List<News>) JsonHelper
											.myshare(new String(responseBody));
								}else if(helpername == "shoucang"){
									 result = (List<News>) JsonHelper
											.myFivorate(new String(responseBody));
								}else{
									 result = (List<News>) JsonHelper
											.newsHelper(new String(responseBody));
								}
							
								// Nothing is cleared or added unless JsonHelper.success holds after
								// parsing this reply.
								if (JsonHelper.success) {
									// Only a refresh clears this channel's adapter before the new
									// page is appended.
									if (chanId == 500 || chanId == 400) {
										if (refreshing) {
											adapterFOS.clearData();
										}
									} else {
										if (refreshing) {
											adapter.clearData();
										}
									}

									if (chanId == 500 || chanId == 400) {
										if (result != null) {
											adapterFOS.addRecord(result);
											adapterFOS.notifyDataSetChanged();
										}
										// Ten or more items on channels 400 or 500, or pageCount
										// or more elsewhere, keep load-more on; for example, 4
										// results turn it off.
										if (result != null
												&& result.size() >= 10) {
											Xview.setPullLoadEnable(true);
										} else {
											Xview.setPullLoadEnable(false);
										}
									} else {
										if (result != null) {
											adapter.addRecord(result);
											adapter.notifyDataSetChanged();
										}
										if (result != null
												&& result.size() >= adapter.pageCount) {
											Xview.setPullLoadEnable(true);
										} else {
											Xview.setPullLoadEnable(false);
										}
									}
								}
								// Runs whether or not JsonHelper.success holds, stopping both pull
								// animations.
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
			// With no network, the dialog shown by prepare is hidden and the animations are
			// stopped, with no message.
			LoadingDialog.hide();
			onLoad();
		}
	}

	@Override
	public void onRefresh() {
		// 下拉刷新
		isRefreshing = true;
		getNewsListTask(chanId);
	}

	@Override
	public void onLoadMore() {
		// 加载更多
		isRefreshing = false;
			getNewsListTask(chanId);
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
	 * A broadcast from SwitchBroadcastHelper triggers a full reload with the dialog.
	 */
	@Override
	public void changed() {
		prepare();
	}

	@Override
	public void updateComms() {

	}

	@Override
	public void updateComm() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both ids are listed because the inflated layout decides which load-failed view exists.
		case R.id.LoadFalse:
		case R.id.msLoadFalse:
			prepare();
			break;

		default:
			break;
		}
	}
}
