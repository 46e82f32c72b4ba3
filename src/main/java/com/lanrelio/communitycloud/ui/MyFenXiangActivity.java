/*
 * Screen for the user's shares. It sets up an XListView with both pull gestures off, adds a
 * FragMent1 into R.id.msfl_main, and builds a name array from the application's communities. When
 * at least one community exists, it also creates a SwitchBroadcastHelper with this activity as
 * listener and this activity as the click listener of the load-failed view. newsDetail takes an
 * item from the news list by index, fetches its full content and opens the detail screen with it.
 * The helper is released in onDestroy.
 */
package com.lanrelio.communitycloud.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.adapter.MyFavoritOrShareAdater;
import com.lanrelio.communitycloud.db.DBManger;
import com.lanrelio.communitycloud.fragment.FragMent1;
import com.lanrelio.communitycloud.http.AsyncHttpResponseHandler;
import com.lanrelio.communitycloud.http.HttpUtil;
import com.lanrelio.communitycloud.http.JsonHelper;
import com.lanrelio.communitycloud.http.RequestParams;
import com.lanrelio.communitycloud.type.Community;
import com.lanrelio.communitycloud.type.News;
import com.lanrelio.communitycloud.utils.ActivityUtil;
import com.lanrelio.communitycloud.utils.LogTool;
import com.lanrelio.communitycloud.utils.SwitchBroadcastHelper;
import com.lanrelio.communitycloud.utils.Utility;
import com.lanrelio.communitycloud.utils.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MyFenXiangActivity extends BaseActivity implements XListView.IXListViewListener,
		AdapterView.OnItemClickListener, SwitchBroadcastHelper.SwitchBroadcastListenser, View.OnClickListener {

	private TextView title;
	private FragMent1 f1,f2;
	private MyFavoritOrShareAdater adapter;
	private XListView Xview;
	/**
	 * Set true by onRefresh and false by onLoadMore, so it records which pull gesture fired last.
	 */
	private boolean isRefreshing = false;
	/**
	 * newsDetail reads this list by position, so callers must pass an index inside it.
	 */
	private List<News> news = new ArrayList<News>();
	private LinearLayout ll_LoadFalse;
	private DisplayImageOptions options;
	private DBManger db;
	private SwitchBroadcastHelper helper;
	private RelativeLayout rlCenter;
	/**
	 * Application communities; communityNames mirrors their names, one for each entry in the same
	 * order.
	 */
	private List<Community> commUser;
	private String color = "#10c4b1";
	private FragmentManager fm;

	private String [] communityNames;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myfenxiang);

		setHeader("我的分享");
		setLeftDrawable(R.drawable.back);
		back(this);
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.nopicture) // 加载开始默认的图片
		.showImageForEmptyUri(R.drawable.nopicture) // url爲空會显示该图片，自己放在drawable里面的
		.showImageOnFail(R.drawable.nopicture) // 加载图片出现问题，会显示该图片
		.cacheInMemory() // 缓存至内存
		.cacheOnDisc() // 缓存至sd卡
		.build();
		db = new DBManger(this);

		adapter = new MyFavoritOrShareAdater(this, options);
		Xview = (XListView) findViewById(R.id.msnewslist);
		ll_LoadFalse = (LinearLayout) findViewById(R.id.msLoadFalse);

		fm=getSupportFragmentManager();
		f1 = new FragMent1(500);
		FragmentTransaction ft=fm.beginTransaction();

		// The fragment is added only in onCreate, and commit only schedules the transaction rather
		// than running it at once.
		ft.add(R.id.msfl_main, f1).commit();


		Xview.setAdapter(adapter);
		Xview.setXListViewListener(this);
		// Both pull gestures are switched off here, so the list shows no pull-to-refresh or
		// load-more.
		Xview.setPullLoadEnable(false);
		Xview.setPullRefreshEnable(false);
		Xview.setOnItemClickListener(this);
				
		commUser = CcApplication.getInstance().getCommunityUser();
		communityNames = new String[commUser.size()];
		for(int i = 0; i < commUser.size(); ++i) {
			communityNames[i] = commUser.get(i).getName();
		}
		// The helper and the load-failed click listener are set up only when at least one
		// community exists, which is why onDestroy checks helper for null.
		if (commUser != null && commUser.size() != 0) {
			ll_LoadFalse.setOnClickListener(this);
			helper = new SwitchBroadcastHelper(this);
			helper.init();
			helper.addListener(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * GETs "content" with the token and the chosen item's id, then parses the reply with
	 * JsonHelper. result.success decides the outcome: either the result is passed as "detail" to
	 * NewsDetailActivity, or result.message is toasted. The loading dialog is hidden in both
	 * callbacks.
	 */
	public void newsDetail(int position) {
		LoadingDialog.show(this, "加载中...");
		RequestParams params = new RequestParams();
		params.put("tokenId", CcApplication.getInstance().getTokenId());
		params.put("id", news.get(position).getId());
		// 获取新闻详情
		HttpUtil.get(UriHelper.getUrl("content"), params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				LoadingDialog.hide();
				LogTool.d("详细内容查询结果", new String(response));
				News result = JsonHelper.newsDetailHelper(new String(response));
				if (result.success) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("detail", result);
					ActivityUtil.next(MyFenXiangActivity.this, NewsDetailActivity.class, bundle, -1);
				} else {
					showToastMsg(result.message);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				LoadingDialog.hide();
				showToastMsg("获取详细信息失败");
			}
		});
	}

	/**
	 * Stops both the refresh and the load-more indicators and stamps the current time as the
	 * refresh time, so it belongs after a load finishes.
	 */
	public void onLoad() {
		Xview.stopRefresh();
		Xview.stopLoadMore();
		Xview.setRefreshTime(Utility.getStringDate());
	}

	@Override
	public void onRefresh() {
		isRefreshing = true;
	}

	@Override
	public void onLoadMore() {
		isRefreshing = false;
	}

	@Override
	public void onClickItem(int position) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LogTool.d("您点击了" + position);
	}

	/**
	 * This activity is detached from the helper before the helper is destroyed, so the helper
	 * stops calling back into a finished screen.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// helper 仅在有社区时创建
		if (helper != null) {
			helper.removeListener(this);
			helper.destroy();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void changed() {
	}

	@Override
	public void updateComm() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	/**
	 * The prompt has only an add button and is not closed by touches outside it. Pressing add
	 * opens MyCommunityActivity with "type" 1 and finishes this screen.
	 */
	public void dialog() {
		AlertDialog mdialog = new AlertDialog.Builder(this).setMessage("请添加社区!")
				.setPositiveButton("添加", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Bundle bundle = new Bundle();
						bundle.putInt("type", 1);
						ActivityUtil.next(MyFenXiangActivity.this, MyCommunityActivity.class, bundle, -1);
						finish();
						dialog.dismiss();
					}
				}).create();
		mdialog.setCanceledOnTouchOutside(false);
		mdialog.show();
	}

	/**
	 * Rebuilds the names from the application's current community list. The helper is not created
	 * here, even if communities now exist where there were none in onCreate.
	 */
	@Override
	public void updateComms() {
		commUser = CcApplication.getInstance().getCommunityUser();
		communityNames = new String[commUser.size()];
		for(int i = 0; i < commUser.size(); ++i) {
			communityNames[i] = commUser.get(i).getName();
		}
	}
}
