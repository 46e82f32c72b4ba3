/*
 * Hosts a service web page in a WebView and exposes a JavaScript bridge named phone, through which
 * the page drives native actions: navigation, dialling, QR scanning, sharing, login and location.
 * onCreateView builds the page URL from a relative path plus the session token and a timestamp,
 * wires the WebView clients and loads the page. Results go back into the page by loading
 * javascript: URLs, from onActivityResult after a scan and from the location listener after a fix.
 * Bridge calls store share and login state in fields that showSharePopupWindow and onResume read
 * later, so those steps depend on the bridge call coming first.
 */
package com.lanrelio.communitycloud.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.adapter.ShareGridAdapter;
import com.lanrelio.communitycloud.type.News;
import com.lanrelio.communitycloud.ui.CcApplication;
import com.lanrelio.communitycloud.ui.LoginActivity;
import com.lanrelio.communitycloud.ui.NewMainActivity;
import com.lanrelio.communitycloud.ui.ServiceWebActivity;
import com.lanrelio.communitycloud.ui.ShareDetailActivity;
import com.lanrelio.communitycloud.ui.UriHelper;
import com.lanrelio.communitycloud.utils.ActivityUtil;
import com.lanrelio.communitycloud.utils.LogTool;
import com.lanrelio.communitycloud.zxing.view.MipcaActivityCapture;

import org.json.JSONObject;

/**
 * 服务页面
 */
public class ServiceFragment extends BaseFragment {
	/**
	 * Created in onCreateView; the bridge methods, onActivityResult and the location listener all
	 * load into it, so they assume the view has been built.
	 */
	private WebView mWebView;

	private PopupWindow shareWindow;
	/**
	 * Filled by the bridge's share call and read by every item of the share popup, so the popup is
	 * only meaningful after share has run.
	 */
	private News news;
	private View viewparent;
	/**
	 * Set together with newUrl by showLogin; onResume reloads newUrl once a user is logged in and
	 * then clears this flag, so the reload happens a single time.
	 */
	private boolean refresh = false;
	private String newUrl;
	private LocationClient mLocationClient;
	private MyLocationListener mMyLocationListener;
	/**
	 * Protected so that a subclass can replace it in setUrl before the token and host prefix are
	 * added.
	 */
	protected String url;

	/**
	 * Applied by BadiduLocation each time location is started; gcj02 is the coordinate type
	 * requested from the location client.
	 */
	private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
	private String tempcoor = "gcj02";
	private static final int SCANNIN_GREQUEST_CODE = 1;

