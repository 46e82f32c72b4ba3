/*
 * Shows the home page as web content in a WebView. The page is loaded from UriHelper's "index"
 * path with the session tokenId appended, and is loaded again on every onResume. The WebViewClient
 * keeps links inside the view unless UriHelper.openOutside takes them, and cancels loading on SSL
 * errors. A JavaScript bridge named "phone" lets the page read and store the tokens and user names
 * held in CcApplication. The same bridge lets the page open other screens (a new page, the map,
 * login) or go back.
 */
package com.lanrelio.communitycloud.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.utils.ActivityUtil;

/**
 * 这个是网络加载首页
 */
public class NewMainPageActivity extends BaseActivity implements View.OnClickListener {

	private WebSettings mWebSettings;
	private WebView webDetail;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mainpage);
		webDetail = (WebView) findViewById(R.id.mainPageWebview);
		webDetail.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// If openOutside returns true the URL is handled elsewhere; otherwise it is loaded
				// into this same view. Both branches return true, so the WebView does not also
				// load the URL itself.
				if (UriHelper.openOutside(view.getContext(), url)) {
					return true;
				}
				view.loadUrl(url);
				return true;
			}

			// A certificate error cancels the load, so the page stops instead of showing.
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// 证书无效时不继续加载
				handler.cancel();
			}
		});

		webDetail.setWebChromeClient(new WebChromeClient() { // 监听加载的进度
			@Override
			public void onProgressChanged(WebView view, int newProgress) {

				// newProgress runs from 0 to 100 and is scaled to the window progress range of 0
				// to 10000; for example, 45 becomes 4500.
				setProgress(newProgress * 100);
			}
		});
		// 加载网页设置
		mWebSettings = webDetail.getSettings();
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setBuiltInZoomControls(true);// 启用内置的缩放机制
		webDetail.getSettings().setDomStorageEnabled(true);
		webDetail.getSettings().setGeolocationEnabled(true);

		final Activity activity = this;
		// The object is exposed to page scripts as "phone", and only its @JavascriptInterface
		// methods can be called from there.
		webDetail.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void setSmyInfo(String smyTokenId, String smyUserName) {
				CcApplication.getInstance().setSmyTokenId(smyTokenId);
				CcApplication.getInstance().setSmyUsername(smyUserName);
			}

			@JavascriptInterface
			public String getSmyTokenId() {
				// This getter and the two after it return "" in place of null, so the page always
				// receives a string.
				String smyTokenId = CcApplication.getInstance().getSmyTokenId();
				if (smyTokenId == null)
					smyTokenId = "";
				return smyTokenId;
			}

			@JavascriptInterface
			public String getSmyUserName() {
				String username = CcApplication.getInstance().getSmyUsername();
				if (username == null)
					username = "";
				return username;
			}

			@JavascriptInterface
			public String getTokenId() {
				String tokenId = CcApplication.getInstance().getTokenId();
				if (tokenId == null)
					tokenId = "";
				return tokenId;
			}

			@JavascriptInterface
			public void loadUrl(String url) {
				// Page-requested loads go through UriHelper.loadInBridgeView with this activity
				// and WebView, not straight to webDetail.loadUrl.
				UriHelper.loadInBridgeView(activity, webDetail, url);
			}

			@JavascriptInterface
			public void close() {
				ActivityUtil.goBack(activity);
			}

			@JavascriptInterface
			public void openUrl(String url, boolean newWin) {
				// When newWin is true the URL goes to ShowNewPageActivity in the "url" extra;
				// otherwise it is loaded here through the bridge's own loadUrl.
				if (newWin) {
					Intent openUrl = new Intent();
					openUrl.putExtra("url", url);
					openUrl.setClass(NewMainPageActivity.this,
							ShowNewPageActivity.class);
					startActivity(openUrl);
				} else
					loadUrl(url);
			}

			@JavascriptInterface
			public void openMap() {
				Intent openMap = new Intent();
				openMap.setClass(NewMainPageActivity.this,
						YellowPagesActivity.class);
				startActivity(openMap);
			}

			@JavascriptInterface
			public void closeWin() {
				// Behaves the same as close: both call ActivityUtil.goBack.
				ActivityUtil.goBack(activity);
			}

			@JavascriptInterface
			public void showLogin() {
				Intent openMap = new Intent();
				openMap.setClass(NewMainPageActivity.this,
						LoginActivity.class);
				startActivity(openMap);
			}
		}, "phone");
		Log.v("xxxxxxxxxxxxxxxxxxxxxxxxxx", UriHelper.getPath("index"));
		// The tokenId is concatenated as it is, so a null token is sent as the text "null".
		webDetail.loadUrl(UriHelper.getPath("index")+"?tokenId="+CcApplication.getInstance().getTokenId());
	}

	@Override
	public void onClick(View v) {
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so the first display loads the index twice. On
		// return from another screen, the current tokenId is sent again.
		webDetail.loadUrl(UriHelper.getPath("index")+"?tokenId="+CcApplication.getInstance().getTokenId());
	}

}
