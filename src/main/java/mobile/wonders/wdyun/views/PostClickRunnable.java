/*
 * Started on a plain thread by MenuItemClickListener2 for the first sub-menu opening. It only
 * hands a DoubleClickRunnable2 for the same button to the activity's UI thread.
 */
package mobile.wonders.wdyun.views;

import android.view.View;

final class PostClickRunnable implements Runnable {
    private final View view;
    final MenuItemClickListener2 menuItemListener;

    PostClickRunnable(MenuItemClickListener2 menuItemListener, View view) {
        this.menuItemListener = menuItemListener;
        this.view = view;
    }

    @Override
    public final void run() {
        this.menuItemListener.view.activity.runOnUiThread(new DoubleClickRunnable2(this, this.view));
    }
}
