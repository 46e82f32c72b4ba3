/*
 * Sends the text in DialogActivity's input box through a SendTextTask, then clears the box.
 */
package mobile.wonders.wdyun.ui;

import android.view.View;

final class DialogSendListener implements View.OnClickListener {
    final DialogActivity activity;

    DialogSendListener(DialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Only an empty box is skipped; whitespace-only text is still sent.
        if (!activity.inputEdit.getText().toString().equalsIgnoreCase("")) {
            new SendTextTask(activity, activity.inputEdit.getText().toString()).execute();
            activity.inputEdit.setText("");
        }
    }
}
