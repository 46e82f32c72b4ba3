/*
 * Closes the cover view, then swaps the menu bar for the message input bar in DialogActivity.
 */
package mobile.wonders.wdyun.ui;

import android.view.View;

final class DialogSearchCloseListener implements View.OnClickListener {
    final DialogActivity activity;

    DialogSearchCloseListener(DialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v){
        DialogActivity.hideCoverView(activity);
        activity.menuLayout.setVisibility(View.GONE);
        activity.sendMsgLayout.setVisibility(View.VISIBLE);
    }
}
