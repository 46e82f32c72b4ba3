/*
 * Handles navigation for the main web page in LocalWebActivity. Page start shows the progress bar,
 * page finish hides it and stores the page's cookies. Load errors blank the page and show the
 * alert view. Each link the page follows is either handled by UrlLauncher or opened in a new
 * LocalWebSubActivity, which gets its settings through static fields set just before it starts.
 */
package mobile.wonders.wdyun.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import mobile.wonders.wdyun.util.UrlLauncher;
import mobile.wonders.wdyun.util.UrlParams;

final class LocalWebViewClient extends WebViewClient {

	public final void onPageFinished(WebView webview, String s) {
		activity.progressLayout.setVisibility(View.GONE);
		// The cookie string of the finished URL is kept in LocalWebActivity.extra and later passed
		// to the sub page as its subtitle.
		LocalWebActivity.extra = CookieManager.getInstance().getCookie(s);
	}

	public final void onPageStarted(WebView webview, String s, Bitmap bitmap) {
		LocalWebActivity.showProgress(activity);
		activity.progressText.setText("0%");
	}

	public final void onReceivedError(WebView webview, int i, String s,
			String s1) {
		webview.stopLoading();
		webview.clearView();
		String html = "";
		// Writes the html string into the page body via JavaScript so the failed page's content is
		// replaced before the alert view is shown.
		webview.loadUrl((new StringBuilder("javascript:document.body.innerHTML=\"")).append(
				html).append("\"").toString());
		LocalWebActivity.showAlert(activity);
	}

	public final boolean shouldOverrideUrlLoading(WebView webview, String s) {
		activity.progressLayout.setVisibility(View.GONE);
		// openUri returns true when it handled the URL itself; only otherwise is a sub page
		// opened.
		boolean loadUrl = UrlLauncher.openUri(s, activity);
		if (!loadUrl) {
			String newUrl = UrlParams.appendUserParams(s,LocalWebActivity.urlSuffix);
			// The sub activity reads these statics when it starts, so they must be set before
			// startActivity.
			LocalWebSubActivity.title = LocalWebActivity.title;
			LocalWebSubActivity.extraParams = LocalWebActivity.urlSuffix;
			LocalWebSubActivity.url = newUrl;
			LocalWebSubActivity.subtitle = LocalWebActivity.extra;
			Intent subIntent = new Intent(activity,LocalWebSubActivity.class);
			activity.startActivity(subIntent);
		}
		// Always true, so this WebView never navigates itself and stays on its first page.
		return true;
	}

	LocalWebViewClient(LocalWebActivity localweb) {
		super();
		activity = localweb;
	}

	final LocalWebActivity activity;
}
