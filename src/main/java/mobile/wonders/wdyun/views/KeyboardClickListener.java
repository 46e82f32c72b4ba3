/*
 * Switches the bottom bar from the menu to the message input when the keyboard icon is clicked,
 * hiding the submenu cover and the menu layout and showing the send-message layout.
 */
package mobile.wonders.wdyun.views;

import android.view.View;

final class KeyboardClickListener implements View.OnClickListener {
    final OpenDialogWebView dialogView;

    KeyboardClickListener(OpenDialogWebView paramOpenDialogWebView) {
        this.dialogView = paramOpenDialogWebView;
    }

    public final void onClick(View v)
    {
        this.dialogView.coverView.setVisibility(View.GONE);
        this.dialogView.menuLayout.setVisibility(View.GONE);
        this.dialogView.sendMsgLayout.setVisibility(View.VISIBLE);
    }
}
