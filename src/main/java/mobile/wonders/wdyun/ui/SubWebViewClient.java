/*
 * Handles navigation inside LocalWebSubActivity's WebView. Page start shows the progress bar, and
 * page finish hides it and updates the back control from the WebView's history. Load errors blank
 * the page and show the alert view. Links not handled by UrlLauncher are loaded in the same
 * WebView with the stored extra parameters appended.
 */
package mobile.wonders.wdyun.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import mobile.wonders.wdyun.util.ResourceHelper;
import mobile.wonders.wdyun.util.UrlLauncher;
import mobile.wonders.wdyun.util.UrlParams;

final class SubWebViewClient extends WebViewClient {

	public final void onPageFinished(WebView webview, String s) {
		activity.progressLayout.setVisibility(View.GONE);
		// The close text is hidden by default and shown again below only when there is history to
		// go back to.
		activity.closeText.setVisibility(View.GONE);
		
		// The back icon differs by whether history exists; prevImage is made visible only in the
		// history case.
		if (activity.webView.canGoBack()) {
			activity.prevImage.setVisibility(View.VISIBLE);
			activity.closeText.setVisibility(View.VISIBLE);
            activity.prevImage.setImageResource(ResourceHelper.getResourceId(
                    activity.getApplicationContext(), "icon_subwebview_back",
                    "drawable"));
		} else {
			activity.prevImage.setImageResource(ResourceHelper.getResourceId(
                    activity.getApplicationContext(), "icon_subwebview_back2",
                    "drawable"));
		}

	}

	public final void onPageStarted(WebView webview, String s, Bitmap bitmap) {
		LocalWebSubActivity.showProgress(activity);
		activity.progressText.setText("0%");
	}

	public final void onReceivedError(WebView webview, int i, String s,
			String s1) {
		webview.stopLoading();
		webview.clearView();
		String html = "";
		// Writes the html string into the page body via JavaScript before the alert view is shown.
		webview.loadUrl((new StringBuilder("javascript:document.body.innerHTML=\"")).append(html)
				.append("\"").toString());
		LocalWebSubActivity.showAlert(activity);
	}

	public final boolean shouldOverrideUrlLoading(WebView webview, String s) {
		activity.progressLayout.setVisibility(View.GONE);
		// openUri returns true when it handled the URL itself, and then nothing loads here.
		boolean b = UrlLauncher.openUri(s, activity);
		if (!b) {
			//不拦截则正常加载,只做参数拼接
			s = UrlParams.appendUserParams(s, LocalWebSubActivity.extraParams);
			// Loading the URL here, instead of returning false, is what lets the parameters be
			// appended to each navigation.
			webview.loadUrl(s);
		}
		// Always true because the URL is either handled elsewhere or already loaded above.
		return true;
	}

	SubWebViewClient(LocalWebSubActivity localwebsub) {
		super();
		activity = localwebsub;
	}

	final LocalWebSubActivity activity;
}
