/*
 * Shows a single web page in a WebView, set up through static fields that must be filled before
 * the activity starts. onCreate picks the centred or left title view as OctopusSDK says and falls
 * back to the stored user's platform id. It enables JavaScript, then either hands the URL to
 * UrlLauncher or loads it with user parameters appended. The static showProgress and showAlert
 * switch between the loading and error layouts. The back key closes the screen.
 */
package mobile.wonders.wdyun.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import mobile.wonders.wdyun.config.OctopusSDK;
import mobile.wonders.wdyun.po.UserInfo;
import mobile.wonders.wdyun.util.ResourceHelper;
import mobile.wonders.wdyun.util.UrlLauncher;
import mobile.wonders.wdyun.util.UrlParams;

public class LocalWebActivity extends Activity {
	/**
	 * These statics are read in onCreate, so they must be set before launch. url also keeps its
	 * parameter-appended form for later recreations.
	 */
	public static String title;
	public static String platformId;
	public static String urlSuffix;
	public static String url;
	public static String closeText = "CLOSE";
	public static String extra;
	WebView webView;
	TextView titleView;

	private ImageView closeImage;
	private ImageView backImage;

	LinearLayout progressLayout;
	LinearLayout alertLayout;
	TextView progressText;

	static void showProgress(LocalWebActivity activity) {
		if (activity.progressLayout.getVisibility() != View.VISIBLE) {
			activity.progressLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Showing the error layout also hides the progress layout, so the two are never left visible
	 * together by this call.
	 */
	static void showAlert(LocalWebActivity activity) {
		if (activity.alertLayout.getVisibility() != View.VISIBLE) {
			activity.alertLayout.setVisibility(View.VISIBLE);
		}
		if (activity.progressLayout.getVisibility() == View.VISIBLE) {
			activity.progressLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void finish() {
		// Any exception from stopLoading is swallowed so that super.finish always runs.
		try {
			webView.stopLoading();
		} catch (Exception ex) {
		}
		super.finish();
	}

	@Override
	public void onBackPressed() {
		// The back key closes the screen directly instead of stepping back through the WebView
		// history.
		finish();
		return;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceHelper.getResourceId(this, "activity_localweb",
				"layout"));
		if (OctopusSDK.getInstance().isTitleNameShowInCenter()) {
			titleView = (TextView) findViewById(ResourceHelper.getResourceId(
					this, "textsname_center", "id"));
		} else {
			titleView = (TextView) findViewById(ResourceHelper.getResourceId(
					this, "textsname", "id"));
		}
		backImage = (ImageView) findViewById(ResourceHelper.getResourceId(this,
				"imgback", "id"));
		closeImage = (ImageView) findViewById(ResourceHelper.getResourceId(
				this, "imgclose", "id"));
		webView = (WebView) findViewById(ResourceHelper.getResourceId(this,
				"webViewMain", "id"));
		progressLayout = (LinearLayout) findViewById(ResourceHelper
				.getResourceId(this, "layoutProgress", "id"));
		alertLayout = (LinearLayout) findViewById(ResourceHelper.getResourceId(
				this, "layoutAlert", "id"));
		progressText = (TextView) findViewById(ResourceHelper.getResourceId(
				this, "textProgress", "id"));
		if (platformId == null) {
			platformId = UserInfo.resume().getPlatformid();
		}
		titleView.setText(title);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		// The default user agent is kept, and a MicroMessenger/5.3 token is added after two
		// spaces.
		settings.setUserAgentString(settings.getUserAgentString()
				+ "  MicroMessenger/5.3");
		webView.canGoBackOrForward(10);

		webView.setWebViewClient(new LocalWebViewClient(this));

		webView.setWebChromeClient(new LocalWebChromeClient(this));
		backImage.setOnClickListener(new FinishClickListener(this));
		alertLayout.setOnClickListener(new ReloadClickListener(this));
		// The error layout starts hidden, and a click on it goes to ReloadClickListener.
		alertLayout.setVisibility(View.GONE);
		if (url != null) {
			// openUri gets the first try, and the page loads in this WebView only when it returns
			// false.
			if (!UrlLauncher.openUri(url, this)) {
				// url is static and already holds the appended parameters after the first
				// creation. A restored activity (non-null savedInstanceState) therefore loads it
				// as it is instead of appending urlSuffix a second time.
				if (savedInstanceState == null) {
					url = UrlParams.appendUserParams(url, urlSuffix);
				}
				webView.loadUrl(url);
			}
		}
		ImageView imageView = (ImageView) findViewById(ResourceHelper
				.getResourceId(this, "imgProgress", "id"));
		imageView.startAnimation(AnimationUtils
				.loadAnimation(this, ResourceHelper.getResourceId(this,
						"animation_customdialog", "anim")));

	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		super.onResume();
		LinearLayout view = (LinearLayout) findViewById(ResourceHelper
				.getResourceId(this, "title", "id"));
		OctopusSDK.getInstance().setViewStyle(view);
		ImageView imageView = (ImageView) findViewById(ResourceHelper
				.getResourceId(this, "imgback", "id"));
		OctopusSDK.getInstance().setIconStyle(imageView);
		TextView textview;
		if (OctopusSDK.getInstance().isTitleNameShowInCenter()) {
			textview = (TextView) findViewById(ResourceHelper.getResourceId(
					this, "textsname_center", "id"));
		} else {
			textview = (TextView) findViewById(ResourceHelper.getResourceId(
					this, "textsname", "id"));
		}
		OctopusSDK.getInstance().setTextStyle(textview);
	}
}
