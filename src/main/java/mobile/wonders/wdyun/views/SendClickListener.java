/*
 * Sends the typed text: when the input is not empty it starts a SendTextTask with that text and
 * clears the field.
 */
package mobile.wonders.wdyun.views;

import android.view.View;

/**
 * 发送输入框消息
 */
final class SendClickListener implements View.OnClickListener {
    final OpenDialogView view;

    SendClickListener(OpenDialogView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View view) {
        // Only an empty string is skipped; whitespace-only text is still sent.
        if (!this.view.inputEdit.getText().toString().equalsIgnoreCase("")) {
            SendTextTask sendTextTask = new SendTextTask(this.view, this.view.inputEdit.getText().toString());
            sendTextTask.execute();
            this.view.inputEdit.setText("");
        }
    }
}
