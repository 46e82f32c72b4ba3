/*
 * For the web-style dialog activity, closes the submenu overlay and replaces the menu bar with the
 * text input bar.
 */
package mobile.wonders.wdyun.ui;

import android.view.View;

final class ToggleBackClickListener implements View.OnClickListener {

    final OpenDialogWebStyleActivity activity;

    ToggleBackClickListener(OpenDialogWebStyleActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.hideCoverView();
        activity.llMenu.setVisibility(View.GONE);
        activity.llSendMsg.setVisibility(View.VISIBLE);
    }

}
