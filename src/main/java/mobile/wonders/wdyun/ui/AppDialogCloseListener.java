/*
 * Click handler that closes its dialog activity by calling finish on it whenever the attached view
 * is tapped.
 */
package mobile.wonders.wdyun.ui;

import android.view.View;

final class AppDialogCloseListener implements View.OnClickListener {
    final AppDialogActivity activity;

    AppDialogCloseListener(AppDialogActivity appDialogActivity) {
        this.activity = appDialogActivity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
