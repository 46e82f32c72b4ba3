/*
 * Click handler that switches the bottom bar from the menu to text entry: it hides the cover view,
 * hides menuLayout and shows sendMsgLayout.
 */
package mobile.wonders.wdyun.ui;

import android.view.View;

final class AppDialogHideInputListener implements View.OnClickListener {
    final AppDialogActivity activity;

    AppDialogHideInputListener(AppDialogActivity appDialogActivity) {
        this.activity = appDialogActivity;
    }

    @Override
    public final void onClick(View v) {
        AppDialogActivity.hideCoverView(activity);
        activity.menuLayout.setVisibility(View.GONE);
        activity.sendMsgLayout.setVisibility(View.VISIBLE);
    }
}
