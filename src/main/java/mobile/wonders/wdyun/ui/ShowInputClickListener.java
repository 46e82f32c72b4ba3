/*
 * Hides the soft keyboard using the clicked view's window token, then replaces the text input bar
 * with the menu bar.
 */
package mobile.wonders.wdyun.ui;

import android.view.View;

final class ShowInputClickListener implements View.OnClickListener {

    final OpenDialogActivity activity;

    ShowInputClickListener(OpenDialogActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        activity.llSendMsg.setVisibility(View.GONE);
        activity.llMenu.setVisibility(View.VISIBLE);
    }
}
