/*
 * Close button for LocalWebSubActivity: finishes the activity and returns to the screen that
 * started it.
 */
package mobile.wonders.wdyun.ui;

import android.view.View;

final class SubFinishClickListener implements View.OnClickListener {

	public final void onClick(View view) {
		activity.finish();
	}

	SubFinishClickListener(LocalWebSubActivity localwebsub) {
		super();
		activity = localwebsub;
	}

	final LocalWebSubActivity activity;
}
