/*
 * Click handler that hides the soft keyboard for the tapped view's window, then swaps the bottom
 * bar from text entry (sendMsgLayout) to the menu (menuLayout).
 */
package mobile.wonders.wdyun.ui;

import android.view.View;

final class AppDialogShowInputListener implements View.OnClickListener {
    final AppDialogActivity activity;

    AppDialogShowInputListener(AppDialogActivity appDialogActivity) {
        this.activity = appDialogActivity;
    }

    @Override
    public final void onClick(View v) {
        activity.inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        activity.sendMsgLayout.setVisibility(View.GONE);
        activity.menuLayout.setVisibility(View.VISIBLE);
    }
}
