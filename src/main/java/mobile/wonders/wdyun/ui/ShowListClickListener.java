/*
 * Closes any open submenu overlay, then replaces the menu bar with the text input bar.
 */
package mobile.wonders.wdyun.ui;

import android.view.View;

final class ShowListClickListener implements View.OnClickListener {

    final OpenDialogActivity activity;

    ShowListClickListener(OpenDialogActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.hideCoverView();
        activity.llMenu.setVisibility(View.GONE);
        activity.llSendMsg.setVisibility(View.VISIBLE);
    }
}
