/*
 * Runs a tag-based search screen. On start it asks the server for up to 8 recommended tags and
 * lists them. Tapping a tag, or tapping the search button with text entered, requests matching
 * content into a paged pull-to-refresh list. Network callbacks store their results in fields and
 * post messages to a main-thread Handler, which switches between the tag container and the result
 * list. The isRefreshing flag must be set before each getNewsListTask call: it decides whether the
 * request restarts at page 0 and clears old rows, or appends the next page.
 */
package com.lanrelio.communitycloud.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.adapter.DynamicAdapter;
import com.lanrelio.communitycloud.adapter.HotEventAdapter;
import com.lanrelio.communitycloud.adapter.TagListAdapter;
import com.lanrelio.communitycloud.db.DBManger;
import com.lanrelio.communitycloud.http.AsyncHttpResponseHandler;
import com.lanrelio.communitycloud.http.HttpUtil;
import com.lanrelio.communitycloud.http.JsonHelper;
import com.lanrelio.communitycloud.http.JsonHttpResponseHandler;
import com.lanrelio.communitycloud.http.RequestParams;
import com.lanrelio.communitycloud.type.News;
import com.lanrelio.communitycloud.type.Tag;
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
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity implements View.OnClickListener,
		XListView.IXListViewListener, SwitchBroadcastHelper.SwitchBroadcastListenser {

	private XListView newsListView;
	private boolean isRefreshing = false;
	private ImageButton searchBtn;
	private ListView hotEventListView;
	private EditText searchEdit;
	private DBManger db;
	private TextView noneData;// 无数据时候的显示

	private DynamicAdapter adapter;
	private HotEventAdapter eventAdapter;// 热门活动推荐适配器
	private TagListAdapter tagAdapter;
	private DisplayImageOptions options;

	private LinearLayout hotEventView;// 热门活动显示容器

	private SwitchBroadcastHelper helper;
	private String helpername;

	private static final int CHANGE_NEWS = 0;// 获取到热门活动
	private static final int CHANGE_SEARCH_RESULT = 1;// 搜索到了结果
	private static final int CHANGE_TAGS = 2;// 更新tags
	
	private String keyWord;// 关键字
	private List<News> news;//热门活动推荐
	private ArrayList<Tag> tags;  
	/**
	 * Created during field setup of the activity, so it is bound to the main looper and
	 * handleMessage runs on the UI thread. The callbacks fill the news or tags fields before
	 * sending the message, so the adapters read fresh data here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHANGE_NEWS:// 获取到热门活动
				hotEventView.setVisibility(View.VISIBLE);// 显示热门活动推荐
				newsListView.setVisibility(View.GONE);
				// news is filled by getNewsList just before CHANGE_NEWS is posted.
				eventAdapter.setNews(news);
				eventAdapter.notifyDataSetChanged();
				break;
			case CHANGE_SEARCH_RESULT:// 获取列表
				hotEventView.setVisibility(View.GONE);// 隐藏热门活动推荐
				newsListView.setVisibility(View.VISIBLE);// 显示列表
				break;
			case CHANGE_TAGS://获取tag成功
				hotEventView.setVisibility(View.VISIBLE);// 显示标签容器
				newsListView.setVisibility(View.GONE);// 隐藏列表
				noneData.setVisibility(View.GONE);
				tagAdapter.setTags(tags);
				tagAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_layout);
		setHeader("搜索");
		back(this);

		initView();
		getTags();//推荐标签
	}

	private void initView() {
		searchEdit = (EditText) findViewById(R.id.search_edit); // 搜索内容
		searchBtn = (ImageButton) findViewById(R.id.search_btn);
		searchBtn.setOnClickListener(this);
		noneData = (TextView) findViewById(R.id.none_data);// 无数据提醒
		hotEventView = (LinearLayout) findViewById(R.id.hot_event_container);
		hotEventListView = (ListView) findViewById(R.id.listview);
		tagAdapter = new TagListAdapter(this);
		hotEventListView.setAdapter(tagAdapter);
		
		hotEventListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list positions match the tags field, because tagAdapter receives that same
				// list in CHANGE_TAGS.
				keyWord = tags.get(position).getName();
				searchEdit.setText(keyWord);
				searchEdit.setSelection(keyWord.length());
				// Starts a new search from the first page, with the tag name as the keyword.
				prepare();
			}
		});
		newsListView = (XListView) findViewById(R.id.newslist);

		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.nopicture)
				.showImageForEmptyUri(R.drawable.nopicture)
				.showImageOnFail(R.drawable.nopicture).cacheInMemory()
				.cacheOnDisc().build();
		adapter = new DynamicAdapter(this, options);
		newsListView.setAdapter(adapter);
		newsListView.setPullLoadEnable(true);
		newsListView.setPullRefreshEnable(true);
		newsListView.setXListViewListener(this);

		db = new DBManger(this);

		// The helper delivers changed, updateComms and updateComm callbacks to this activity until
		// onDestroy detaches it.
		helper = new SwitchBroadcastHelper(this);
		helper.init();
		helper.addListener(this);

		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only an emptied box acts here; typing text does not search until the button or a
				// tag is tapped.
				if(TextUtils.isEmpty(s.toString())){
					// No tags are loaded yet, for example because the first request failed, so
					// they are fetched again; otherwise the loaded tags are shown without a
					// request.
					if(tags==null||tags.size()<=0){
						getTags();//热门标签
					}else{
						hotEventView.setVisibility(View.VISIBLE);// 显示标签容器
						newsListView.setVisibility(View.GONE);// 隐藏列表
						noneData.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	/**
	 * Setting isRefreshing to true makes getNewsListTask ask for offset 0 and clear the previous
	 * results.
	 */
	private void prepare() {
		LoadingDialog.show(this, "加载中...");
		isRefreshing = true;
		getNewsListTask();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_btn:
			// An empty box is ignored, so keyWord keeps its last value.
			if (!TextUtils.isEmpty(searchEdit.getText().toString())) {
				keyWord = searchEdit.getText().toString();
				prepare();
			}
			break;
		}
	}

	/**
	 * Requests three top news items for the current community and, on success, posts CHANGE_NEWS
	 * so the handler fills eventAdapter and shows the hot event container.
	 */
	private void getNewsList() {
		if (NetworkUtils.checkNetWork()) {
			RequestParams params = new RequestParams();
			params.put("tokenId", CcApplication.getInstance().getTokenId());// Token
			params.put("communityId", CcApplication.getInstance()
					.getCurrentComm().getCommunityId());// 社区
			params.put("num", 3);// 每次获取的数目

			Log.v("获取轮播图片需要的id",
					" "
							+ CcApplication.getInstance().getCurrentComm()
									.getCommunityId());

			LoadingDialog.show(this, "请稍后");// 加载中的提醒框
			HttpUtil.get(UriHelper.getUrl("index/topNews"), params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							LoadingDialog.hide();
							LogTool.d("获取轮播图片数据", new String(responseBody));
							news = JsonHelper.newsHelper(new String(
									responseBody));
							Message msg = handler.obtainMessage();
							msg.what = CHANGE_NEWS;
							handler.sendMessage(msg);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							LoadingDialog.hide();
							showToastMsg("访问服务器失败!");
						}
					});
		}
	}

	// 获取推荐标签
	private void getTags() {
		if (!NetworkUtils.checkNetWork()) {
			showToastMsg("当前网络不可用!");
		} else {
			RequestParams params = new RequestParams();
			params.put("tokenId", CcApplication.getInstance().getTokenId());
			params.put("count", 8);
			HttpUtil.get(UriHelper.getUrl("/getTags"), params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							// A response that fails the session check sends the user to the login
							// screen and empties the stored user and community tables.
							if (!StringUtil.ifNetSuccess(response.toString())) {
								ActivityUtil.next(SearchActivity.this,
										LoginActivity.class);
								db.deleteTable("user_data");
								db.deleteTable("community_data");
							} else {
								try {
									// When success is false, tags keeps its old value and nothing
									// is posted.
									if (response.getBoolean("success")) {
										// The data field holds a JSON array string that Gson turns
										// into a list of Tag.
										tags = new Gson()
												.fromJson(
														response.getString("data"),
														new TypeToken<ArrayList<Tag>>() {
														}.getType());
										Message msg = handler.obtainMessage();
										msg.what = CHANGE_TAGS;
										handler.sendMessage(msg);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable,
								JSONObject errorResponse) {
							// A failed tag request leaves the screen as it is, apart from the
							// toast.
							LoadingDialog.hide();
							showToastMsg("访问服务器失败!");
						}
					});
		}
	}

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
	protected void onDestroy() {
		// Detaches this activity from the helper created in initView before the helper itself is
		// destroyed.
		super.onDestroy();
		helper.removeListener(this);
		helper.destroy();
	}

	@Override
	public void onRefresh() {
		isRefreshing = true;
		getNewsListTask();
	}

	@Override
	public void onLoadMore() {
		// false makes getNewsListTask request the adapter's current page and append the rows.
		isRefreshing = false;
		getNewsListTask();
	}

	@Override
	public void onClickItem(int postion) {

	}

	/**
	 * 结束刷新和加载更多
	 */
	public void onLoad() {
		// Stops both the header and footer spinners of the list and stamps the current time as the
		// last refresh time.
		newsListView.stopRefresh();
		newsListView.stopLoadMore();
		newsListView.setRefreshTime(Utility.getStringDate());
	}

	/**
	 * 获取数据
	 */
	public void getNewsListTask() {
		// The mode is copied into a final local, so the callback clears or appends according to
		// the mode at request time, even if onRefresh or onLoadMore changes the field before the
		// response arrives.
		final boolean refreshing = isRefreshing;
		if (!NetworkUtils.checkNetWork()) {
			LoadingDialog.hide();
			showToastMsg("当前网络不可用!");
			onLoad();
		} else {
			// The offset is pageCount * page. With a pageCount of 10 and getCurPage() returning 2,
			// first is 20; a refresh always sends first = 0.
			int page = refreshing ? 0 : adapter.getCurPage();
			RequestParams params = new RequestParams();
			params.put("tokenId", CcApplication.getInstance().getTokenId());
			params.put("first", adapter.pageCount * page);
			params.put("count", adapter.pageCount);// 每次获取的数目
			params.put("channelId", "100|200");
			// The search box text or the chosen tag name is sent as the tag to match.
			params.put("tagName", keyWord);
			
			//请求根据标签获取资讯或者活动列表
			String uri = "/getContentByTag";
			LogTool.d("uri", UriHelper.getUrl(uri));
			HttpUtil.get(UriHelper.getUrl(uri), params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							LoadingDialog.hide();
							System.out.println(new String(responseBody));
							LogTool.d("数据列表", new String(responseBody));
							if (!StringUtil.ifNetSuccess(new String(
									responseBody))) {
								ActivityUtil.next(SearchActivity.this,
										LoginActivity.class);
								db.deleteTable("user_data");
								db.deleteTable("community_data");
							} else {
								Map<String, Object> data = new HashMap<String, Object>();
								List<News> datalist = new ArrayList<News>();
								datalist = (List<News>) JsonHelper
										.newsHelper(new String(responseBody));
								// JsonHelper.success and JsonHelper.message are static fields,
								// read right after newsHelper has parsed this response.
								if (JsonHelper.success) {
									// An empty result with no listed rows left shows the no-data
									// hint. The result list is still made visible, so the hint
									// appears in place of the tags.
									if (datalist.size() <= 0
											&& (refreshing || adapter.getCount() <= 0)) {
										noneData.setVisibility(View.VISIBLE);// 显示无搜索结果
									} else {
										noneData.setVisibility(View.GONE);
									}
									Message msg = handler.obtainMessage();
									msg.what = CHANGE_SEARCH_RESULT;
									handler.sendMessage(msg);
									// The old rows are cleared before addRecord, so a refresh
									// replaces the results instead of adding to them.
									if (refreshing) {
										adapter.clearData();
									}
									if (datalist != null) {
										adapter.addRecord(datalist);
										adapter.notifyDataSetChanged();
									}
									// Load-more stays on only when a full page arrives. With a
									// pageCount of 10, 10 rows keep it enabled, while 7 rows
									// disable it.
									if (datalist != null
											&& datalist.size() >= adapter.pageCount) {
										newsListView.setPullLoadEnable(true);
									} else
										newsListView.setPullLoadEnable(false);
									onLoad();
								} else {
									// A failed search keeps the current list and shows the
									// server's message.
									onLoad();
									showToastMsg(JsonHelper.message);
								}

							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							// Closes the dialog from prepare and stops the list spinners, so the
							// next pull can start again.
							LoadingDialog.hide();
							showToastMsg("访问服务器失败!");
							onLoad();
						}
					});
		}
	}
}
