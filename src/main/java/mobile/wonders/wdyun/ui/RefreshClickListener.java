/*
 * Each tap on the attached view starts a new OpenDialogInitTask on the activity's executor, with
 * no check for one already running.
 */
package mobile.wonders.wdyun.ui;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {

	RefreshClickListener(OpenDialogWebStyleActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		OpenDialogInitTask initTask = new OpenDialogInitTask(activity);
		initTask.executeOnExecutor(activity.executor);
	}

	final OpenDialogWebStyleActivity activity;
}
