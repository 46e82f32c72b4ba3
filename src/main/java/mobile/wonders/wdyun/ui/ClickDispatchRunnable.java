/*
 * Runnable that, when run on any thread, posts a DoubleClickRunnable3 for its menu view onto the
 * owner activity's UI thread.
 */
package mobile.wonders.wdyun.ui;

import android.view.View;

final class ClickDispatchRunnable implements Runnable {
    private final View view;
    final AppMenuClickListener owner;

    ClickDispatchRunnable(AppMenuClickListener appMenuClickListener, View menuView) {
        this.owner = appMenuClickListener;
        this.view = menuView;
    }

    @Override
    public final void run() {
        // The view is clicked from the UI thread because Android views must only be touched there.
        owner.activity.runOnUiThread(new DoubleClickRunnable3(this, view));
    }
}
