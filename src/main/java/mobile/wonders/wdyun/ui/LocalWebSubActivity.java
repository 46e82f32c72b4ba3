/*
 * Shows a secondary web page with a toolbar of previous, close and refresh controls and a
 * JavaScript bridge to the app. It reads the static title, url and extraParams, which are set
 * before launch, and finds its views by resource name. It then either passes the URL to
 * UrlLauncher or loads it with user parameters appended. The back key walks back through the
 * WebView history before it closes the screen. readOctopusHtml reads the raw resource named
 * octopus into a static cache and returns it.
 */
package mobile.wonders.wdyun.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

import mobile.wonders.wdyun.config.OctopusSDK;
import mobile.wonders.wdyun.util.LogUtil;
import mobile.wonders.wdyun.util.ResourceHelper;
import mobile.wonders.wdyun.util.UrlLauncher;
import mobile.wonders.wdyun.util.UrlParams;

public class LocalWebSubActivity extends Activity {
	public static String title;
	public static String extraParams;
	public static String url;
	public static String subtitle;
	/**
	 * Holds the last successful readOctopusHtml result and is shared by all instances; it stays
	 * null until a read succeeds.
	 */
	static String cachedHtml = null;
	String logTag = "LocalSubWeb";
	WebView webView;
	TextView titleView;

	/**
	 * Counts readOctopusHtml calls across all instances, and its value is only logged.
	 */
	private static int loadCount = 0;

	private ImageView backImage;
	ImageView prevImage;
	TextView closeText;
	private ImageView refreshImage;

	LinearLayout progressLayout;
	LinearLayout alertLayout;
	TextView progressText;

	boolean loaded;

	private RelativeLayout toolBar;

	static void showProgress(LocalWebSubActivity activity) {
		if (activity.progressLayout.getVisibility() != View.VISIBLE) {
			activity.progressLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Raising the alert also hides the progress layout, so this call leaves only the error layout
	 * visible.
	 */
	static void showAlert(LocalWebSubActivity activity) {
		if (activity.alertLayout.getVisibility() != View.VISIBLE) {
			activity.alertLayout.setVisibility(View.VISIBLE);
		}
		if (activity.progressLayout.getVisibility() == View.VISIBLE) {
			activity.progressLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Lines are joined with no separator because readLine strips line endings, so a resource
	 * holding "a" and "b" on two lines gives "ab". On an IOException the method returns the
	 * previous cachedHtml, which is null if no read has ever succeeded.
	 */
	public final String readOctopusHtml() {
		StringBuffer buffer = new StringBuffer();
		loadCount++;
		LogUtil.e(logTag, loadCount + "");

		try {
			InputStreamReader fr = new InputStreamReader(getResources()
					.openRawResource(
							ResourceHelper.getResourceId(this, "octopus",
									"raw")));
			BufferedReader br = new BufferedReader(fr);
			String line = null;
			while ((line = br.readLine()) != null) {
				buffer.append(line);
			}
			fr.close();
			br.close();
			cachedHtml = buffer.toString();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return cachedHtml;
	}

	@Override
	public void finish() {
		try {
			webView.stopLoading();
		} catch (Exception ex) {
		}
		super.finish();
	}

	@Override
	public void onBackPressed() {
		// Back first walks the WebView history, and the screen closes only when no earlier page
		// remains.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceHelper.getResourceId(this,
				"activity_sublocalweb", "layout"));
		if (OctopusSDK.getInstance().isTitleNameShowInCenter()) {
			titleView = (TextView) findViewById(ResourceHelper.getResourceId(
					this, "textsname_center", "id"));
		} else {
			titleView = (TextView) findViewById(ResourceHelper.getResourceId(
					this, "textsname", "id"));
		}
		backImage = (ImageView) findViewById(ResourceHelper.getResourceId(this,
				"imgback", "id"));
		prevImage = (ImageView) findViewById(ResourceHelper.getResourceId(this,
				"prepage", "id"));
		closeText = (TextView) findViewById(ResourceHelper.getResourceId(this,
				"closepage", "id"));
		refreshImage = (ImageView) findViewById(ResourceHelper.getResourceId(
				this, "refresh", "id"));

		webView = (WebView) findViewById(ResourceHelper.getResourceId(this,
				"webViewMain", "id"));
		progressLayout = (LinearLayout) findViewById(ResourceHelper
				.getResourceId(this, "layoutProgress", "id"));
		alertLayout = (LinearLayout) findViewById(ResourceHelper.getResourceId(
				this, "layoutAlert", "id"));
		progressText = (TextView) findViewById(ResourceHelper.getResourceId(
				this, "textProgress", "id"));
		toolBar = (RelativeLayout) findViewById(ResourceHelper.getResourceId(
				this, "toolBar", "id"));
		titleView.setText(title);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);

		// The default user agent gains a MicroMessenger/5.3 token after two spaces.
		settings.setUserAgentString(settings.getUserAgentString()
				+ "  MicroMessenger/5.3");
		webView.canGoBackOrForward(10);
		// Page JavaScript can reach the ActivityHolder through the global name
		// OctopusJSBridgeInterface. The annotation on onCreate silences the lint warnings for this
		// bridge and for enabling JavaScript.
		webView.addJavascriptInterface(new ActivityHolder(this),
				"OctopusJSBridgeInterface");

		webView.setWebViewClient(new SubWebViewClient(this));

		webView.setWebChromeClient(new SubWebChromeClient(this));
		backImage.setOnClickListener(new SubFinishClickListener(this));
		prevImage.setOnClickListener(new BackClickListener(this));
		closeText.setOnClickListener(new CloseClickListener(this));

		refreshImage.setOnClickListener(new SubReloadClickListener(this));
		alertLayout.setOnClickListener(new RetryClickListener(this));
		// The error layout starts hidden until showAlert makes it visible.
		alertLayout.setVisibility(View.GONE);
		if (url != null) {
			if (!UrlLauncher.openUri(url, this)) {
				// Parameters are appended on every creation, with or without saved state, and the
				// result is written back to the static url.
				url = UrlParams.appendUserParams(url, extraParams);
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
		// Title styling is applied again on each resume, with the same centred-or-left choice as
		// onCreate.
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
