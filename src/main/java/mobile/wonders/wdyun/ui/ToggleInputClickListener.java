/*
 * For the web-style dialog activity, hides the soft keyboard using the clicked view's window token
 * and replaces the text input bar with the menu bar.
 */
package mobile.wonders.wdyun.ui;

import android.view.View;

final class ToggleInputClickListener implements View.OnClickListener {

    final OpenDialogWebStyleActivity activity;

    ToggleInputClickListener(OpenDialogWebStyleActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        activity.llSendMsg.setVisibility(View.GONE);
        activity.llMenu.setVisibility(View.VISIBLE);
    }
}
