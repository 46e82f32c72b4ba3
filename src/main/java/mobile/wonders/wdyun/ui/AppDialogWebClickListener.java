/*
 * Click handler that starts a new AppInfoLoadTask for the web-style dialog on that activity's own
 * executor, so one starts on every tap.
 */
package mobile.wonders.wdyun.ui;

import android.view.View;

final class AppDialogWebClickListener implements View.OnClickListener {
    final AppDialogWebActivity activity;

    AppDialogWebClickListener(AppDialogWebActivity appDialogWebActivity) {
        this.activity = appDialogWebActivity;
    }

    @Override
    public final void onClick(View v) {
        new AppInfoLoadTask(activity).executeOnExecutor(activity.executor, new Void[0]);
    }
}
