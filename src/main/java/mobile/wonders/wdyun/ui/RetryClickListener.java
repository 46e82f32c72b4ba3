/*
 * Retry button for LocalWebSubActivity: hides the error alert and loads the static
 * LocalWebSubActivity.url, the first URL the sub page opened with.
 */
package mobile.wonders.wdyun.ui;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {

	public final void onClick(View view) {
		activity.alertLayout.setVisibility(View.GONE);
		activity.webView.loadUrl(LocalWebSubActivity.url);
	}

	RetryClickListener(LocalWebSubActivity localwebsub) {
		super();
		activity = localwebsub;
	}

	final LocalWebSubActivity activity;
}
