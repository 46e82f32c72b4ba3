/*
 * Click handler that finishes the LocalWebActivity it was built with, leaving the web page screen.
 */
package mobile.wonders.wdyun.ui;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {

	public final void onClick(View view) {
		activity.finish();
	}

	FinishClickListener(LocalWebActivity localweb) {
		super();
		activity = localweb;
	}

	final LocalWebActivity activity;
}
