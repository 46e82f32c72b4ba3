/*
 * Hosts a web page in a WebView and exposes a "phone" JavaScript bridge through which the page can
 * close or step back, open URLs here or in a new instance of this activity, dial, scan a code,
 * share, ask for login and request a location fix. The initial load, link navigation and
 * same-window openUrl each append an r= timestamp query parameter. Results go back to the page by
 * loading javascript: URLs: a scan result calls signIn and each location fix calls getCoordinate.
 * The share bridge call fills news before showing the popup that reads it, and showLogin sets
 * newUrl and refresh so that onResume can reload once login returns.
 */
package com.lanrelio.communitycloud.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
import com.lanrelio.communitycloud.db.DBManger;
import com.lanrelio.communitycloud.type.News;
import com.lanrelio.communitycloud.utils.ActivityUtil;
import com.lanrelio.communitycloud.utils.LogTool;
import com.lanrelio.communitycloud.zxing.view.MipcaActivityCapture;

import org.json.JSONObject;

public class ServiceWebActivity extends BaseActivity {

	private WebView mWebView;
	/**
	 * Read from the "url" extra; it must be non-null by the time onCreate reaches the timestamp
	 * step, and setUrl is where a subclass can supply it.
	 */
	protected String url;

	private PopupWindow shareWindow;
	private View viewparent;

	private static final int SCANNIN_GREQUEST_CODE = 1;
	/**
	 * Item last described by the page's share call; each grid target receives it and the copy-link
	 * option reads its id.
	 */
	private News news;
	/**
	 * Set by showLogin only when UriHelper.isAppPage accepts the return URL; onResume consumes it
	 * once and resets it to false.
	 */
	private boolean refresh=false;
	private DBManger helper;
	
	//定位
	private LocationClient mLocationClient;
	/**
	 * Receives fixes from mLocationClient and forwards the coordinates to the page.
	 */
	private MyLocationListener mMyLocationListener;
	
