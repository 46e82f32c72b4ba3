/*
 * Hides the soft keyboard for the tapped view's window, then swaps the message input bar for the
 * menu bar in DialogActivity.
 */
package mobile.wonders.wdyun.ui;

import android.view.View;

final class DialogSearchOpenListener implements View.OnClickListener {
    final DialogActivity activity;

    DialogSearchOpenListener(DialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        activity.sendMsgLayout.setVisibility(View.GONE);
        activity.menuLayout.setVisibility(View.VISIBLE);
    }
}
