/*
 * Home screen that shows the current community's data and reloads it from the server on every
 * resume. onCreate binds the views, opens the database helper and the "CommunityFile" preferences,
 * then runs a one-time check for a newer app version. onResume starts five independent GET
 * requests: community info, top news, services, hot activities and recommendations. Four of their
 * callbacks store the parsed result in a field and post a message to the handler, which rebuilds
 * the matching view; the recommendations callback fills its image slots directly. Picking a
 * community returns through onActivityResult to a guest login that stores the new token and
 * communities, then calls onResume to refetch everything.
 */
package com.lanrelio.communitycloud.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.adapter.ActivityListAdapter;
import com.lanrelio.communitycloud.adapter.HomeServiceAdapter;
import com.lanrelio.communitycloud.adapter.ImageAdapter;
import com.lanrelio.communitycloud.db.DBManger;
import com.lanrelio.communitycloud.http.AsyncHttpResponseHandler;
import com.lanrelio.communitycloud.http.HttpUtil;
import com.lanrelio.communitycloud.http.JsonHelper;
import com.lanrelio.communitycloud.http.RequestParams;
import com.lanrelio.communitycloud.type.Activitys;
import com.lanrelio.communitycloud.type.Community;
import com.lanrelio.communitycloud.type.CommunityAddressData;
import com.lanrelio.communitycloud.type.HomeRecommended;
import com.lanrelio.communitycloud.type.IType;
import com.lanrelio.communitycloud.type.News;
import com.lanrelio.communitycloud.type.Services;
import com.lanrelio.communitycloud.type.User;
import com.lanrelio.communitycloud.utils.ActivityUtil;
import com.lanrelio.communitycloud.utils.ExitActivityUtil;
import com.lanrelio.communitycloud.utils.LogTool;
import com.lanrelio.communitycloud.utils.NetworkUtils;
import com.lanrelio.communitycloud.utils.StringUtil;
import com.lanrelio.communitycloud.utils.Utility;
import com.lanrelio.communitycloud.viewflow.CircleFlowIndicator;
import com.lanrelio.communitycloud.viewflow.ViewFlow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页面
 * 
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Preferences and the editor are kept for the activity's life; the editor writes communityId
	 * after a community is picked and loginTime after a guest login.
	 */
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private GridView serviceView;
	private ListView activityView;
	private TextView changeCommm;
	/**
	 * Community picked on the area selection screen; onActivityResult replaces it and
	 * visitorsLogin sends its id.
	 */
	private Community item = new Community();
	private ScrollView scrollView;
	private CircleFlowIndicator indic;
	private ActivityListAdapter activityAdapter;
	private HomeServiceAdapter serviceAdapter;
	/**
	 * Services and activitys stay null until their responses arrive; the callbacks assign them
	 * before posting the message that makes the handler read them.
	 */
	private List<Services> services = null;
	private List<Activitys> activitys = null;
	private DisplayImageOptions serviceOptions;
	private DisplayImageOptions activitysOptions;
	/**
	 * Stays null until a getCommunityInfo response carries usable data; until then the handler
	 * leaves the title unchanged.
	 */
	private CommunityAddressData communityAddressData = null;
	private RelativeLayout goMessage;
	private DBManger helper;
	private FrameLayout framelayout;
	private ViewFlow viewFlow;
	private TextView title;
	private ImageAdapter imageAdapter;
	private List<News> news;
	private LinearLayout moreView;
	private ArrayList<HomeRecommended> homeRecommendeds; // 首页优惠推荐信息
	/**
	 * Four fixed slots whose index equals the list index used by onClick and goWebPage;
	 * recommendations past the fourth are never shown.
	 */
	private ImageView[] recommendedImages = new ImageView[4];
	/**
	 * Each network callback posts one of these codes, so every view update runs in handleMessage
	 * instead of inside the callback.
	 */
	private static final int CHANGE_IMG = 0;
	private static final int CHANGE_SERVICE = 1;
	private static final int CHANGE_ACTIVITY = 2;
	private static final int CHANGE_TITLE = 3;
	/**
	 * Created without a Looper argument, the handler uses the looper of the thread that builds the
	 * activity, which is the main thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHANGE_IMG:
				setTopImg();
				break;
			case CHANGE_SERVICE:
				// A fresh adapter is built on each message, so a second resume replaces the grid's
				// contents instead of adding to them.
				serviceAdapter = new HomeServiceAdapter(HomeActivity.this,
						services, serviceOptions);
				serviceView.setAdapter(serviceAdapter);
				break;
			case CHANGE_ACTIVITY:
				activityAdapter = new ActivityListAdapter(HomeActivity.this,
						activitys, activitysOptions);
				activityView.setAdapter(activityAdapter);
				// Must run after setAdapter, because the height method reads the adapter back from
				// activityView and returns early when it is null.
				setListViewHeightBasedOnChildren(activityView);
				break;
			case CHANGE_TITLE:
				if (null != communityAddressData) {
					// Concatenating with "" means a null alias is shown as the text "null" rather
					// than passed as null.
					title.setText(communityAddressData.getAlias() + "");
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		helper = new DBManger(this);
		sp = getSharedPreferences("CommunityFile", Context.MODE_PRIVATE);
		editor = sp.edit();
		// initView must run before any request, since the handler and every callback use the view
		// fields it assigns.
		initView();
		// 获取最新版本
		getLatestVersionTask();
	}

	private void initView() {
		WindowManager wm = (WindowManager) getBaseContext().getSystemService(
				Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		title = (TextView) findViewById(R.id.title);
		serviceView = (GridView) findViewById(R.id.serviceView);
		activityView = (ListView) findViewById(R.id.activityList);
		goMessage = (RelativeLayout) findViewById(R.id.goMessage);
		goMessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this,
						MessageListActivity.class);
				startActivity(intent);
			}
		});

		moreView = (LinearLayout) findViewById(R.id.moreView);
		moreView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(HomeActivity.this,
						MoreHotActivity.class);
				startActivity(intent);
			}
		});

		framelayout = (FrameLayout) findViewById(R.id.framelayout);
		ViewGroup.LayoutParams lp = framelayout.getLayoutParams();
		// The banner's height is one third of the screen width; a 1080-pixel-wide display gives a
		// 360-pixel-high banner.
		lp.height = width / 3;
		framelayout.setLayoutParams(lp);

		viewFlow = (ViewFlow) findViewById(R.id.viewflow);
		indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
		// Built once and reused; setTopImg only swaps the news list it holds.
		imageAdapter = new ImageAdapter(this);

		scrollView = (ScrollView) findViewById(R.id.scrollView);
		changeCommm = (TextView) findViewById(R.id.left_btn);
		changeCommm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转至地址选择页面
				ActivityUtil.next(HomeActivity.this, AreaSelectActivity.class,
						null, 1);
			}
		});

		// Ids recommended1 to recommended4 map to slots 0 to 3, matching the cases in onClick.
		recommendedImages[0] = (ImageView) findViewById(R.id.recommended1);
		recommendedImages[1] = (ImageView) findViewById(R.id.recommended2);
		recommendedImages[2] = (ImageView) findViewById(R.id.recommended3);
		recommendedImages[3] = (ImageView) findViewById(R.id.recommended4);
	}

	/**
	 * 获取优惠信息
	 * */
	private void getPreferentialInfo() {
		// With no network, nothing is requested and no message is shown.
		if (NetworkUtils.checkNetWork()) {
			RequestParams params = new RequestParams();
			params.put("tokenId", CcApplication.getInstance().getTokenId());
			HttpUtil.get(UriHelper.getUrl("preferentialInfo"), params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							// The parsed list is applied straight from the callback, without a
							// handler message.
							homeRecommendeds = JsonHelper
									.homeRecommendedListHelper(new String(
											responseBody));
							setRecommendedIfo();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							showToastMsg("访问服务器失败!");
						}
					});
		}
	}

	/**
	 * 设置优惠推荐信息
	 */
	private void setRecommendedIfo() {
		if (null != homeRecommendeds && homeRecommendeds.size() > 0) {
			// Stops at the shorter of the list and the four slots: six recommendations fill all
			// four slots, two fill only slots 0 and 1.
			for (int i = 0; i < homeRecommendeds.size()
					&& i < recommendedImages.length; i++) {
				String url = homeRecommendeds.get(i).getTitlePicture();
				// Any address starting with "http" (https included) is used as is; a relative path
				// such as "img/a.png" becomes BASE_IP_IMAGE + "img/a.png".
				if (!url.startsWith("http")) {
					url = UriHelper.BASE_IP_IMAGE + url;
				}
				ImageLoader.getInstance().displayImage(url,
						recommendedImages[i]);
				// The activity itself is the listener; onClick maps the view id back to the slot
				// index.
				recommendedImages[i].setOnClickListener(this);

			}
		}
	}

	private void getService() {
		// Built on every call, before the network check, with the avatar drawable for the loading,
		// empty-address and failure cases.
		serviceOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.avatar) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.avatar) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.avatar) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory() // 设置下载的图片是否缓存在内存中
				.cacheOnDisc() // 设置下载的图片是否缓存在SD卡中
				.build(); // 创建配置过得DisplayImageOption对象

		if (NetworkUtils.checkNetWork()) {
			RequestParams params = new RequestParams();
			params.put("tokenId", CcApplication.getInstance().getTokenId());
			// Asks for at most six services, starting from first = 1.
			params.put("first", 1);
			params.put("count", 6);
			LogTool.d("获取服务的连接地址：", UriHelper.getUrl("services/getIndexService"));
			HttpUtil.get(UriHelper.getUrl("services/getIndexService"), params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							LogTool.d("TAG-获取首页服务", new String(responseBody));
							// A response that fails ifNetSuccess takes the same path in three
							// requests: call ExitActivityUtil's finishActivity, open LoginActivity
							// and empty the user_data and community_data tables.
							if (!StringUtil
									.ifNetSuccess(new String(responseBody))) {
								ExitActivityUtil.getInstance().finishActivity();
								ActivityUtil.next(HomeActivity.this,
										LoginActivity.class);
								helper.deleteTable("user_data");
								helper.deleteTable("community_data");
							} else {
								Map<String, Object> map = JsonHelper
										.ServicesHelper(new String(responseBody));
								// The helper returns a map; the list is read under the key
								// "services" with an unchecked cast.
								services = (List<Services>) map.get("services");
								Message msg = handler.obtainMessage();
								msg.what = CHANGE_SERVICE;
								handler.sendMessage(msg);
							}

						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							LoadingDialog.hide();
							showToastMsg("访问服务器失败!");
							LogTool.d("获取首页服务失败", "获取首页服务失败");

						}
					});
		}
	}

	private void getHotActivity() {
		if (NetworkUtils.checkNetWork()) {
			// Unlike the service options, these are built only when the network check passes.
			activitysOptions = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.ad_default_img) // 设置图片下载期间显示的图片
					.showImageForEmptyUri(R.drawable.ad_default_img) // 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.ad_default_img) // 设置图片加载或解码过程中发生错误显示的图片
					.cacheInMemory() // 设置下载的图片是否缓存在内存中
					.cacheOnDisc() // 设置下载的图片是否缓存在SD卡中
					.build(); // 创建配置过得DisplayImageOption对象
			RequestParams params = new RequestParams();
			params.put("tokenId", CcApplication.getInstance().getTokenId());
			// Reads the current community, so a current community must already be set in
			// CcApplication.
			params.put("communityId", CcApplication.getInstance()
					.getCurrentComm().getCommunityId());
			// Asks for at most five hot activities.
			params.put("num", 5);
			HttpUtil.get(UriHelper.getUrl("index/hotActivity"), params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							LogTool.d("获取的热门活动数据：", new String(responseBody));
							if (!StringUtil
									.ifNetSuccess(new String(responseBody))) {
								ExitActivityUtil.getInstance().finishActivity();
								ActivityUtil.next(HomeActivity.this,
										LoginActivity.class);
								helper.deleteTable("user_data");
								helper.deleteTable("community_data");
							} else {
								activitys = JsonHelper
										.ActivitysHelper(new String(
												responseBody));
								Message msg = handler.obtainMessage();
								msg.what = CHANGE_ACTIVITY;
								handler.sendMessage(msg);
							}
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

	private void getTop() {

		if (NetworkUtils.checkNetWork()) {
			RequestParams params = new RequestParams();
			params.put("tokenId", CcApplication.getInstance().getTokenId());
			params.put("communityId", CcApplication.getInstance()
					.getCurrentComm().getCommunityId());
			// Asks for at most three top news entries for the carousel.
			params.put("num", 3);
			Log.v("获取轮播图片需要的id", " "
					+ CcApplication.getInstance().getCurrentComm()
							.getCommunityId());
			// Both callbacks hide this dialog, so it closes on success and on failure.
			LoadingDialog.show(this, "请稍后");
			HttpUtil.get(UriHelper.getUrl("index/topNews"), params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							LoadingDialog.hide();
							LogTool.d("获取轮播图片数据", new String(responseBody));
							news = JsonHelper.newsHelper(new String(responseBody));
							Message msg = handler.obtainMessage();
							msg.what = CHANGE_IMG;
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

	/**
	 * 获取当前社区信息
	 */
	private void getCommunityInfo() {
		if (NetworkUtils.checkNetWork()) {
			RequestParams params = new RequestParams();
			params.put("tokenId", CcApplication.getInstance().getTokenId());
			params.put("communityId", CcApplication.getInstance()
					.getCurrentComm().getCommunityId());
			LoadingDialog.show(this, "请稍后");
			HttpUtil.get(UriHelper.getUrl("region/getCommunityInfo"), params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							
							LoadingDialog.hide();
							LogTool.d("获取社区信息", new String(responseBody));
							if (!StringUtil
									.ifNetSuccess(new String(responseBody))) {
								ExitActivityUtil.getInstance().finishActivity();
								ActivityUtil.next(HomeActivity.this,
										LoginActivity.class);
								helper.deleteTable("user_data");
								helper.deleteTable("community_data");
							} else {
								Gson gson = new Gson();
								// Data stays null when the body is not valid JSON or has no "data"
								// key; the stack trace is printed and the title message is still
								// sent.
								String data = null;
								try {
									JSONObject json = new JSONObject(
											new String(responseBody));
									data = json.getString("data");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// The strings "null" and "[]" count as no data; the field then
								// keeps its earlier value and the handler shows the previous
								// alias.
								if (null != data && !data.equals("null")
										&& !data.equals("[]")) {
									communityAddressData = gson.fromJson(data,
											CommunityAddressData.class);
								}
								Message msg = handler.obtainMessage();
								msg.what = CHANGE_TITLE;
								handler.sendMessage(msg);
							}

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

	private void setTopImg() {
		// Expects news to be non-null, since its size is read below.
		imageAdapter.setNews(news);
		viewFlow.setParentScrollView(scrollView);
		viewFlow.setAdapter(imageAdapter);
		// The side buffer equals the number of news entries, three at most given the request's
		// num.
		viewFlow.setmSideBuffer(news.size());
		viewFlow.setFlowIndicator(indic);
		// 10000 ms, ten seconds, between automatic advances.
		viewFlow.setTimeSpan(10000);
		viewFlow.setSelection(40000);
		viewFlow.startAutoFlowTimer();
	}

	/**
	 * Sizes a list to the sum of its row heights plus dividers so every row is laid out at once;
	 * it reads the adapter from activityView, which is the list its only caller passes.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		ActivityListAdapter listAdapter = (ActivityListAdapter) activityView
				.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// A measure spec of 0 means UNSPECIFIED with size 0, so each row reports its natural
			// height.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers fall only between rows: five rows of 200 px with a 2 px divider give 1000 + 2 ×
		// 4 = 1008; with no rows, max keeps the divider count at 0.
		params.height = totalHeight
				+ (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume, including the one visitorsLogin triggers, refetches all five sections;
		// replies may arrive in any order because each updates its own view.
		getCommunityInfo();
		getTop();
		getService();
		getHotActivity();
		getPreferentialInfo();
	}

	/**
	 * 获取最新版本信息
	 */
	private void getLatestVersionTask() {
		// 判断网络链接是否可用
		if (!NetworkUtils.checkNetWork()) {
			showToastMsg("当前网络不可用!");
		} else {
			RequestParams params = new RequestParams();
			// Runs once from onCreate; both callbacks hide the dialog.
			LoadingDialog.show(this, "请稍后...");
			HttpUtil.get(UriHelper.getUrl("version/latestVer"), params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							LoadingDialog.hide();
							LogTool.d("版本信息", new String(responseBody));
							Map<String, Object> map = JsonHelper
									.VersionInfoHelper(new String(responseBody));
							IType itype = (IType) map.get("itype");
							// When the version response reports no success, nothing is shown.
							if (!itype.success) {

							} else {
								// 新版本号
								String versionNum = (String) map
										.get("versionNum");
								// 版本说明
								String versionInfo = (String) map
										.get("versionInfo");
								// 新版本号是否大于当前版本的判断
								boolean result = Utility.compare(versionNum,
										Utility.getVersion(HomeActivity.this));
								if (result) {
									// The download address carries the current token as its query
									// parameter.
									DownloadDialog dialog = new DownloadDialog(
											HomeActivity.this,
											UriHelper.BASE_HTTP_URL
													+ "version/download?"
													+ "tokenId="
													+ CcApplication
															.getInstance()
															.getTokenId());
									dialog.show();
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode为0时为切换社区按钮选择社区。
		if (resultCode == 0 && null != data) {
			// The chosen community's id is written to preferences before the guest login, so it is
			// kept even if that login fails.
			item = (Community) data.getExtras().getSerializable("community");
			editor.putString("communityId", item.getCommunityId());
			editor.commit();
			item.setIsDefault(1);
			visitorsLogin();
		}
	}

	private void visitorsLogin() {
		if (!NetworkUtils.checkNetWork()) {
			showToastMsg("当前网络不可用!");
		} else {
			LoadingDialog.show(this, "请稍后");
			RequestParams params = new RequestParams();
			// The guest login sends only the community id, no token.
			params.put("communityId", item.getCommunityId());
			HttpUtil.post(UriHelper.getUrl("guestLogin"), params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							LoadingDialog.hide();
							// 响应中含有tokenId，不记录响应内容
							LogTool.d("登陆结果", String.valueOf(statusCode));
							Map<String, Object> result = JsonHelper
									.LoginHelper(new String(responseBody));
							// 用户信息
							User user = (User) result.get("user");

							List<Community> temp = (List<Community>) result
									.get("communitys");
							LogTool.d("登陆结果", "1111");
							// On success the stored user and community rows are emptied first,
							// then refilled from this response.
							if (user.success) {
								helper.deleteTable("user_data");
								helper.deleteTable("community_data");
								// 获取系统时间
								SimpleDateFormat formatter = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm:ss");
								Date curDate = new Date(System
										.currentTimeMillis());// 获取当前时间
								showToastMsg("登陆成功");
								editor.putString("loginTime",
										formatter.format(curDate));
								editor.commit();
								// Only the token and user id are copied into the stored user.
								User user1 = new User();
								user1.setTokenId(user.getTokenId());
								user1.setUserId(user.getUserId());
								helper.addUser(user1);
								CcApplication.getInstance().setUserId(
										user.getUserId());
								CcApplication.getInstance().setTokenId(
										user.getTokenId());
								// With an empty community list, the tables stay empty and the
								// current community in CcApplication is left unchanged.
								if (temp.size() != 0) {
									helper.addCommunity(temp);
									CcApplication.getInstance()
											.setCommunityUser(temp);
									CcApplication.getInstance().setCurrentComm(
											temp.get(0));
								}
								// Calling onResume directly reruns all five requests with the new
								// token and community.
								HomeActivity.this.onResume();
							} else {
								showToastMsg(user.message);
							}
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.recommended1: // 优惠推荐
			goWebPage(0);
			break;
		case R.id.recommended2:
			goWebPage(1);
			break;
		case R.id.recommended3:
			goWebPage(2);
			break;
		case R.id.recommended4:
			goWebPage(3);
			break;
		default:
			break;
		}
	}

	private void goWebPage(int i) {
		// Guards the index so a slot clicked before the list arrives, or beyond its size, does
		// nothing.
		if (null != homeRecommendeds && homeRecommendeds.size() > 0
				&& i < homeRecommendeds.size()) {
			String serviceId = homeRecommendeds.get(i).getServiceId();
			switch (serviceId) {
			// One fixed service id opens a native screen instead of a web page.
			case "xinchengyinxiang":
				Intent intent = new Intent(this, NewImpressionActivity.class);
				startActivity(intent);
				break;

			default:
				Intent intent1 = new Intent(this, ServiceWebActivity.class);
				Bundle bundle = new Bundle();
				String text = homeRecommendeds.get(i).getTxt();
				String url = homeRecommendeds.get(i).getExternalUrl();
				// A non-empty text, other than the literal "null", takes priority: a content page
				// is built from the item's id and the token, ignoring the external address.
				if (!TextUtils.isEmpty(text) && !text.equals("null")) {
					url = UriHelper.getPath("preferentialContent?"
							+ "id="
							+ homeRecommendeds.get(i).getId()
							+ "&tokenId="
							+ CcApplication.getInstance()
									.getTokenId());

					bundle.putSerializable("url", url);
					intent1.putExtras(bundle);
					startActivity(intent1);
				} else {
					// Otherwise the external address is used; for type "2" it is a relative path,
					// so "pay/index" becomes SERVICE_PATH + "pay/index?tokenId=" + token. If both
					// fields are empty, nothing opens.
					if (!TextUtils.isEmpty(url) && !url.equals("null")) {
						if (homeRecommendeds.get(i).getType().equals("2")) {
							url = UriHelper.SERVICE_PATH
									+ url
									+ "?tokenId="
									+ CcApplication.getInstance()
											.getTokenId();
						}
						bundle.putSerializable("url", url);
						intent1.putExtras(bundle);
						startActivity(intent1);
					}
				}
				break;
			}

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the database helper that onCreate opened.
		helper.closeDB();
	}

}