	/**
	 * Page to reload after login; onResume appends the token id directly to it.
	 */
	private String newUrl;
	private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
	private String tempcoor="gcj02";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_web_layout);
		
		helper=new DBManger(this);
		
		mLocationClient = new LocationClient(getApplicationContext());
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener( mMyLocationListener );  
		
		mWebView = (WebView) this.findViewById(R.id.webView);
		viewparent = this.findViewById(R.id.parent);
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			url = (String) bundle.getSerializable("url");
		}
		
		// Runs before the WebView is configured, so a subclass override can assign url in time for
		// the load below.
		setUrl();
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links that UriHelper hands to another app are consumed without loading here.
				if (UriHelper.openOutside(view.getContext(), url)) {
					return true;
				}
				// Picks & or ? depending on whether a query string already exists, so "host/p?x=1"
				// becomes "host/p?x=1&r=<millis>" and "host/p" becomes "host/p?r=<millis>".
				if (url.contains("?")) {
					view.loadUrl(url + "&r=" + System.currentTimeMillis());
				} else {
					view.loadUrl(url + "?r=" + System.currentTimeMillis());
				}
				LogTool.d("tag", url);
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler sslErrorHandler, SslError error) {
				// Any certificate error cancels that load instead of proceeding.
				sslErrorHandler.cancel();
			}

			@Override
			public void onFormResubmission(WebView view, Message dontResend,
					Message resend) {
				// Re-posts form data on resubmission without asking the user.
				resend.sendToTarget();
			}
		});

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
			}

		});
		WebSettings websettings = mWebView.getSettings();
		websettings.setLoadWithOverviewMode(true);
		websettings.setJavaScriptEnabled(true);
		websettings.setBuiltInZoomControls(true);
		websettings.setCacheMode(WebSettings.LOAD_DEFAULT);

		final Activity activity = this;
		// Each @JavascriptInterface method is callable from page script as phone.<name>; these
		// calls arrive off the UI thread, which is why the ones that touch mWebView post through
		// runOnUiThread.
		mWebView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void closeWin() {
				ActivityUtil.goBack(activity);
			}
			
			@JavascriptInterface
			public void goBack() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(mWebView.canGoBack()) {
							mWebView.goBack();
						}
					}
				});
			}

			@JavascriptInterface
			public void openUrl(final String url, boolean isNewWin) {
				if (isNewWin) {
					// Both puts write the same "url" key into the extras; the new instance reads
					// it back with getSerializable in onCreate.
					Intent intentw = new Intent(ServiceWebActivity.this,ServiceWebActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("url", url);
					intentw.putExtras(bundle);
					intentw.putExtra("url", url);
					startActivity(intentw);
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (UriHelper.openOutside(ServiceWebActivity.this, url)) {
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
				// ACTION_DIAL only opens the dialer with the number filled in; the user still
				// places the call.
				Intent intent = new Intent(Intent.ACTION_DIAL);
				Uri data = Uri.parse("tel:" + phoneNum);
				intent.setData(data);
				startActivity(intent);
			}
			
			@JavascriptInterface
			public void scanCode() {
				Intent intent = new Intent();
				intent.setClass(ServiceWebActivity.this, MipcaActivityCapture.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// The decoded text comes back in onActivityResult under SCANNIN_GREQUEST_CODE.
				startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
			}
			
			@JavascriptInterface
			public void goBackPage() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(mWebView.canGoBack()) {
							mWebView.goBack();
						}
					}
				});
			}
			
			@JavascriptInterface
			public void share(int id, String titlte, int channelId, String text, String description ){
				news=new News();
				news.setId(id);
				news.setDescription(description);
				news.setTitleImg(description);
				news.setChannelId(channelId);
				news.setTitle(titlte);
				news.setTxt(text);
				// The popup is built and shown from the UI thread, after news has been replaced.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showSharePopupWindow();
					}
				});
			}
			
			@JavascriptInterface
			public void showLogin(String url){
				// If isAppPage rejects the URL, the login screen still opens but nothing is
				// reloaded on return.
				newUrl=url;
				refresh=UriHelper.isAppPage(url);
				Intent intent = new Intent(ServiceWebActivity.this,LoginActivity.class);
				startActivity(intent);
			}
			
			//开始定位监听
			@JavascriptInterface
			public void startLocationClient(){
				BadiduLocation();
			}
			
			
		}, "phone"); 

		// 判断url中是否存在?号
		if (url.contains("?")) {
			url = url + "&r=" + System.currentTimeMillis();
		} else {
			url = url + "?r=" + System.currentTimeMillis();
		}

		if (!url.startsWith("http")) {
			url = "http://" + url;
		}
		mWebView.loadUrl(url);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    switch (requestCode) {
	    case SCANNIN_GREQUEST_CODE:
	        if(resultCode == RESULT_OK){
	        	// The capture activity returns its text under the "result" extra; only RESULT_OK
	        	// is handled, so a cancelled scan leaves the page untouched.
	        	String id = data.getExtras().getString("result");
	        	// 扫码结果转义后再传给网页脚本
	        	mWebView.loadUrl("javascript:signIn(" + JSONObject.quote(id) + ")");
	        }
	        break;
		}
	}
	
	/**
	 * Empty here; subclasses override it to set url before the first load.
	 */
	protected void setUrl() {
		
	}

	/**
	 * The first call builds the popup, sized to the screen width and the parent view's height, and
	 * shows it at the bottom; later calls reuse it and toggle it, dismissing it if showing and
	 * showing it otherwise.
	 */
	private void showSharePopupWindow() {
		if (shareWindow==null) {
			LayoutInflater inflater = LayoutInflater.from(this);
			View view = inflater.inflate(R.layout.share_popup_window, null);
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);// 获取手机屏幕信息
			shareWindow = new PopupWindow(view, dm.widthPixels, viewparent.getHeight());

			GridView gridView = (GridView) view.findViewById(R.id.grid_view);
			gridView.setAdapter(new ShareGridAdapter(this));
			
			// Taps on the popup's root view outside the grid close it.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					shareWindow.dismiss();
				}
			});
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Positions 0 to 6 each open ShareDetailActivity with news and that target's
					// localized name as "shareName"; position 7 copies the detail link; any other
					// position only closes the popup.
					switch (position) {
					case 0:
						// 微信
						Intent weixinIntent = new Intent(ServiceWebActivity.this, ShareDetailActivity.class);
						weixinIntent.putExtra("detail", news);
						weixinIntent.putExtra("shareName", getResources().getString(R.string.weixin));
						startActivity(weixinIntent);
						break;
					case 1:
						// 微信朋友圈
						Intent friendsIntent = new Intent(ServiceWebActivity.this, ShareDetailActivity.class);
						friendsIntent.putExtra("detail", news);
						friendsIntent.putExtra("shareName", getResources().getString(R.string.weixin_frend));
						startActivity(friendsIntent);
						break;
					case 2:
						// QQ好友
						Intent QQIntent = new Intent(ServiceWebActivity.this,ShareDetailActivity.class);
						QQIntent.putExtra("detail", news);
						QQIntent.putExtra("shareName", getResources().getString(R.string.QQ));
						startActivity(QQIntent);
						break;
					case 3:
						// QQ空间
						Intent spaceIntent = new Intent(ServiceWebActivity.this,ShareDetailActivity.class);
						spaceIntent.putExtra("detail", news);
						spaceIntent.putExtra("shareName", getResources().getString(R.string.Qzone));
						startActivity(spaceIntent);
						break;
					case 4:
						// 新浪微博
						Intent sinaIntent = new Intent(ServiceWebActivity.this,ShareDetailActivity.class);
						sinaIntent.putExtra("detail", news);
						sinaIntent.putExtra("shareName", getResources().getString(R.string.xinlang_wb));
						startActivity(sinaIntent);
						break;
					case 5:
						// 短信
						Intent MesIntent = new Intent(ServiceWebActivity.this,ShareDetailActivity.class);
						MesIntent.putExtra("detail", news);
						MesIntent.putExtra("shareName", getResources().getString(R.string.duanxin));
						startActivity(MesIntent);
						break;
					case 6:
						// 邮件
						Intent emailIntent = new Intent(ServiceWebActivity.this,ShareDetailActivity.class);
						emailIntent.putExtra("detail", news);
						emailIntent.putExtra("shareName", getResources().getString(R.string.Email));
						startActivity(emailIntent);
						break;
					case 7:
						ClipboardManager manager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
						// The link is built from the shared id, e.g. id 42 passes
						// "/detailed?id=42" to UriHelper.getPath.
						ClipData clipData = ClipData.newPlainText("label", UriHelper.getPath("/detailed?id="+ news.getId()));
						manager.setPrimaryClip(clipData);
						Toast.makeText(getApplicationContext(), "已复制Url到黏贴板", Toast.LENGTH_SHORT).show();
						break;
					default:
						break;
					}
					// Every item tap closes the popup, whichever branch ran.
					shareWindow.dismiss();
				}
			});
			// A non-null background together with setOutsideTouchable lets touches outside the
			// window dismiss it.
			shareWindow.setBackgroundDrawable(new BitmapDrawable());
			shareWindow.setFocusable(true);
			shareWindow.setOutsideTouchable(true);
			shareWindow.setAnimationStyle(android.R.style.Animation_Dialog);
			// 设置pop出现的父视图和位置
			shareWindow.showAtLocation(viewparent, Gravity.BOTTOM, 0, 0);
		}else{
			if (shareWindow.isShowing()) {
				shareWindow.dismiss();
			}else{
				shareWindow.showAtLocation(viewparent, Gravity.BOTTOM, 0, 0);
			}
		}
	}



	@Override
	protected void onResume() {
		super.onResume();
		// A non-numeric user id triggers one reload of the id from the local database and a second
		// parse, whose failure is not caught; the page reloads only when the id is above zero and
		// a login reload is pending, so a user id of 0 keeps refresh set for a later resume.
		int i=0;
		try {
			i = Integer.parseInt(CcApplication.getInstance().getUserId_2());
		} catch (NumberFormatException nfe) {
			CcApplication.getInstance().setUserId(helper.queryUser().getUserId());
			i = Integer.parseInt(CcApplication.getInstance().getUserId_2());
            nfe.printStackTrace();
        }
		if(i>0){
			if(refresh){
				  mWebView.loadUrl(newUrl+CcApplication.getInstance().getTokenId());
				  refresh=false;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the client started by BadiduLocation so that fixes no longer reach this activity's
		// WebView.
		mLocationClient.stop();
	}

	/**
	 * 百度地图定位
	 */
	private void BadiduLocation(){
		// Options are rebuilt and the client restarted on every bridge call; requestLocation is
		// issued only when the client reports it has started.
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setLocationMode(tempMode);//设置定位模式 
		option.setCoorType(tempcoor);//设置返回的坐标类型
		option.setIsNeedAddress(true);  // 设置需要地址信息
		mLocationClient.setLocOption(option);// 加载设置
		mLocationClient.start();
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.requestLocation();
		}
	}
	/**
	 * 监听函数，有更新位置的时候，把经纬度传给网页
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation bdLocation) {
			// Longitude comes first, then latitude, each passed as a quoted string argument.
			mWebView.loadUrl("javascript:getCoordinate('"+bdLocation.getLongitude()+"','"+bdLocation.getLatitude()+"')");
		}
	}
}
