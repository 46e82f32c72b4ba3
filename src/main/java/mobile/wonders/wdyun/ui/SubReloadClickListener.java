/*
 * Refresh button for LocalWebSubActivity: reloads whatever page the WebView shows now, not the sub
 * page's first URL.
 */
package mobile.wonders.wdyun.ui;

import android.view.View;

final class SubReloadClickListener implements View.OnClickListener {

	public final void onClick(View view) {
		activity.webView.reload();
	}

	SubReloadClickListener(LocalWebSubActivity localwebsub) {
		super();
		activity = localwebsub;
	}

	final LocalWebSubActivity activity;
}
