/*
 * Run on the UI thread, it clicks the given view twice in a row, so that view's click listener
 * runs twice, one call after the other.
 */
package mobile.wonders.wdyun.ui;

import android.view.View;

final class SubMenuAutoClickRunnable implements Runnable {
    final SubMenuShowRunnable parent;
    private final View view;

    SubMenuAutoClickRunnable(SubMenuShowRunnable parent, View view) {
        this.parent = parent;

        this.view = view;
    }

    @Override
    public final void run() {
        // Toggle the sub menu twice
        view.performClick();
        view.performClick();
    }
}
