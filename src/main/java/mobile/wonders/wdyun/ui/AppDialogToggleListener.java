/*
 * Click handler whose only effect is to close the cover view of its AppDialogWebActivity through
 * AppDialogWebActivity.hideCoverView.
 */
package mobile.wonders.wdyun.ui;

import android.view.View;

final class AppDialogToggleListener implements View.OnClickListener {
    final AppDialogWebActivity activity;


    AppDialogToggleListener(AppDialogWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        AppDialogWebActivity.hideCoverView(activity);
    }
}
