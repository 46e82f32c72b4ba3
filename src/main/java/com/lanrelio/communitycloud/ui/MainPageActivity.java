/*
 * Home screen that loads and shows community content and keeps push registration current. onCreate
 * must run first: it registers the push broadcast receiver, builds the DBManger, binds every view
 * and checks the server's latest version. Each onResume then resets the hot-activity labels, sends
 * push tags and an alias, and starts asynchronous requests for top news, one hot activity (then
 * its sign-up count) and two service lists (type 200 and type 300), each callback filling its own
 * views when it arrives. The hot-activity, sign-up count and service callbacks send the user to
 * login and clear two cached tables when a response fails the success check. Taps route to other
 * screens or, through enterService, record a service view and open its detail.
 */
package com.lanrelio.communitycloud.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.adapter.ImageAdapter;
import com.lanrelio.communitycloud.db.DBManger;
import com.lanrelio.communitycloud.http.AsyncHttpResponseHandler;
import com.lanrelio.communitycloud.http.HttpUtil;
import com.lanrelio.communitycloud.http.JsonHelper;
import com.lanrelio.communitycloud.http.RequestParams;
import com.lanrelio.communitycloud.type.Community;
import com.lanrelio.communitycloud.type.IType;
import com.lanrelio.communitycloud.type.News;
import com.lanrelio.communitycloud.type.Services;
import com.lanrelio.communitycloud.utils.ActivityUtil;
import com.lanrelio.communitycloud.utils.ExitActivityUtil;
import com.lanrelio.communitycloud.utils.JpushUtil;
import com.lanrelio.communitycloud.utils.LogTool;
import com.lanrelio.communitycloud.utils.NetworkUtils;
import com.lanrelio.communitycloud.utils.StringUtil;
import com.lanrelio.communitycloud.utils.Utility;
import com.lanrelio.communitycloud.viewflow.CircleFlowIndicator;
import com.lanrelio.communitycloud.viewflow.ViewFlow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;

/**
 * @describe 主界面
 */
public class MainPageActivity extends BaseActivity implements View.OnClickListener {

	public static final String KEY_EXTRAS = "extras";
	public static final String KEY_ID = "keyid";
	/**
	 * Extra key that MessageReceiver reads the pushed message text from.
	 */
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_TITLE = "title";
	/**
	 * MessageReceiver reacts only to broadcasts carrying exactly this action string.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";

	/**
	 * Set true in onResume and false in onPause; being static, one value is shared by every
	 * instance and readable from other classes.
	 */
	public static boolean isForeground = false;

	private MessageReceiver mMessageReceiver;

	private LinearLayout moreInterActivity;

	// 热门活动
	private News hotActivity = null;
	/**
	 * Title, source and sign-up count labels for the hot activity; onResume resets all three to
	 * placeholder text before new requests start.
	 */
	private TextView hotTitle;
	private TextView hotFrom;
	private TextView hotCount;
	private LinearLayout activityLayout;

	// 可点击的跳转布局
	private RelativeLayout gotoMessage;
	private RelativeLayout goLocation;

	// 政府服务的跳转布局
	private LinearLayout morezhenfu;

	// 第三方服务跳转布局
	private LinearLayout moresanfan;

	/**
	 * Tap targets for slots 0 to 3 of each service list; onClick passes the slot index to
	 * enterService.
	 */
	private LinearLayout zhenfu1, zhenfu2, zhenfu3, zhenfu4;
	private LinearLayout sanfan1, sanfan2, sanfan3, sanfan4;
	private ImageView serviceImage;
	private TextView serviceText;
	/**
	 * Unread-count badge, shown only when getMessage finds a non-zero count.
	 */
	private TextView weiduxiaoxiTextView;
	
	// 政府服务列表

	private List<Services> government;
	/**
	 * Both service lists stay null until their responses arrive and are replaced on each one;
	 * enterService checks for null before indexing.
	 */
	private List<Services> thirdparty;

	// 未读消息数量

