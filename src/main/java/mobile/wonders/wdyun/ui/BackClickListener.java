/*
 * Click handler that moves the LocalWebSubActivity's WebView back one step in its history, showing
 * the previous page.
 */
package mobile.wonders.wdyun.ui;

import android.view.View;

final class BackClickListener implements android.view.View.OnClickListener {

	public final void onClick(View view) {
		activity.webView.goBack();
	}

	BackClickListener(LocalWebSubActivity localwebsub) {
		super();
		activity = localwebsub;
	}

	final LocalWebSubActivity activity;

}
