/*
 * Shows the menu bar and hides the message input bar, the reverse of BackClickListener's switch,
 * without touching the cover.
 */
package mobile.wonders.wdyun.views;

import android.view.View;

final class ShowChatListener implements View.OnClickListener {

    final OpenDialogView view;

    ShowChatListener(OpenDialogView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View view) {
        this.view.sendMsgLayout.setVisibility(View.GONE);
        this.view.menuLayout.setVisibility(View.VISIBLE);
    }
}
