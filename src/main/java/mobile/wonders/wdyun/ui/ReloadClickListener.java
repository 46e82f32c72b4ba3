/*
 * Retry button for LocalWebActivity: hides the error alert and loads the static
 * LocalWebActivity.url again from the start.
 */
package mobile.wonders.wdyun.ui;

import android.view.View;

final class ReloadClickListener implements View.OnClickListener {

	public final void onClick(View view) {
		activity.alertLayout.setVisibility(View.GONE);
		activity.webView.loadUrl(LocalWebActivity.url);
	}

	ReloadClickListener(LocalWebActivity localweb) {
		super();
		activity = localweb;
	}

	final LocalWebActivity activity;
}