	/**
	 * Bridge methods run off the UI thread, so goHome posts here, and the main activity switches
	 * to tab 0 on the handler's thread; under any other host activity nothing happens.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (getActivity() instanceof NewMainActivity) {
				((NewMainActivity) getActivity()).changeTab(0);
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_service, null);
		// The client is created and its listener registered here, but it only starts when the page
		// calls startLocationClient.
		mLocationClient = new LocationClient(getActivity()); // 声明LocationClient类
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener); // 注册监听函数
		mWebView = (WebView) view.findViewById(R.id.webView);
		viewparent = view.findViewById(R.id.parent);
		url = "/cc/services/fuwu/serve";
		// Lets a subclass change url before the token is appended.
		setUrl();
		// Example: /cc/services/fuwu/serve becomes /cc/services/fuwu/serve?tokenId=<token>, while
		// a URL that already ends in ? gets the parameter without a second ?.
		if (url.endsWith("?")) {
			url += "tokenId=" + CcApplication.getInstance().getTokenId();
		} else {
			url += "?tokenId=" + CcApplication.getInstance().getTokenId();
		}
		// Relative paths get the service host prefix; absolute URLs supplied by setUrl are left as
		// they are.
		if (!url.startsWith("http")) {
			url = UriHelper.SERVICE_PATH + url;
		}

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links that UriHelper.openOutside handles are consumed here; all others load in
				// this WebView with a timestamp parameter r, so each request URL is distinct.
				if (UriHelper.openOutside(view.getContext(), url)) {
					return true;
				}
				if (url.contains("?")) {
					view.loadUrl(url + "&r=" + System.currentTimeMillis());
				} else {
					view.loadUrl(url + "?r=" + System.currentTimeMillis());
				}
				LogTool.d("tag", url);
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler sslErrorHandler, SslError error) {
				// Any certificate error cancels the load instead of proceeding.
				sslErrorHandler.cancel();
			}

			// 重新提交表单
			@Override
			public void onFormResubmission(WebView view, Message dontResend, Message resend) {
				// A repeated form post is sent again without asking the user.
				resend.sendToTarget();
			}

		});
		mWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
			}

		});

		WebSettings websettings = mWebView.getSettings();

		websettings.setLoadWithOverviewMode(true);
		websettings.setJavaScriptEnabled(true);
		websettings.setBuiltInZoomControls(true);
		websettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		// Each public method below becomes callable from page script once registered as phone;
		// such calls arrive on a background thread, which is why the methods that touch the
		// WebView switch to the UI thread.
		@SuppressWarnings("all")
		Object object = new Object() {
			@JavascriptInterface
			public void closeWin() {
				ActivityUtil.goBack(getActivity());
			}

			@JavascriptInterface
			public void goBack() {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mWebView.goBack();
					}
				});
			}

			@JavascriptInterface
			public void openUrl(final String url, boolean isNewWin) {
				if (isNewWin) {
					Intent intentw = new Intent();
					Bundle bundle1 = new Bundle();
					bundle1.putSerializable("url", url);
					intentw.putExtras(bundle1);
					intentw.putExtra("url", url);
					intentw.setClass(getActivity(), ServiceWebActivity.class);
					startActivity(intentw);
				} else {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (UriHelper.openOutside(getActivity(), url)) {
								return;
							}
							if (url.contains("?")) {
								mWebView.loadUrl(url + "&r=" + System.currentTimeMillis());
							} else {
								mWebView.loadUrl(url + "?r=" + System.currentTimeMillis());
							}
						}
					});
				}
			}

			@JavascriptInterface
			public void callPhone(String phoneNum) {
				// ACTION_DIAL only fills the dialler with tel:<phoneNum>; the user still places
				// the call.
				Intent intent = new Intent(Intent.ACTION_DIAL);
				Uri data = Uri.parse("tel:" + phoneNum);
				intent.setData(data);
				startActivity(intent);
			}

			@JavascriptInterface
			public void scanCode() {
				Intent intent = new Intent();
				intent.setClass(getActivity(), MipcaActivityCapture.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Started from the fragment so that onActivityResult below receives the scanned
				// text under SCANNIN_GREQUEST_CODE.
				startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
			}

			@JavascriptInterface
			public void goBackPage() {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (mWebView.canGoBack()) {
							mWebView.goBack();
						}
					}
				});
			}

			@JavascriptInterface
			public void goHome() {
				// Routed through mHandler because this method runs on the bridge thread.
				mHandler.sendEmptyMessage(0);
			}

			/**
			 * 
			 * @param id
			 *            资讯Id
			 * @param titlte
			 *            资讯标题
			 * @param channelId
			 *            频道Id
			 * @param text
			 *            资讯内容
			 * @param description
			 *            资讯描述
			 */
			@JavascriptInterface
			public void share(int id, String titlte, int channelId, String text, String description) {
				// The News is built on the bridge thread and stored in the field before the popup
				// is shown on the UI thread, where the grid items read it.
				news = new News();
				news.setId(id);
				news.setDescription(description);
				news.setChannelId(channelId);
				news.setTitle(titlte);
				news.setTxt(text);
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showSharePopupWindow();
					}
				});
			}

			@JavascriptInterface
			public void showLogin(String url) {
				// Only URLs that UriHelper.isAppPage accepts are flagged for reload in onResume
				// after login.
				newUrl = url;
				refresh = UriHelper.isAppPage(url);
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}

			@JavascriptInterface
			public void startLocationClient() {// 启动百度定位
				BadiduLocation();
			}
		};
		// Registered under the name phone, which is how page script reaches the methods above.
		mWebView.addJavascriptInterface(object, "phone");
		if (url.contains("?")) {
			url += "&r=" + System.currentTimeMillis();
		} else {
			url += "?r=" + System.currentTimeMillis();
		}
		if (!url.startsWith("http")) {
			url = "http://" + url;
		}
		mWebView.loadUrl(url);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		int userId;
		// A missing or non-numeric user id counts as logged out (-1), so no reload happens.
		try {
			userId = Integer.parseInt(CcApplication.getInstance().getUserId_2());
		} catch (NumberFormatException e) {
			userId = -1;
			e.printStackTrace();
		}
		// A reload needs both a logged-in user and a pending showLogin request; the token is
		// appended directly to the stored URL.
		if (userId > 0 && refresh) {
			mWebView.loadUrl(newUrl + CcApplication.getInstance().getTokenId());
			refresh = false;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the location client together with the view it reports into.
		mLocationClient.stop();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SCANNIN_GREQUEST_CODE && resultCode == Activity.RESULT_OK) {
			// JSONObject.quote turns the scanned text into a quoted, escaped JavaScript string
			// literal, so quotes in the result cannot break the signIn call.
			mWebView.loadUrl("javascript:signIn(" + JSONObject.quote(data.getStringExtra("result")) + ")");
		}
	}

	/**
	 * Subclass hook for changing url before the token is appended; here the default path stays.
	 */
	protected void setUrl() {
	}

	/**
	 * popupwindow 分享
	 */
	private void showSharePopupWindow() {
		// The popup is built once, sized to the screen width and the parent view's height, and
		// then reused; later calls toggle it between shown and dismissed.
		if (shareWindow == null) {
			View shareView = LayoutInflater.from(getActivity()).inflate(R.layout.share_popup_window, null);
			DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			shareWindow = new PopupWindow(shareView, dm.widthPixels, viewparent.getHeight());
			GridView gridView = (GridView) shareView.findViewById(R.id.grid_view);
			gridView.setAdapter(new ShareGridAdapter(getActivity()));
			// Tapping the popup's background closes it.
			shareView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					shareWindow.dismiss();
				}
			});

			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					// Positions 0 to 6 open ShareDetailActivity with the stored news and the
					// chosen target's display name; position 7 copies a link instead; any position
					// then dismisses the window.
					switch (position) {
					case 0: {
						Intent intent = new Intent(getActivity(), ShareDetailActivity.class);
						intent.putExtra("detail", news);
						intent.putExtra("shareName", getResources().getString(R.string.weixin));
						startActivity(intent);
						break;
					}
					case 1: {
						Intent intent = new Intent(getActivity(), ShareDetailActivity.class);
						intent.putExtra("detail", news);
						intent.putExtra("shareName", getResources().getString(R.string.weixin_frend));
						startActivity(intent);
						break;
					}
					case 2: {
						Intent intent = new Intent(getActivity(), ShareDetailActivity.class);
						intent.putExtra("detail", news);
						intent.putExtra("shareName", getResources().getString(R.string.QQ));
						startActivity(intent);
						break;
					}
					case 3: {
						Intent intent = new Intent(getActivity(), ShareDetailActivity.class);
						intent.putExtra("detail", news);
						intent.putExtra("shareName", getResources().getString(R.string.Qzone));
						startActivity(intent);
						break;
					}
					case 4: {
						Intent intent = new Intent(getActivity(), ShareDetailActivity.class);
						intent.putExtra("detail", news);
						intent.putExtra("shareName", getResources().getString(R.string.xinlang_wb));
						startActivity(intent);
						break;
					}
					case 5: {
						Intent intent = new Intent(getActivity(), ShareDetailActivity.class);
						intent.putExtra("detail", news);
						intent.putExtra("shareName", getResources().getString(R.string.duanxin));
						startActivity(intent);
						break;
					}
					case 6: {
						Intent intent = new Intent(getActivity(), ShareDetailActivity.class);
						intent.putExtra("detail", news);
						intent.putExtra("shareName", getResources().getString(R.string.Email));
						startActivity(intent);
						break;
					}
					case 7: {
						ClipboardManager manager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
						// Example: news id 12 gives /detailed?id=12&tokenId=<token>, which
						// UriHelper.getPath turns into the copied text.
						ClipData clipData = ClipData.newPlainText("label", UriHelper.getPath("/detailed?id=" + news.getId() + "&tokenId=" + CcApplication.getInstance().getTokenId()));
						manager.setPrimaryClip(clipData);
						Toast.makeText(getActivity(), "已复制Url到黏贴板", Toast.LENGTH_SHORT).show();
						break;
					}
					}
					shareWindow.dismiss();
				}
			});

			// 设置背景，使点击外部区域可关闭popupwindow
			shareWindow.setBackgroundDrawable(new BitmapDrawable());
			shareWindow.setFocusable(true);
			shareWindow.setOutsideTouchable(true);
			shareWindow.setAnimationStyle(android.R.style.Animation_Dialog);
			shareWindow.showAtLocation(viewparent, Gravity.BOTTOM, 0, 0);
		} else {
			if (shareWindow.isShowing()) {
				shareWindow.dismiss();
			} else {
				shareWindow.showAtLocation(viewparent, Gravity.BOTTOM, 0, 0);
			}
		}
	}

	/**
	 * Asks for GPS, high-accuracy mode, gcj02 coordinates and address data, then starts the client
	 * and requests a fix; the result arrives in MyLocationListener.
	 */
	private void BadiduLocation() {
		LocationClientOption option = new LocationClientOption(); // 选项
		option.setOpenGps(true); // 打开GPS
		option.setLocationMode(tempMode); // 设置定位模式 —— 高精度、节电、仅设备
		option.setCoorType(tempcoor); // 设置坐标类型
		option.setIsNeedAddress(true); // 返回的定位结果包含地址信息
		mLocationClient.setLocOption(option);
		mLocationClient.start();
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.requestLocation();
		}
	}

	// 百度定位监听
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation bdLocation) {
			// Passes longitude, then latitude, as quoted strings to the page's getCoordinate
			// function.
			mWebView.loadUrl("javascript:getCoordinate('" + bdLocation.getLongitude() + "','" + bdLocation.getLatitude() + "')");
		}
	}
}
