/*
 * Shows a paged, pull-to-refresh list of news items for one channel, taken from the News passed in
 * the launching intent. onCreate titles the screen by channel id and wires the XListView to a
 * NewsAdapter with placeholder image options. It then calls prepare, which runs the first fetch as
 * a refresh. onRefresh and onLoadMore set the shared isRefreshing flag before calling
 * getNewsListTask. Its callbacks either clear or append adapter data, and each path ends in onLoad
 * to stop the list's indicators.
 */
package com.lanrelio.communitycloud.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.adapter.NewsAdapter;
import com.lanrelio.communitycloud.http.AsyncHttpResponseHandler;
import com.lanrelio.communitycloud.http.HttpUtil;
import com.lanrelio.communitycloud.http.JsonHelper;
import com.lanrelio.communitycloud.http.RequestParams;
import com.lanrelio.communitycloud.type.News;
import com.lanrelio.communitycloud.utils.LogTool;
import com.lanrelio.communitycloud.utils.NetworkUtils;
import com.lanrelio.communitycloud.utils.SwitchBroadcastHelper;
import com.lanrelio.communitycloud.utils.Utility;
import com.lanrelio.communitycloud.utils.XListView;

import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

public class NewsListActivity extends BaseActivity implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener {
	private XListView xView;
	private NewsAdapter adapter;
	/**
	 * Replaced in onCreate by the intent's "detail" extra; getNewsListTask reads its channel id,
	 * so it must be set before any fetch.
	 */
	private News news = new News();
	/**
	 * True means the next fetch restarts at page 0 and replaces the list; false means the next
	 * page is appended.
	 */
	private boolean isRefreshing = false;
	private DisplayImageOptions options;
	private SwitchBroadcastHelper helper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_list);
		back(this);
		// Assumes the intent carries a News under "detail"; with no extras bundle, getExtras()
		// returns null and this line throws.
		news = (News) this.getIntent().getExtras().get("detail");
		int chanId = news.getChannelId();
		// Ids 100 to 400 each pick a title; any other id leaves the header unchanged.
		switch (chanId) {
		case 100:
			setHeader("社情速递");
			break;
		case 200:
			setHeader("通知报告");
			break;
		case 300:
			setHeader("社区公益");
			break;
		case 400:
			setHeader("社区活动");
			break;
		default:
			break;
		}
		// The nopicture drawable stands in while loading, for an empty URI and on failure; images
		// are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.nopicture)
				.showImageForEmptyUri(R.drawable.nopicture)
				.showImageOnFail(R.drawable.nopicture).cacheInMemory()
				.cacheOnDisc().build();
		adapter = new NewsAdapter(this, options);
		xView = (XListView) findViewById(R.id.news_list);
		xView.setAdapter(adapter);
		xView.setXListViewListener(this);
		// Both pulls start enabled; pull-to-load is switched off later when a page comes back
		// empty.
		xView.setPullLoadEnable(true);
		xView.setPullRefreshEnable(true);
		xView.setOnItemClickListener(this);
		prepare();
	}

	public void getNewsListTask(final int chanId) {
		// Copies the mode at request time, so the callback still clears or appends correctly if
		// another pull flips isRefreshing before the response arrives.
		final boolean refreshing = isRefreshing;
		if (!NetworkUtils.checkNetWork()) {
			LoadingDialog.hide();
			showToastMsg("当前网络不可用!");
			onLoad();
		} else {
			// Page size is fixed at 10: a refresh asks for first=0, while load-more uses the
			// adapter's page, e.g. getCurPage() of 2 gives first=20, count=10.
			int mPage = refreshing ? 0 : adapter.getCurPage();
			RequestParams params = new RequestParams();
			params.put("tokenId", CcApplication.getInstance().getTokenId());
			params.put("first", mPage * 10);
			params.put("count", 10);
			String uri = "";
			// Channels 100 and 200 share the contentlist endpoint and need channelId to tell them
			// apart; 300 uses welfarelist, and any other id, 400 included, goes to activitylist
			// without channelId.
			if (chanId == 100 || chanId == 200) {
				params.put("channelId", news.getChannelId());
				uri = "contentlist";
			} else if (chanId == 300) {
				uri = "welfarelist";
			} else {
				uri = "activitylist";
			}
			LogTool.d("uri", UriHelper.getUrl(uri));
			HttpUtil.get(UriHelper.getUrl(uri), params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							LoadingDialog.hide();
							LogTool.d((news.getCommunityId()) + "数据列表",
									new String(responseBody));
							HashMap<String, Object> body = new HashMap<String, Object>();
							List<News> newsList = JsonHelper.newsHelper(new String(
									responseBody));
							// newsHelper is called first, then the static JsonHelper.success and
							// message describe that parse.
							if (JsonHelper.success) {
								// Clearing happens before adding and only on refresh, so a refresh
								// replaces the list and load-more appends to it.
								if (refreshing) {
									adapter.clearData();
								}
								if (newsList != null) {
									adapter.addRecord(newsList);
									adapter.notifyDataSetChanged();
								}

								// A null or empty page turns off pull-to-load so the user cannot
								// keep asking past the end; any non-empty page turns it back on.
								if (newsList == null || newsList.size() == 0) {
									xView.setPullLoadEnable(false);
								} else {
									xView.setPullLoadEnable(true);
								}
								onLoad();
							} else {
								showToastMsg(JsonHelper.message);
								onLoad();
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

	/**
	 * 首次进入页面加载
	 */
	private void prepare() {
		// The first load is treated as a refresh so it starts at page 0; every callback path hides
		// the dialog shown here.
		isRefreshing = true;
		LoadingDialog.show(this, "请稍后...");
		getNewsListTask(news.getChannelId());
	}

	/**
	 * Called on every outcome, including offline and server failure, so the list never stays stuck
	 * showing a spinner.
	 */
	public void onLoad() {
		xView.stopRefresh();
		xView.stopLoadMore();
		xView.setRefreshTime(Utility.getStringDate());
	}

	@Override
	public void onRefresh() {
		isRefreshing = true;
		getNewsListTask(news.getChannelId());
	}

	@Override
	public void onLoadMore() {
		isRefreshing = false;
		getNewsListTask(news.getChannelId());
	}

	@Override
	public void onClickItem(int position) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
}
