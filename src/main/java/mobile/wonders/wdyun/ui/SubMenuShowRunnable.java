/*
 * Run on a background thread, it hands SubMenuAutoClickRunnable to the activity's UI thread, so
 * the replayed clicks happen after the current click handler returns.
 */
package mobile.wonders.wdyun.ui;

import android.view.View;

final class SubMenuShowRunnable implements Runnable {
    final MenuButtonClickListener parent;
    private final View view;

    SubMenuShowRunnable(MenuButtonClickListener parent, View view) {
        this.parent = parent;

        this.view = view;
    }

    @Override
    public final void run() {
        parent.activity.runOnUiThread(new SubMenuAutoClickRunnable(this, view));
    }
}
