/*
 * Ties the main web page's loading events to LocalWebActivity's UI. It shows load progress as a
 * percentage and takes the page title only when no fixed title was given. It shows JavaScript
 * alerts as a native dialog whose button confirms the alert through JsConfirmListener.
 */
package mobile.wonders.wdyun.ui;

import android.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class LocalWebChromeClient extends WebChromeClient {

	public final void onProgressChanged(WebView view, int newProgress) {
		activity.progressText.setText((new StringBuilder(
				String.valueOf(newProgress))).append("%").toString());
	}

	public final void onReceivedTitle(WebView webview, String s) {
		super.onReceivedTitle(webview, s);
		// A non-empty static LocalWebActivity.title overrides the page's own title.
		if (LocalWebActivity.title == null
				|| LocalWebActivity.title.equalsIgnoreCase(""))
			activity.titleView.setText(s);
	}

	public final boolean onJsAlert(WebView wview, String url, String message,
			final JsResult result) {

		AlertDialog.Builder b = new AlertDialog.Builder(activity);
		b.setTitle("关闭网页").setMessage(message)
				.setPositiveButton("ok", new JsConfirmListener(this, result));

		// The dialog cannot be cancelled, so it is closed through its button, which confirms the
		// JsResult the page waits on.
		b.setCancelable(false);
		b.create();
		b.show();
		// Returning true tells the WebView the app handles the alert, so the WebView shows no
		// dialog of its own.
		return true;
	}

	LocalWebChromeClient(LocalWebActivity localweb) {
		super();
		activity = localweb;
	}

	final LocalWebActivity activity;

}