	private int weiduxiaoxi = 0;

	// 新闻，用于滚动条显示
	private List<News> news;
	/**
	 * Carousel rebuilt by the handler each time a topNews response replaces news.
	 */
	private ViewFlow viewFlow;
	private CircleFlowIndicator indic;

	// 图片加载及缓存
	private DisplayImageOptions options;
	/**
	 * One listener shared by every service logo load, so each logo fades in only on its first
	 * display.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	// 加载数据使用的消息接口
	private Handler handler = new Handler() {
		// The Handler is built without a looper argument, so this runs on the thread that created
		// the activity; what 1 is posted by the topNews success callback after news is assigned.
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 1:

				viewFlow.setmSideBuffer(news.size());
				viewFlow.setFlowIndicator(indic);
				viewFlow.setTimeSpan(10000);
				viewFlow.setSelection(40000);
				// The adapter is set after the buffer, indicator and timing, and the auto timer
				// starts only once the adapter exists.
				viewFlow.setAdapter(new ImageAdapter(MainPageActivity.this, news));
				viewFlow.startAutoFlowTimer();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myinfo_new);

		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		registerMessageReceiver(); // used for receive msg
		// Must exist before onResume first runs, because getMessage and the session-expiry
		// branches use it.
		helper = new DBManger(this);
		init();
		// Binds every view field; onResume and all callbacks write to these, so this must run
		// before them.
		initView();
		// Runs once per creation, unlike the data loads, which rerun on every onResume.
		getLatestVersionTask();

	}

	/**
	 * Starts four independent requests; their callbacks may finish in any order, and each writes
	 * only its own views or fields.
	 */
	private void initData() {

		gettopNewsTask();
		getHotActivityTask();
		getGovernment();
		getThirdPartyService();
	}

	/**
	 * Asks for three top news items of the current community; without network it shows a toast and
	 * returns before any loading dialog appears.
	 */
	private void gettopNewsTask() {

		if (!NetworkUtils.checkNetWork()) {
			showToastMsg("\u5f53\u524d\u7f51\u7edc\u4e0d\u53ef\u7528!");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("tokenId", CcApplication.getInstance().getTokenId());
		params.put("communityId", CcApplication.getInstance().getCurrentComm()
				.getCommunityId());
		params.put("num", 3);

		Log.v("需要的id",
				" "
						+ CcApplication.getInstance().getCurrentComm()
								.getCommunityId());
		LoadingDialog.show(this, "\u8bf7\u7a0d\u540e");

		HttpUtil.get(UriHelper.getUrl("index/topNews"), params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {

						LoadingDialog.hide();
						LogTool.d("获取的数据", new String(responseBody));
						Map<String, Object> maps = new HashMap<String, Object>();
						news = new ArrayList<News>();

						news = JsonHelper
								.newsHelper(new String(responseBody));

						// Posting through the handler sets up the carousel only after news holds
						// the parsed list.
						Message message = handler.obtainMessage();
						message.what = 1;
						message.sendToTarget();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						LoadingDialog.hide();

						showToastMsg("\u8bbf\u95ee\u670d\u52a1\u5668\u5931\u8d25!");
					}
				});
	}

