/*
 * Shows a named service page in a WebView with a "ServicesDetail" bridge through which page script
 * stores and reads session values kept in CcApplication, loads another URL through UriHelper and
 * closes the screen. onCreate needs extras holding the url, the name and a Services object, from
 * which contents is taken.
 */
package com.lanrelio.communitycloud.ui;

import android.app.Activity;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.type.Services;
import com.lanrelio.communitycloud.type.ServicesContent;
import com.lanrelio.communitycloud.utils.ActivityUtil;

import java.util.List;

public class ServiceWebDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private WebView webDetail;
	private WebSettings mWebSettings;
	private String url;
	private String name;
	private Services services;
	private List<ServicesContent> contents;
	private ProgressBar pb;
	private View view;
	private LinearLayout llMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_services_web);

		back(this);
		Bundle bundle = getIntent().getExtras();
		// Extras must be present and hold a Services under "serviceContent", since
		// getServicesContent is called on it directly.
		url = (String) bundle.getSerializable("url");
		name = (String) bundle.getSerializable("name");
		services = (Services) bundle.getSerializable("serviceContent");
		contents = services.getServicesContent();

		setHeader(name);
		webDetail = (WebView) findViewById(R.id.webDetail);
		pb = (ProgressBar) findViewById(R.id.pb);
		 pb.setVisibility(View.GONE);
		view = getLayoutInflater().inflate(R.layout.menu, null);
		llMenu = (LinearLayout) view.findViewById(R.id.llMenu);

		
		webDetail.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (UriHelper.openOutside(view.getContext(), url)) {
					return true;
				}
				// Unlike ServiceWebActivity, no timestamp parameter is appended here.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler sslErrorHandler, SslError error) {
				sslErrorHandler.cancel();
			}
		});

		webDetail.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The chrome client reports 0 to 100 while Activity.setProgress takes 0 to 10000,
				// so 50 becomes 5000.
				ServiceWebDetailActivity.this.setProgress(newProgress * 100);
			}
		});

		WebSettings websettings = webDetail.getSettings();
		websettings.setJavaScriptEnabled(true);
		websettings.setBuiltInZoomControls(true);
		webDetail.getSettings().setDomStorageEnabled(true);// 放开数据存储权限
		webDetail.getSettings().setGeolocationEnabled(true);

		final Activity activity = this;
		// These methods are called from page script on a thread other than the UI thread.
		webDetail.addJavascriptInterface(new Object() {

			@JavascriptInterface
			public void setSmyInfo(String smyTokenId, String smyUsername) {
				CcApplication.getInstance().setSmyTokenId(smyTokenId);
				CcApplication.getInstance().setSmyUsername(smyUsername);
			}

			// The getters map null to "" so script always receives a string.
			@JavascriptInterface
			public String getSmyTokenId() {
				String smyTokenId = CcApplication.getInstance().getSmyTokenId();
				if (smyTokenId == null) {
					smyTokenId = "";
				}
				return smyTokenId;
			}

			@JavascriptInterface
			public String getSmyUserName() {
				String smyUserName = CcApplication.getInstance().getSmyUsername();
				if (smyUserName == null) {
					smyUserName = "";
				}
				return smyUserName;
			}

			@JavascriptInterface
			public String getTokenId() {
				String tokenId = CcApplication.getInstance().getTokenId();
				if (tokenId == null) {
					tokenId = "";
				}
				return tokenId;
			}
			
			@JavascriptInterface
			public void loadUrl(String url) {
				// Loading is delegated to UriHelper.loadInBridgeView with this activity and its
				// WebView.
				UriHelper.loadInBridgeView(activity, webDetail, url);
			}
			
			@JavascriptInterface
			public void close() {
				ActivityUtil.goBack(activity);
			}

		}, "ServicesDetail");

		webDetail.loadUrl(url);

	}

	@Override
	public void onClick(View v) {

	}

}
