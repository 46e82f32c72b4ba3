/*
 * Tracks load progress of LocalWebSubActivity's WebView and injects a script once per load.
 * Progress of 25 or less marks the load as not yet injected. The first progress report above 25
 * runs the script as a javascript: URL, using cachedHtml when it is set and readOctopusHtml
 * otherwise. Titles from the page are shown only when no fixed title was given.
 */
package mobile.wonders.wdyun.ui;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import mobile.wonders.wdyun.util.LogUtil;

final class SubWebChromeClient extends WebChromeClient {

	public final void onProgressChanged(WebView webview, int newProgress) {
		activity.progressText.setText((new StringBuilder(
				String.valueOf(newProgress))).append("%").toString());
		
		// For example, reports of 10, 30 and 60 reset the flag, inject once at 30, and do nothing
		// at 60.
		if (newProgress <= 25) {
			activity.loaded = false;
		} else if (!activity.loaded) {
			if (LocalWebSubActivity.cachedHtml == null) {
				//第一次加载
				webview.loadUrl("javascript:"+ activity.readOctopusHtml());
				LogUtil.e(
						activity.logTag,
						"第一次加载：" + LocalWebSubActivity.cachedHtml);
			} else {
				webview.loadUrl("javascript:"+ LocalWebSubActivity.cachedHtml);
				LogUtil.e(activity.logTag,
						"使用已有的content：" + LocalWebSubActivity.cachedHtml);
			}
			// Set after either branch so later progress reports in the same load skip the
			// injection.
			activity.loaded = true;
		}
	}

	public final void onReceivedTitle(WebView webview, String s) {

		super.onReceivedTitle(webview, s);
		// A non-empty static LocalWebSubActivity.title overrides the page's own title.
		if (LocalWebSubActivity.title == null
				|| LocalWebSubActivity.title.equalsIgnoreCase(""))
			activity.titleView.setText(s);
	}

	SubWebChromeClient(LocalWebSubActivity localwebsub) {
		super();
		activity = localwebsub;
	}

	final LocalWebSubActivity activity;  
}