	/**
	 * Requests one hot activity; on a valid response it keeps the first item, starts the sign-up
	 * count request for its id and fills title and source. An empty list leaves the placeholders
	 * set in onResume.
	 */
	public void getHotActivityTask() {
		if (!NetworkUtils.checkNetWork()) {
			return;
		}

		RequestParams params = new RequestParams();
		params.put("tokenId", CcApplication.getInstance().getTokenId());
		params.put("communityId", CcApplication.getInstance().getCurrentComm()
				.getCommunityId());
		params.put("num", 1);

		HttpUtil.get(UriHelper.getUrl("index/hotActivity"), params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {

						LoadingDialog.hide();
						LogTool.d("数据列表——————————1111", new String(responseBody));
						// 当返回信息说Token值失效时，跳转到登录界面，并清除数据库的缓存数据
						if (!StringUtil.ifNetSuccess(new String(responseBody))) {
							// This session-expiry handling is repeated in the count and both
							// service callbacks; change all four together.
							ExitActivityUtil.getInstance().finishActivity();
							ActivityUtil.next(MainPageActivity.this,
									LoginActivity.class);
							helper.deleteTable("user_data");
							helper.deleteTable("community_data");

						} else {
							Map<String, Object> maps = new HashMap<String, Object>();
							List<News> mNews = JsonHelper
									.newsHelper(new String(responseBody));

							if (mNews != null && mNews.size() != 0) {
								hotActivity = mNews.get(0);

								// The count request starts before the labels are filled; its own
								// callback sets hotCount later.
								getApplyNum("" + hotActivity.getId());

								String title = hotActivity.getTitle();
								if (title != null) {
									// Title cut to at most 10 characters: a 14-character title
									// shows its first 10, a 6-character one shows whole.
									hotTitle.setText(title.substring(0,
											title.length() > 10 ? 10 : title
													.length()));
								} else {
									hotTitle.setText("没有标题");
								}
								String froms = hotActivity.getOrigin();
								// Source counts as missing when null, empty or the literal text
								// "null"; otherwise at most 5 characters follow the label, e.g. a
								// 7-character source shows its first 5.
								if (froms != null && !froms.equals("null")
										&& froms.length() > 0) {
									hotFrom.setText("来源："
											+ froms.substring(0, froms.length() > 5 ? 5
													: froms.length()));
								} else {
									hotFrom.setText("来源：");
								}
							}
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						LoadingDialog.hide();

						showToastMsg("\u8bbf\u95ee\u670d\u52a1\u5668\u5931\u8d25!");
					}
				});
	}


	/**
	 * Database access created in onCreate; used for the unread count and for clearing tables when
	 * a session expires.
	 */
	private DBManger helper;

	/**
	 * Resets the hot labels first so old values are not shown while new requests run, then
	 * refreshes push registration, all data and the unread badge each time the screen returns.
	 */
	@Override
	protected void onResume() {

		hotCount.setText("报名数：0");
		hotTitle.setText("没有标题");
		hotFrom.setText("来源：");

		isForeground = true;

		String mauth = CcApplication.getInstance().getUserId_2();
		String mtokenId = CcApplication.getInstance().getTokenId();
		String mcommuniyId = CcApplication.getInstance().getCurrentComm()
				.getCommunityId();

		// Three values joined by commas, e.g. token abc, user 7, community 12 give "abc,7,12",
		// which setTag splits back into a set.
		String tags = mtokenId + "," + mauth + "," + mcommuniyId;
		
		setTag(tags);
		// The alias is the same fixed string for every user.
		setAlias("sampletest");
		
		initData();

		getMessage();
		// Paired with JPushInterface.onPause in onPause.
		JPushInterface.onResume(getApplicationContext());

		super.onResume();

		// 获取当前城市并传递显示
		List<Community> comms = CcApplication.getInstance().getCommunityUser();
		Community comm = null;
		// The loop does not break, so when several communities are marked default the last match
		// wins; with none, the current community's county is used.
		for (Community community : comms) {
			if (community.getIsDefault() == 1) {
				comm = community;
			}
		}
		if (comm != null) {
			setHeader(comm.getCounty());
		}else {
			setHeader(CcApplication.getInstance().getCurrentComm().getCounty());
		}
	}

	@Override
	protected void onPause() {
		isForeground = false;
		JPushInterface.onPause(getApplicationContext());
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in onCreate, tying the receiver to this activity's
		// lifetime.
		unregisterReceiver(mMessageReceiver);
	}

	/**
	 * Logos use the avatar drawable while loading, for an empty URI and on failure, and are cached
	 * in memory and on disc; every view gets this activity as its click listener, dispatched by id
	 * in onClick.
	 */
	private void initView() {
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.avatar)
				.showImageForEmptyUri(R.drawable.avatar)
				.showImageOnFail(R.drawable.avatar).cacheInMemory()
				.cacheOnDisc().build();

