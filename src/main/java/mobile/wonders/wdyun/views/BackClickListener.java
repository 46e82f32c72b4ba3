/*
 * Click handler that leaves the menu for text entry: it hides the cover overlay, hides the menu
 * bar and shows the message input bar.
 */
package mobile.wonders.wdyun.views;

import android.view.View;

/**
 * 退出菜单，显示聊天窗口
 */
final class BackClickListener implements View.OnClickListener {
    final OpenDialogView view;

    BackClickListener(OpenDialogView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View view) {
        this.view.hideCoverView();
        this.view.menuLayout.setVisibility(View.GONE);
        this.view.sendMsgLayout.setVisibility(View.VISIBLE);
    }
}
