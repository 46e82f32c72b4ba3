/*
 * Click handler that dismisses the submenu overlay by calling hideCoverView on the owning
 * OpenDialogActivity, whichever view was clicked.
 */
package mobile.wonders.wdyun.ui;

import android.view.View;

final class HideMenuClickListener implements View.OnClickListener {

    final OpenDialogActivity activity;

    HideMenuClickListener(OpenDialogActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.hideCoverView();
    }

}
