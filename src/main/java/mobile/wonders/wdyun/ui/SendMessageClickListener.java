/*
 * Sends the typed text. When the input is non-empty, it hides the soft keyboard, starts
 * SendTextTask2 with the text and clears the field.
 */
package mobile.wonders.wdyun.ui;

import android.view.View;

final class SendMessageClickListener implements View.OnClickListener {

    final OpenDialogActivity activity;

    SendMessageClickListener(OpenDialogActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Only an exactly empty field is skipped; whitespace-only text is still sent.
        if (!activity.editInput.getText().toString().equalsIgnoreCase("")) {
            activity.inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            // The text is read into the task before setText("") clears the field.
            new SendTextTask2(activity,activity.editInput.getText().toString()).executeOnExecutor(activity.executor);
            activity.editInput.setText("");
        }
    }
}
