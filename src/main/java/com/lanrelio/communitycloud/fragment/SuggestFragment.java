/*
 * Shows a paged, pull-to-refresh list of community suggestions, with buttons for filing a
 * suggestion or a complaint. prepare and the list's refresh and load-more callbacks call
 * getSuggestListTask, which fetches a page of five; on success, getUserinfo requests each author's
 * photo, and handler adds the page to the adapter only after every photo request has answered.
 * isRefreshing, set before each fetch, decides whether page 1 is requested and whether the adapter
 * is cleared first. A failed session check opens login and deletes the stored user and community
 * tables.
 */
package com.lanrelio.communitycloud.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.adapter.SuggestAdapter;
import com.lanrelio.communitycloud.db.DBManger;
import com.lanrelio.communitycloud.http.AsyncHttpResponseHandler;
import com.lanrelio.communitycloud.http.HttpUtil;
import com.lanrelio.communitycloud.http.JsonHelper;
import com.lanrelio.communitycloud.http.RequestParams;
import com.lanrelio.communitycloud.type.Advices;
import com.lanrelio.communitycloud.ui.BaseActivity;
import com.lanrelio.communitycloud.ui.CcApplication;
import com.lanrelio.communitycloud.ui.CommitSuggestActivity;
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
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class SuggestFragment extends Fragment implements XListView.IXListViewListener,
		SwitchBroadcastHelper.SwitchBroadcastListenser, View.OnClickListener {

	private DisplayImageOptions options;
	private SuggestAdapter adapter;
	private BaseActivity activity;
	private XListView Xview;
	private LinearLayout ll_LoadFalse;
	/**
	 * True for a first load or pull-to-refresh, false for load-more; read by getSuggestListTask
	 * for the page number and by handler to clear old rows.
	 */
	private boolean isRefreshing = false;
	private Button suggestButoon;
	private Button complaintsButton;
	private SwitchBroadcastHelper helper;
	private DBManger db;
	/**
	 * Latest page from the server; replaced on each successful fetch and read by getUserinfo and
	 * handler.
	 */
	List<Advices> result = new ArrayList<Advices>();
	/**
	 * Number of photo responses received for the current page; handler compares it with the page
	 * size to know when every response has returned.
	 */
	private int num = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		db=new DBManger(getActivity());
		activity = (BaseActivity) getActivity();
		View view = inflater.inflate(R.layout.suggestfragment, container, false);
		options = new DisplayImageOptions.Builder().showStubImage(
				R.drawable.nopicture)// 默认图片
				.showImageForEmptyUri(R.drawable.nopicture)// url为空
				.showImageOnFail(R.drawable.nopicture).cacheInMemory()// 缓存
				.cacheOnDisc().build();
		adapter = new SuggestAdapter(getActivity(), options);
		Xview = (XListView) view.findViewById(R.id.suggestlist);
		suggestButoon = (Button) view.findViewById(R.id.suggestbutton);
		complaintsButton = (Button) view.findViewById(R.id.complaintsbutton);
		Xview.setAdapter(adapter);
		ll_LoadFalse = (LinearLayout) view.findViewById(R.id.LoadFalse);
		Xview.setXListViewListener(this);
		Xview.setPullLoadEnable(true);
		Xview.setPullRefreshEnable(true);
		ll_LoadFalse.setOnClickListener(this);
		suggestButoon.setOnClickListener(this);
		complaintsButton.setOnClickListener(this);
		// Loads the first page at once; the broadcast helper registered next calls changed, which
		// reloads when the community switches.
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
	 * 加载数据列表
	 */
	private void prepare() {
		// Shows the loading dialog and forces page 1 before fetching.
		LoadingDialog.show(getActivity(), "加载中...");
		isRefreshing = true;
		getSuggestListTask();
	}

	/**
	 * 访问网络得到数据列表
	 */
	public void getSuggestListTask() {
		if (!NetworkUtils.checkNetWork()) {
			LoadingDialog.hide();
			activity.showToastMsg("当前网络不可用!");

		} else {
			// 判断是不是刷新事件，是的话把当前页设为第一页，因为访问的是分页数据
			int page = isRefreshing ? 1 : adapter.getCurPage();
			RequestParams params = new RequestParams();
			params.put("tokenId", CcApplication.getInstance().getTokenId());
			params.put("communityId", CcApplication.getInstance()
					.getCurrentComm().getCommunityId());
			// first carries the page number chosen above; count fixes the page size at five, which
			// handler uses to decide whether more pages may exist.
			params.put("first", page);
			params.put("count", 5);

			HttpUtil.get(UriHelper.getUrl("content/openAdvices"), params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onFailure(int arg0, Header[] arg1,
								byte[] arg2, Throwable arg3) {
							LoadingDialog.hide();
							activity.showToastMsg("访问服务器失败!");
							onLoad();
						}

						@Override
						public void onSuccess(int arg0, Header[] arg1,
								byte[] arg2) {
							LoadingDialog.hide();
							// A body that StringUtil.ifNetSuccess rejects is treated as an invalid
							// session: login opens and the cached user and community tables are
							// dropped.
							if (!StringUtil.ifNetSuccess(new String(arg2))) {
								ActivityUtil.next(getActivity(),
										LoginActivity.class);
								db.deleteTable("user_data");
								db.deleteTable("community_data");
							}
							else {
								Map<String, Object> map = JsonHelper
										.AdvicesListHelper(new String(arg2));
								// On success the list is not shown yet; getUserinfo first fills in
								// author photos.
								result = (List<Advices>) map.get("results");
								if (JsonHelper.success) {
									getUserinfo();

								} else {
									activity.showToastMsg(JsonHelper.message);
								}
								onLoad();
							}
						}
					});
		}
	}

	/**
	 * 获取每条信息的userPhoto信息
	 */
	public void getUserinfo() {
		if (!NetworkUtils.checkNetWork()) {
			LoadingDialog.hide();
		} else {
			RequestParams params = new RequestParams();
			num = 0;
			// size is fixed here and sent as arg2 in every message; an empty page sends a single
			// 0-of-0 message so that handler still finishes loading.
			int size = result.size();
			if (size == 0) {
				Message msg = handler.obtainMessage();
				msg.what = 0;
				msg.arg1 = 0;
				msg.arg2 = 0;
				handler.sendMessage(msg);
			}
			// One photo request per suggestion; each reply updates its own Advices object and then
			// reports progress.
			for (final Advices advice : result) {
				params.put("tokenId", CcApplication.getInstance().getTokenId());
				params.put("userId", advice.getUserId());
				HttpUtil.post(UriHelper.getUrl("findUserImg"), params,
						new AsyncHttpResponseHandler() {
							@Override
							public void onFailure(int arg0, Header[] arg1,
									byte[] arg2, Throwable arg3) {
								// Failures also count, so one lost photo request does not keep the
								// list from appearing.
								num++;
								Message msg = handler.obtainMessage();
								msg.what = 0;
								msg.arg1 = num;
								msg.arg2 = size;
								handler.sendMessage(msg);
							}

							@Override
							public void onSuccess(int arg0, Header[] arg1,
									byte[] arg2) {
								LogTool.d("数据列表用户信息", new String(arg2));
								num++;
								String img = JsonHelper.adviceUserimg(new String(
										arg2));
								if (JsonHelper.success && img != null
										&& !img.equals("") && !img.equals("null")) {

									advice.setUserPhoto(img);
								}
								// 无头像的建议也计数，否则列表等不到最后一条
								Message msg = handler.obtainMessage();
								msg.what = 0;
								msg.arg1 = num;
								msg.arg2 = size;
								handler.sendMessage(msg);
							}
						});
			}
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Only the message whose count reaches the page size updates the list; with 5
				// suggestions, replies 1 to 4 are ignored and the fifth (5 == 5) adds the page.
				if(msg.arg1==msg.arg2){
				LoadingDialog.hide();
				// 判断是否为刷新数据的操作
				if (isRefreshing) {
					adapter.clearData();
				}
				if (result != null) {
					adapter.addRecord(result);
					adapter.notifyDataSetChanged();// 当数据源变化时，调用此方法通知adapter作出相应的更新
				}
				// 控制XlistView的脚布局显示
				if (result != null && result.size() >= 5) {
					Xview.setPullLoadEnable(true);
				} else {
					Xview.setPullLoadEnable(false);
				}
				onLoad();
			
				}
				break;
			default:
				break;
			}
		}
	};
	@Override
	public void onRefresh() {
		// Pull-to-refresh refetches page 1 and replaces the adapter's rows.
		isRefreshing = true;// 标识是否是刷新的操作
		if (!NetworkUtils.checkNetWork()) {
			activity.showToastMsg("当前网络不可用!");
			isRefreshing = true;
			onLoad();

		} else {
			getSuggestListTask();
		}
	}

	@Override
	public void onLoadMore() {
		// Load-more asks for the adapter's current page and appends its rows.
		isRefreshing = false;
		if (!NetworkUtils.checkNetWork()) {
			activity.showToastMsg("当前网络不可用!");
			isRefreshing = true;
			onLoad();
		} else {
			getSuggestListTask();
		}
	}

	@Override
	public void onClickItem(int position) {
	}

	/**
	 * Ends both list spinners and stamps the refresh time; called on every finished, failed or
	 * skipped load.
	 */
	public void onLoad() {
		Xview.stopRefresh();
		Xview.stopLoadMore();
		Xview.setRefreshTime(Utility.getStringDate());
	}

	@Override
	public void changed() {
		// 改变社区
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
		case R.id.LoadFalse:
			prepare();
			break;
		case R.id.complaintsbutton:
			// Complaints are sent to CommitSuggestActivity as type 100 and suggestions as type
			// 200.
			doSuggest(100);
			break;
		case R.id.suggestbutton:
			doSuggest(200);
			break;
		}
	}

	public void doSuggest(int type) {
		Intent t = new Intent(getActivity(), CommitSuggestActivity.class);
		t.putExtra("type", type);
		startActivity(t);

	}

}
