/*
 * Click handler that only hides the dialog activity's cover view through
 * AppDialogActivity.hideCoverView.
 */
package mobile.wonders.wdyun.ui;

import android.view.View;

final class AppDialogRefreshClickListener implements View.OnClickListener {
    final AppDialogActivity activity;

    AppDialogRefreshClickListener(AppDialogActivity appDialogActivity) {
        this.activity = appDialogActivity;
    }

    @Override
    public final void onClick(View v) {
        AppDialogActivity.hideCoverView(activity);
    }
}
