/*
 * Runs on the worker thread that MenuItemClickListener2 starts. It moves back to the activity's UI
 * thread with DoubleClickRunnable2 for the same tapped view, because view clicks must run there.
 */
package mobile.wonders.wdyun.ui;

import android.view.View;

final class ClickPostRunnable implements Runnable {
    private final View view;

    ClickPostRunnable(MenuItemClickListener2 listener, View view) {
        this.listener = listener;
        this.view = view;
    }

    public final void run() {
        listener.activity.runOnUiThread(new DoubleClickRunnable2(this, view));
    }

    final MenuItemClickListener2 listener;
}