		viewFlow = (ViewFlow) findViewById(R.id.viewflow);
		indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
		moreInterActivity = (LinearLayout) findViewById(R.id.hotMore);

		hotTitle = (TextView) findViewById(R.id.hotTitle);
		hotFrom = (TextView) findViewById(R.id.hotFrom);
		hotCount = (TextView) findViewById(R.id.hotCounts);
		activityLayout = (LinearLayout) findViewById(R.id.hotestactivity);

		gotoMessage = (RelativeLayout) findViewById(R.id.goMessage);
		goLocation = (RelativeLayout) findViewById(R.id.goLocation);

		morezhenfu = (LinearLayout) findViewById(R.id.moreZhenfu);
		moresanfan = (LinearLayout) findViewById(R.id.moreSanfang);

		zhenfu1 = (LinearLayout) findViewById(R.id.zhenfu1);
		zhenfu2 = (LinearLayout) findViewById(R.id.zhenfu2);
		zhenfu3 = (LinearLayout) findViewById(R.id.zhenfu3);
		zhenfu4 = (LinearLayout) findViewById(R.id.zhenfu4);
		sanfan1 = (LinearLayout) findViewById(R.id.sanfang1);
		sanfan2 = (LinearLayout) findViewById(R.id.sanfang2);
		sanfan3 = (LinearLayout) findViewById(R.id.sanfang3);
		sanfan4 = (LinearLayout) findViewById(R.id.sanfang4);

		weiduxiaoxiTextView = (TextView) findViewById(R.id.messageText);

		moreInterActivity.setOnClickListener(this);
		activityLayout.setOnClickListener(this);
		gotoMessage.setOnClickListener(this);
		goLocation.setOnClickListener(this);
		morezhenfu.setOnClickListener(this);
		moresanfan.setOnClickListener(this);

