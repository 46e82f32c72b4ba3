/*
 * Tapping the attached view only calls OpenDialogWebStyleActivity.hideCoverView; nothing else
 * happens.
 */
package mobile.wonders.wdyun.ui;

import android.view.View;

final class HideMenuClickListener2 implements View.OnClickListener {

    HideMenuClickListener2(OpenDialogWebStyleActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        activity.hideCoverView();
    }

    final OpenDialogWebStyleActivity activity;
}
