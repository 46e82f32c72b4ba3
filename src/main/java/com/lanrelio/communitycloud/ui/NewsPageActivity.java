/*
 * Hosts a WebView that loads the newsList page with the user's tokenId appended. It exposes a
 * script object named "phone" through which the page can read or store session tokens, navigate,
 * open native screens or close the activity. The WebViewClient records each starting URL in
 * currentUrl, and isAppPage compares that URL's host with the newsList host. The token getters and
 * setSmyInfo act only when the hosts match. The page is loaded in onCreate and again in each
 * onResume, so coming back from login or a child screen reloads it with the current token.
 */
package com.lanrelio.communitycloud.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.utils.ActivityUtil;

public class NewsPageActivity extends BaseActivity implements View.OnClickListener {
	private WebSettings mWebSettings;
	private WebView webDetail;
	/**
	 * Volatile because onPageStarted writes it on the UI thread while the JavaScript bridge
	 * methods read it on another thread.
	 */
	private volatile String currentUrl;

	/**
	 * Returns false before any page has started. Hosts are compared case-insensitively, and a URL
	 * with no host never matches because equalsIgnoreCase(null) is false.
	 */
	private boolean isAppPage() {
		String url = currentUrl;
		if (url == null) {
			return false;
		}
		String host = Uri.parse(url).getHost();
		String appHost = Uri.parse(UriHelper.getPath("newsList")).getHost();
		return appHost != null && appHost.equalsIgnoreCase(host);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newspage);
		webDetail = (WebView) findViewById(R.id.newsPageWebview);
		webDetail.setWebViewClient(new WebViewClient() {
			// Every link is loaded inside this WebView instead of being handed to another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				currentUrl = url;
				super.onPageStarted(view, url, favicon);
			}
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler sslErrorHandler, SslError error) {
				// Any certificate error cancels the load instead of proceeding.
				sslErrorHandler.cancel();
			}
		});
		webDetail.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// WebView reports 0–100 but Activity.setProgress expects 0–10000, so 50 becomes
				// 5000.
				NewsPageActivity.this.setProgress(newProgress * 100);
			};
		});
		// 设置属性
		WebSettings websettings = webDetail.getSettings();
		websettings.setJavaScriptEnabled(true);
		webDetail.getSettings().setBuiltInZoomControls(true);
		webDetail.getSettings().setDomStorageEnabled(true);
		webDetail.getSettings().setGeolocationEnabled(true);
		final Activity activity=this;
		// Each annotated method is callable from page script as phone.<name> and runs off the UI
		// thread; that is why loadUrl posts its work with runOnUiThread.
		webDetail.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void setSmyInfo(String tokenId, String userName) {
				if (!isAppPage()) {
					return;
				}
				CcApplication.getInstance().setSmyTokenId(tokenId);
				CcApplication.getInstance().setSmyUsername(userName);
			}
			@JavascriptInterface
			public String getSmyTokenId() {
				// Both a foreign page and a missing stored value yield "", so script never
				// receives null.
				if (!isAppPage()) {
					return "";
				}
				String smyTokenId = CcApplication.getInstance().getSmyTokenId();
				if (smyTokenId == null) {
					smyTokenId = "";
				}
				return smyTokenId;
			}
			
			@JavascriptInterface
			public String getSmyUserName() {
				if (!isAppPage()) {
					return "";
				}
				String smyUserName = CcApplication.getInstance().getSmyUsername();
				if (smyUserName == null) {
					smyUserName = "";
				}
				return smyUserName;
			}
			
			@JavascriptInterface
			public String getTokenId() {
				if (!isAppPage()) {
					return "";
				}
				String tokenId = CcApplication.getInstance().getTokenId();
				if (tokenId == null) {
					tokenId = "";
				}
				return tokenId;
			}

			@JavascriptInterface
			public void loadUrl(final String url) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						webDetail.loadUrl(url);
					}
				});
			}

			@JavascriptInterface
			public void close() {
				// close and closeWin do the same thing and return to the previous screen.
				ActivityUtil.goBack(activity);
			}

			@JavascriptInterface
			public void openUrl(String url, boolean isNewWin) {
				if(isNewWin)
				{
					// 跳转到子页面
					Intent intent=new Intent();
					intent.putExtra("url", url);
					intent.setClass(NewsPageActivity.this,ShowNewPageActivity.class);
					startActivity(intent);
				}else
				{
					loadUrl(url);
				}
			}

			@JavascriptInterface
			public void showLogin() {
				Intent intent=new Intent();
				intent.setClass(NewsPageActivity.this, LoginActivity.class);
				startActivity(intent);
				
			}

			@JavascriptInterface
			public void openMap() {
				Intent intent=new Intent();
				intent.setClass(NewsPageActivity.this, YellowPagesActivity.class);
				startActivity(intent);
			}

			@JavascriptInterface
			public void closeWin() {
				ActivityUtil.goBack(activity);
				
			}

		}, "phone");
		// Plain string concatenation, so a null token is sent as the text "null".
		webDetail.loadUrl(UriHelper.getPath("newsList")+ "?tokenId="
				+ CcApplication.getInstance().getTokenId());

	}

	/**
	 * 点击捕获事件
	 */
	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		webDetail.loadUrl(UriHelper.getPath("newsList")+ "?tokenId="
				+ CcApplication.getInstance().getTokenId());
	}
}
