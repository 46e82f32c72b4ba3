/*
 * Click handler that finishes the LocalWebSubActivity it was built with, closing the sub page and
 * returning to the screen below.
 */
package mobile.wonders.wdyun.ui;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {

	public final void onClick(View view) {
		activity.finish();
	}

	CloseClickListener(LocalWebSubActivity localwebsub) {
		super();
		activity = localwebsub;
	}

	final LocalWebSubActivity activity;
}
