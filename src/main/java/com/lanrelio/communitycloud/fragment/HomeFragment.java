/*
 * Home tab that reloads its content on every resume while the network is up, firing four
 * asynchronous requests: the service grid, the weather line, top news and hot activities. News and
 * activities share six image-and-title slots, news in 0 to 2 and activities in 3 to 5, filled
 * through showSlot. Service and activity responses are checked by tokenExpired, which sends the
 * user to login and wipes the stored user and community tables. A tap on contact us toggles a
 * popup.
 */
package com.lanrelio.communitycloud.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.adapter.HomeServiceAdapter;
import com.lanrelio.communitycloud.db.DBManger;
import com.lanrelio.communitycloud.http.AsyncHttpResponseHandler;
import com.lanrelio.communitycloud.http.HttpUtil;
import com.lanrelio.communitycloud.http.JsonHelper;
import com.lanrelio.communitycloud.http.RequestParams;
import com.lanrelio.communitycloud.type.Activitys;
import com.lanrelio.communitycloud.type.News;
import com.lanrelio.communitycloud.type.Services;
import com.lanrelio.communitycloud.ui.ActivityApplyActivity;
import com.lanrelio.communitycloud.ui.BaseActivity;
import com.lanrelio.communitycloud.ui.CcApplication;
import com.lanrelio.communitycloud.ui.LoadingDialog;
import com.lanrelio.communitycloud.ui.LoginActivity;
import com.lanrelio.communitycloud.ui.ServiceWebActivity;
import com.lanrelio.communitycloud.ui.UriHelper;
import com.lanrelio.communitycloud.utils.ActivityUtil;
import com.lanrelio.communitycloud.utils.ExitActivityUtil;
import com.lanrelio.communitycloud.utils.LogTool;
import com.lanrelio.communitycloud.utils.NetworkUtils;
import com.lanrelio.communitycloud.utils.StringUtil;
import com.lanrelio.communitycloud.utils.Utility;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import mobile.wonders.wdyun.util.MetaDataUtil;