		zhenfu1.setOnClickListener(this);
		zhenfu2.setOnClickListener(this);
		zhenfu3.setOnClickListener(this);
		zhenfu4.setOnClickListener(this);
		sanfan1.setOnClickListener(this);
		sanfan2.setOnClickListener(this);
		sanfan3.setOnClickListener(this);
		sanfan4.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		// Service slot ids map to indexes 0 to 3; enterService ignores an index past the end of
		// the loaded list.
		switch (v.getId()) {
		case R.id.goMessage:
			Intent goIntent = new Intent(this, MessageListActivity.class);
			startActivity(goIntent);
			break;
		case R.id.goLocation:
			Intent goLocationIntent = new Intent(this,
					YellowPagesActivity.class);
			startActivity(goLocationIntent);
			break;
			
		case R.id.hotestactivity:
			// Ignored until a hot-activity response has set hotActivity.
			if (hotActivity != null) {
				Intent activityIntent = new Intent(this,
						CommunityActivityActivity.class);
				activityIntent.putExtra("detail", hotActivity);
				startActivity(activityIntent);
			}
			break;
		case R.id.hotMore:
			Intent intent = new Intent();
			intent.setClass(this, MoreInterActivity.class);
			startActivity(intent);
			break;
		// 点击跳转至政府服务
		case R.id.moreZhenfu:

			Intent governmentIntent = new Intent(this,
					GovernmentServiceActivity.class);
			startActivity(governmentIntent);
			break;
			//分别点击跳转至服务详情
		case R.id.zhenfu1:
			enterService(government, 0);
			break;
		case R.id.zhenfu2:
			enterService(government, 1);
			break;
		case R.id.zhenfu3:
			enterService(government, 2);
			break;
		case R.id.zhenfu4:
			enterService(government, 3);
			break;
		case R.id.moreSanfang:
			//点击跳转至第三方服务
			Intent thirdpartIntent = new Intent(this,
					ThirdpartyServiceActivity.class);
			startActivity(thirdpartIntent);
			break;
		case R.id.sanfang1:
			enterService(thirdparty, 0);
			break;
		case R.id.sanfang2:
			enterService(thirdparty, 1);
			break;
		case R.id.sanfang3:
			enterService(thirdparty, 2);
			break;
		case R.id.sanfang4:
			enterService(thirdparty, 3);
			break;
		}

	}

	/**
	 * @describe 获取政府服务数据
	 */
	public void getGovernment() {
		LogTool.d("获取政府服务==============", "获取政府服务================");
		if (!NetworkUtils.checkNetWork()) {
			return;
		}

		// Type 200, starting at 1, with the count taken from ServiceHelp.GOVERNMENTNUMBER; results
		// fill the GOVERNMENTIMAGE and GOVERNMENTTEXT slots.
		RequestParams params = new RequestParams();
		params.put("tokenId", CcApplication.getInstance().getTokenId());
		params.put("type", "200");
		params.put("first", 1);
		params.put("count", ServiceHelp.GOVERNMENTNUMBER);

		LogTool.d("链接地址：==============", UriHelper.getUrl("user/frequencyService"));
		HttpUtil.get(UriHelper.getUrl("user/frequencyService"), params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						LogTool.d("onSuccess==============", "onSuccess================");
						LoadingDialog.hide();
						LogTool.d("数据列表22222", new String(responseBody));
						// 当返回信息说Token值失效时，跳转到登录界面，并清除数据库的缓存数据
						if (!StringUtil.ifNetSuccess(new String(responseBody))) {
							ExitActivityUtil.getInstance().finishActivity();
							ActivityUtil.next(MainPageActivity.this,
									LoginActivity.class);
							helper.deleteTable("user_data");
							helper.deleteTable("community_data");

						} else {
							List<Services> mList = new ArrayList<Services>();
							Map<String, Object> mMap = JsonHelper.ServicesInfoHleper(new String(
											responseBody));

							// If the parsed map has no list under "services", government becomes
							// null, which setGovernmentService treats as empty and hides every
							// slot.
							government = (List<Services>) mMap.get("services");

							setGovernmentService(
									ServiceHelp.GOVERNMENTIMAGE,
									ServiceHelp.GOVERNMENTTEXT, government);
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						LoadingDialog.hide();
						showToastMsg("\u8bbf\u95ee\u670d\u52a1\u5668\u5931\u8d25!");
					}
				});
	}

	/**
	 * @describe 获取第三方服务数据
	 */
	public void getThirdPartyService() {
		// Unlike getGovernment, this shows a toast when offline.
		if (!NetworkUtils.checkNetWork()) {
			showToastMsg("\u5f53\u524d\u7f51\u7edc\u4e0d\u53ef\u7528!");
			return;
		}

		RequestParams params = new RequestParams();
		params.put("tokenId", CcApplication.getInstance().getTokenId());
		// Type 300 with count ServiceHelp.THIRDPARTYNUMBER; same endpoint and parsing as the
		// government request.
		params.put("type", "300");
		params.put("first", 1);
		params.put("count", ServiceHelp.THIRDPARTYNUMBER);

		LogTool.d("链接地址：==============", UriHelper.getUrl("user/frequencyService"));
		HttpUtil.get(UriHelper.getUrl("user/frequencyService"), params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						LoadingDialog.hide();

						// 当返回信息说Token值失效时，跳转到登录界面，并清除数据库的缓存数据
						if (!StringUtil.ifNetSuccess(new String(responseBody))) {
							ExitActivityUtil.getInstance().finishActivity();
							ActivityUtil.next(MainPageActivity.this,
									LoginActivity.class);
							helper.deleteTable("user_data");
							helper.deleteTable("community_data");

						} else {
							List<Services> mList = new ArrayList<Services>();
							Map<String, Object> mMap = JsonHelper.ServicesInfoHleper(new String(
											responseBody));

							thirdparty = (List<Services>) mMap
									.get("services");

							// Reuses the same filler with the third-party id arrays.
							setGovernmentService(ServiceHelp.THIRDPARTYIMAG,
									ServiceHelp.THIRDPARTYTEXT, thirdparty);
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						LoadingDialog.hide();
						showToastMsg("\u8bbf\u95ee\u670d\u52a1\u5668\u5931\u8d25!");
					}
				});
	}

	/**
	 * @describe 设置首页的政府服务和第三方服务
	 * @param imageID
	 *            图片组件id
	 * @param textID
	 *            文字组件id
	 * @param list
	 *            服务列表信息
	 */
	public void setGovernmentService(int[] imageID, int[] textID,
			List<Services> list) {

		// Non-empty list: slot i is filled from item i, so both id arrays need at least
		// list.size() entries, and slots past the list length keep their earlier state. Null or
		// empty list: every slot in imageID is hidden, using the same index into textID.
		if (list != null && list.size() != 0) {
			for (int i = 0; i < list.size(); i++) {

				serviceImage = (ImageView) findViewById(imageID[i]);
				serviceText = (TextView) findViewById(textID[i]);

				// 设置文本信息
				serviceText.setVisibility(View.VISIBLE);
				// Names longer than 4 characters show their first 3 plus "..", e.g. a 6-character
				// name shows 3 characters and ".."; names of 4 or fewer show whole.
				if (list.get(i).getName().length() > 4) {
					serviceText.setText(list.get(i).getName()
							.subSequence(0, 3) + "..");
				} else {
					serviceText.setText(list.get(i).getName());
				}
				// 第一：设置图片logo链接，第二：判断链接获取状态，通过显示和隐藏设置显示图片

				if (list.get(i).getLogoPath() != null
						&& !list.get(i).getLogoPath().equals("")
						&& !list.get(i).getLogoPath().equals("null")) {

					// A logo is shown only for a path that is non-empty and not the literal
					// "null"; the path is appended to UriHelper.BASE_IP_IMAGE.
					serviceImage.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(UriHelper.BASE_IP_IMAGE + list.get(i).getLogoPath(), 
							serviceImage, options,	animateFirstListener);
				}else {
					serviceImage.setVisibility(View.GONE);
				}
			}
		} else {
			for (int i = 0; i < imageID.length; i++) {
				serviceImage = (ImageView) findViewById(imageID[i]);
				serviceText = (TextView) findViewById(textID[i]);

				serviceImage.setVisibility(View.GONE);
				serviceText.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * @describe 根据活动id获取报名人数
	 * @param id
	 *            活动id
	 */
	public void getApplyNum(String id) {
		LogTool.d("报名人数==============", "报名人数================");
		if (!NetworkUtils.checkNetWork()) {
			return;
		}

		RequestParams params = new RequestParams();
		params.put("tokenId", CcApplication.getInstance().getTokenId());
		// The id is the hot activity's id turned into a string by the caller.
		params.put("id", id);

		LogTool.d("链接地址：==============", UriHelper.getUrl("getApplyNum"));
		HttpUtil.get(UriHelper.getUrl("getApplyNum"), params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						LogTool.d("onSuccess==============", "onSuccess================");
						LoadingDialog.hide();
						LogTool.d("返回的结果人数", new String(responseBody));

						// 当返回信息说Token值失效时，跳转到登录界面，并清除数据库的缓存数据
						if (!StringUtil.ifNetSuccess(new String(responseBody))) {
							ExitActivityUtil.getInstance().finishActivity();
							ActivityUtil.next(MainPageActivity.this,
									LoginActivity.class);
							helper.deleteTable("user_data");
							helper.deleteTable("community_data");

						} else {
							// Parses the body straight into IType; its data is shown as the count,
							// and null or the text "null" shows 0.
							Gson gson = new Gson();

							IType count = gson.fromJson(
									new String(responseBody), IType.class);

							if (count != null && count.getData() != null
									&& !count.getData().equals("null")) {

								hotCount.setText("报名数：" + count.getData());

							} else {
								hotCount.setText("报名数：0");
							}
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						LoadingDialog.hide();
						showToastMsg("\u8bbf\u95ee\u670d\u52a1\u5668\u5931\u8d25!");
					}
				});
	}

	/**
	 * @describe 获取未读消息
	 */
	private void getMessage() {
		// Counts rows flagged "N" in the local database; the badge is hidden at zero and capped at
		// 100, e.g. 250 shows "100".
		weiduxiaoxi = helper.getMessageCloesCounts("N");
		Log.v("未读消息", "" + weiduxiaoxi);
		if (weiduxiaoxi != 0) {
			weiduxiaoxiTextView.setVisibility(View.VISIBLE);
			weiduxiaoxiTextView.setText("" + (weiduxiaoxi <= 100 ? weiduxiaoxi : 100));
		} else {
			weiduxiaoxiTextView.setVisibility(View.GONE);
		}
	}

	/**
	 * Fades an image in over 500 ms only the first time its URI finishes loading; later loads of
	 * the same URI appear without animation, and a null bitmap is skipped.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so every listener shares this record across threads; entries
		 * are only ever added.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/***************************** jpush *****************************************/

	public void registerMessageReceiver() {
		// One action at priority 1000; each matching broadcast makes the receiver reload the
		// unread badge.
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(1000);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	private void init() {
		// Runs in onCreate, before the tag and alias calls made in onResume.
		JPushInterface.init(getApplicationContext());// 初始化 JPush
	}

	private void setCostomMsg(String msg) {

	}

	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Other actions are ignored; for a match the badge count is reread from the database.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				getMessage(); // 重新给显示未读消息布局赋值
				String showMsg = "message : " + messge + "\n";
				setCostomMsg(showMsg + "");
			}
		}
	}

	/** 
	 * @param tagsText
	 *            多个tag用逗号“,”分隔
	 */
	private void setTag(String tagsText) {
		// 检查 tag 的有效性
		String tag = tagsText.trim();
		if (TextUtils.isEmpty(tag)) {
			return;
		}

		// ","隔开的多个 转换成 Set
		String[] sArray = tag.split(",");
		// LinkedHashSet drops duplicates and keeps first-seen order, e.g. "a,b,a" becomes {a, b}.
		Set<String> tagSet = new LinkedHashSet<String>();
		for (String sTagItme : sArray) {
			// One invalid item drops the whole set: nothing is sent, so the tags registered
			// earlier stay in place.
			if (!JpushUtil.isValidTagAndAlias(sTagItme)) {
				
				return;
			}
			tagSet.add(sTagItme);
		}

		// Routed through jpushHandler so a timeout retry can resend the same message type later.
		jpushHandler.sendMessage(jpushHandler.obtainMessage(MSG_SET_TAGS, tagSet));
	}

	private void setAlias(String aliasText) {
		String alias = aliasText.trim();
		if (TextUtils.isEmpty(alias)) {
			return;
		}

		// An invalid alias returns without sending anything.
		if (!JpushUtil.isValidTagAndAlias(alias)) {
			
			return;
		}

		jpushHandler.sendMessage(jpushHandler.obtainMessage(MSG_SET_ALIAS, alias));
	}

	/**
	 * Message codes for jpushHandler only; the data handler uses its own code 1.
	 */
	private static final int MSG_SET_ALIAS = 1001;
	private static final int MSG_SET_TAGS = 1002;

	/**
	 * Each call sets either the alias or the tags, passing null for the other, and reports to the
	 * matching callback.
	 */
	private final Handler jpushHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:
				JPushInterface.setAliasAndTags(getApplicationContext(),
						(String) msg.obj, null, mAliasCallback);
				break;

			case MSG_SET_TAGS:
				JPushInterface.setAliasAndTags(getApplicationContext(), null,
						(Set<String>) msg.obj, mTagsCallback);
				break;

			default:
				
			}
		}
	};

	/**
	 * Code 0 ends quietly; code 6002 queues the same alias again only while a connection is
	 * present; any other code is not retried.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				break;

			case 6002:
				// 超时，60秒后重试
				if (JpushUtil.isConnected(getApplicationContext())) {
					jpushHandler.sendMessageDelayed(jpushHandler.obtainMessage(
							MSG_SET_ALIAS, alias), 1000 * 60);
				}
				break;

			default:
				logs = "Failed with errorCode = " + code;
				
			}

			
		}

	};

	/**
	 * Same retry rule as the alias callback, but the returned tag set is what gets queued again.
	 */
	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				break;

			case 6002:
				// 超时，60秒后重试
				if (JpushUtil.isConnected(getApplicationContext())) {
					jpushHandler.sendMessageDelayed(jpushHandler.obtainMessage(
							MSG_SET_TAGS, tags), 1000 * 60);
				}
				break;

			default:
				logs = "Failed with errorCode = " + code;
				
			}

			
		}

	};

	/**
	 * @describe 通过点击跳转至将要访问的服务
	 * @param mList 服务缓存数据
	 * @param i 指定的服务序列
	 */
	public void enterService(List<Services> mList, int i){
		
		//传递指定服务上传访问信息
		if (mList != null && i+1 <= mList.size() && mList.get(i) != null) {
			// The guard i+1 <= size means i < size, e.g. with 2 loaded services, slots 2 and 3 do
			// nothing.
			RequestParams params = new RequestParams();
			params.put("tokenId", CcApplication.getInstance().getTokenId());
			params.put("communityId", CcApplication.getInstance().getCurrentComm().getCommunityId());
			params.put("serviceId", mList.get(i).getServiceId());
			
			// The view record is not awaited: the detail screen opens right after the request is
			// sent, and its result is only logged.
			HttpUtil.get(UriHelper.getUrl("user/viewServiceRecord"), params,new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
							
							LogTool.d("记录访问", "已经记录访问记录");
							LoadingDialog.hide();

						}

						@Override
						public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
							LoadingDialog.hide();
							LogTool.d("记录访问", " 访问失败");

						}
					});
			
			//界面跳转动作
			Intent detailIntent = new Intent(this, ServicesDetailActivity.class);
			// The Services object itself goes in the extra, so it must be passable through an
			// Intent.
			detailIntent.putExtra("serviceContent", mList.get(i));
			startActivity(detailIntent);
		}
		
	}
	/**
	 * @describe 清空存在已加载数据的部件
	 */
	public void clearService (){
		
	}
	
	/**
	 * @describe 通过与json数据对比获取最新版本号
	 */
	private void getLatestVersionTask() {
		if (!NetworkUtils.checkNetWork()) {
			showToastMsg("\u5f53\u524d\u7f51\u7edc\u4e0d\u53ef\u7528!");
			return;
		}
		// Empty params: this request sends no token, unlike the others.
		RequestParams params = new RequestParams();

		LoadingDialog.show(this, "\u8bf7\u7a0d\u540e...");

		HttpUtil.get(UriHelper.getUrl("version/latestVer"), params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {

						LoadingDialog.hide();
						LogTool.d("版本信息", new String(responseBody));
						// 比较版本号，提示更新，下载
						Map<String, Object> maps = JsonHelper.VersionInfoHelper(new String(
										responseBody));
						
						IType itype = (IType) maps.get("itype");
						
						if (itype.success) {
							String versionNum = (String) maps.get("versionNum");
							String versionInfo = (String) maps.get("versionInfo");
							// Utility.compare, given the server's versionNum and the installed
							// version, decides whether the download dialog appears.
							boolean flag = Utility.compare(versionNum, Utility.getVersion(MainPageActivity.this));
							if (flag) {
								// 弹出对话框，提示有新版本并下载
								new DownloadDialog(MainPageActivity.this,UriHelper.BASE_HTTP_URL+ "version/download?tokenId=" + CcApplication.getInstance().getTokenId()).show();
								Log.v("文件下载地址",UriHelper.BASE_HTTP_URL+ "version/download");
							}
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						LoadingDialog.hide();
					}
				});
	}

	
}
