/*
 * Sends typed text when the attached view is tapped. Empty input is ignored, but whitespace-only
 * text is sent. The keyboard is hidden and OpenDialogSendTextTask is started on the activity's
 * executor. The text is read before the field is cleared, so the task still receives it.
 */
package mobile.wonders.wdyun.ui;

import android.view.View;

final class SearchClickListener implements View.OnClickListener {

	SearchClickListener(OpenDialogWebStyleActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		if (!activity.editInput.getText().toString().equalsIgnoreCase("")) {
			activity.inputMethodManager.hideSoftInputFromWindow(
					v.getWindowToken(), 0);

			OpenDialogSendTextTask sendTextTask = new OpenDialogSendTextTask(
					activity, activity.editInput.getText().toString());
			sendTextTask.executeOnExecutor(activity.executor);
			activity.editInput.setText("");
		}
	}

	final OpenDialogWebStyleActivity activity;
}