/**
 * 首页（NewMainActivity 的 home 选项卡）：服务网格、天气、头条资讯（位置 0-2）、热门活动（位置 3-5）、联系我们。
 * 每次 onResume 都重新加载。
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {

	/** 天气服务地址；清单的 meta-data WEATHER_URL 不为空时替换它 */
	private static final String WEATHER_URL = "http://apis.baidu.com/apistore/weatherservice/weather";

	/**
	 * Cached in onCreateView and used by every callback for toasts, navigation, dialogs and the
	 * database helper.
	 */
	private BaseActivity activity;
	/**
	 * Database helper used only when a token expires, to clear user_data and community_data.
	 */
	private DBManger helper;
	private GridView serviceView;
	private TextView weather;
	private TextView contactUs;
	private PopupWindow contactUsPop;
	/**
	 * Six slots, bound by id in onCreateView: indexes 0 to 2 take top news and 3 to 5 take hot
	 * activities.
	 */
	private ImageView[] recommendedImages = new ImageView[6];
	private TextView[] recommendedTexts = new TextView[6];
	/**
	 * Service icons fall back to the avatar drawable, while slot images below use the ad
	 * placeholder; both cache in memory and on disc.
	 */
	private DisplayImageOptions serviceOptions = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.avatar).showImageForEmptyUri(R.drawable.avatar).showImageOnFail(R.drawable.avatar)
			.cacheInMemory().cacheOnDisc().build();
	private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.ad_default_img).showImageForEmptyUri(R.drawable.ad_default_img)
			.showImageOnFail(R.drawable.ad_default_img).cacheInMemory().cacheOnDisc().build();

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		activity = (BaseActivity) getActivity();
		helper = new DBManger(activity);
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		serviceView = (GridView) view.findViewById(R.id.serviceView);
		weather = (TextView) view.findViewById(R.id.weather);
		contactUs = (TextView) view.findViewById(R.id.contact_us);
		contactUs.setOnClickListener(this);
		// The two id arrays are parallel, so slot i pairs images[i] with texts[i]; for example,
		// slot 0 is recommended1 with recommended_tv1.
		int[] images = { R.id.recommended1, R.id.recommended2, R.id.recommended3, R.id.recommended4, R.id.recommended5, R.id.recommended6 };
		int[] texts = { R.id.recommended_tv1, R.id.recommended_tv2, R.id.recommended_tv3, R.id.recommended_tv4, R.id.recommended_tv5, R.id.recommended_tv6 };
		for (int i = 0; i < 6; i++) {
			recommendedImages[i] = (ImageView) view.findViewById(images[i]);
			recommendedTexts[i] = (TextView) view.findViewById(texts[i]);
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// All four loads run again on each resume, so returning from another screen refreshes the
		// page. With no network nothing is requested, and the previous content stays.
		if (NetworkUtils.checkNetWork()) {
			getService();
			getWeatherInfo();
			getTop();
			getHotActivity();
		}
	}

	/**
	 * Shared by the news and activity requests; each call builds a fresh params object with the
	 * current token and community.
	 */
	private RequestParams communityParams() {
		RequestParams params = new RequestParams();
		params.put("tokenId", CcApplication.getInstance().getTokenId());
		params.put("communityId", CcApplication.getInstance().getCurrentComm().getCommunityId());
		// num is 3, matching the three slots each section has; the fill loops also stop at three.
		params.put("num", 3);
		return params;
	}

	/**
	 * 令牌失效：关闭页面、去登录并清掉本地用户和社区
	 */
	private boolean tokenExpired(String response) {
		// Returns false when StringUtil.ifNetSuccess accepts the response. Otherwise it finishes
		// the tracked activities, opens login, deletes the stored user and community tables and
		// returns true so the caller stops.
		if (StringUtil.ifNetSuccess(response)) {
			return false;
		}
		ExitActivityUtil.getInstance().finishActivity();
		ActivityUtil.next(activity, LoginActivity.class);
		helper.deleteTable("user_data");
		helper.deleteTable("community_data");
		return true;
	}

	// 获取首页服务
	private void getService() {
		RequestParams params = new RequestParams();
		params.put("tokenId", CcApplication.getInstance().getTokenId());
		// first 1 and count 8 set the range of services requested for the home grid.
		params.put("first", 1);
		params.put("count", 8);
		HttpUtil.get(UriHelper.getUrl("services/getIndexService"), params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				LogTool.d("TAG-获取首页服务", new String(responseBody));
				if (!tokenExpired(new String(responseBody))) {
					Map<String, Object> map = JsonHelper.ServicesHelper(new String(responseBody));
					// A new adapter is built on every successful load, replacing the previous
					// grid. An expired token leaves the grid as it was.
					serviceView.setAdapter(new HomeServiceAdapter(activity, (List<Services>) map.get("services"), serviceOptions));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				activity.showToastMsg("访问服务器失败!");
			}
		});
	}

	// 天气：城市作参数，apikey 放在共享客户端的请求头里，两个回调都要去掉
	private void getWeatherInfo() {
		RequestParams params = new RequestParams();
		params.put("citypinyin", "shanghai");
		// The key header goes on the shared client, so it applies to every request that client
		// sends until removed. Each callback below removes it.
		HttpUtil.getClient().addHeader("apikey", "YOUR_WEATHER_API_KEY");
		String url = (String) MetaDataUtil.getMetaData(activity, "WEATHER_URL");
		// An empty or missing WEATHER_URL meta-data value falls back to the built-in constant.
		HttpUtil.get(TextUtils.isEmpty(url) ? WEATHER_URL : url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				HttpUtil.getClient().removeHeader("apikey");
				try {
					// A response without retData leaves the previous weather text, and a body that
					// is not JSON is only logged.
					JSONObject retData = new JSONObject(new String(responseBody)).optJSONObject("retData");
					if (retData != null) {
						// For example, weather "sunny" with l_tmp 12 and h_tmp 20 shows as "sunny
						// 12-20º", three spaces, then today's date as yyyy/MM/dd.
						weather.setText(retData.optString("weather") + " " + retData.optString("l_tmp") + "-"
								+ retData.optString("h_tmp") + "º   " + new SimpleDateFormat("yyyy/MM/dd").format(new Date()));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Failure removes the header too, so a failed request does not leave the key on
				// the shared client.
				HttpUtil.getClient().removeHeader("apikey");
			}
		});
	}

	// 头条资讯，填位置 0-2，点击打开资讯网页
	private void getTop() {
		// Only this request shows the loading dialog, and both of its callbacks hide it.
		LoadingDialog.show(activity, "请稍后");
		HttpUtil.get(UriHelper.getUrl("index/topNews"), communityParams(), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				LoadingDialog.hide();
				// Unlike the service and activity loads, this response is not checked for an
				// expired token.
				List<News> news = JsonHelper.newsHelper(new String(responseBody));
				// Fills at most three slots. With only two news items, slot 2 keeps whatever it
				// showed before.
				for (int i = 0; i < news.size() && i < 3; i++) {
					// The id is copied into a final local so each click listener keeps its own
					// item's id.
					final int id = news.get(i).getId();
					showSlot(i, news.get(i).getContentImg(), news.get(i).getTitle(), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(activity, ServiceWebActivity.class);
							// The detail path carries the item id and the token, both read when
							// the user taps.
							intent.putExtra("url", UriHelper.getPath("/detailed?id=" + id + "&tokenId="
									+ CcApplication.getInstance().getTokenId()));
							startActivity(intent);
						}
					});
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				LoadingDialog.hide();
				activity.showToastMsg("访问服务器失败!");
			}
		});
	}

	// 热门活动，填位置 3-5，游客点击去登录，否则去活动报名
	private void getHotActivity() {
		HttpUtil.get(UriHelper.getUrl("index/hotActivity"), communityParams(), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				LogTool.d("获取的热门活动数据：", new String(responseBody));
				// An expired token returns here, before any activity slot changes.
				if (tokenExpired(new String(responseBody))) {
					return;
				}
				List<Activitys> activitys = JsonHelper.ActivitysHelper(new String(responseBody));
				for (int i = 0; i < activitys.size() && i < 3; i++) {
					final int id = activitys.get(i).getId();
					// Activity i goes to slot i + 3, so the first activity fills slot 3 and the
					// third fills slot 5.
					showSlot(i + 3, activitys.get(i).getContentImg(), activitys.get(i).getTitle(), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// A negative stored user id means a guest, who is sent to login
							// instead of the apply screen. parseInt throws if the stored id is not
							// numeric.
							if (Integer.parseInt(CcApplication.getInstance().getUserId_2()) < 0) {
								startActivity(new Intent(activity, LoginActivity.class));
							} else {
								Intent intent = new Intent(activity, ActivityApplyActivity.class);
								intent.putExtra("id", id);
								startActivity(intent);
							}
						}
					});
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				activity.showToastMsg("访问服务器失败!");
			}
		});
	}

	private void showSlot(int i, String img, String txt, View.OnClickListener listener) {
		// Relative paths get the image base address prefixed, while http or https URLs are used as
		// they are. A null img throws here.
		if (!img.startsWith("http")) {
			img = UriHelper.BASE_IP_IMAGE + img;
		}
		ImageLoader.getInstance().displayImage(img, recommendedImages[i], imageOptions);
		recommendedImages[i].setOnClickListener(listener);
		// An empty title or the literal text "null" shows as blank.
		recommendedTexts[i].setText(!TextUtils.isEmpty(txt) && !"null".equals(txt) ? txt : "");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.contact_us) {
			showContactUsPopWindow();
		}
	}

	private void showContactUsPopWindow() {
		// The popup is built once on first tap and reused; later taps only toggle it.
		if (contactUsPop == null) {
			View view = LayoutInflater.from(activity).inflate(R.layout.contact_us_pop_layout, null);
			// Width is 90 percent of the screen, for example 972 pixels on a 1080-pixel-wide
			// display; height is 70 dp converted to pixels.
			contactUsPop = new PopupWindow(view, (int) (getResources().getDisplayMetrics().widthPixels * 0.9),
					Utility.dp2px(activity, 70));
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the popup's own content also closes it.
					contactUsPop.dismiss();
				}
			});
			// The background drawable, together with focusable and outside-touchable, lets a tap
			// outside the popup dismiss it.
			contactUsPop.setBackgroundDrawable(new BitmapDrawable());
			contactUsPop.setFocusable(true);
			contactUsPop.setOutsideTouchable(true);
			contactUsPop.setAnimationStyle(android.R.style.Animation_Dialog);
		}
		// A tap while the popup is showing closes it instead of opening a second one.
		if (contactUsPop.isShowing()) {
			contactUsPop.dismiss();
		} else {
			contactUsPop.showAsDropDown(contactUs, 0, 0);
		}
	}
}
