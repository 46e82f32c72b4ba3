/*
 * Click handler for the send button: for non-empty input it hides the keyboard, starts
 * AppDialogSendMessageTask with the text and clears the field.
 */
package mobile.wonders.wdyun.ui;

import android.os.AsyncTask;
import android.view.View;

final class AppDialogSendClickListener implements View.OnClickListener {
    final AppDialogActivity activity;

    AppDialogSendClickListener(AppDialogActivity appDialogActivity) {
        this.activity = appDialogActivity;
    }

    @Override
    public final void onClick(View v) {
        // Only an empty string is rejected, so text made only of spaces is still sent.
        if (!activity.inputEditText.getText().toString().equalsIgnoreCase("")) {
            activity.inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            new AppDialogSendMessageTask(activity, activity.inputEditText.getText().toString()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            // Clearing the field is safe here because the task already holds its own String copy
            // of the text.
            activity.inputEditText.setText("");
        }
    }
}
