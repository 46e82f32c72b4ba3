/*
 * Runnable that calls performClick twice on its view, one call right after the other. It expects
 * to run on the UI thread, as ClickDispatchRunnable posts it.
 */
package mobile.wonders.wdyun.ui;

import android.view.View;

final class DoubleClickRunnable3 implements Runnable {
    private final View view;
    final ClickDispatchRunnable parent;

    DoubleClickRunnable3(ClickDispatchRunnable runnable, View menuView) {
        this.parent = runnable;
        this.view = menuView;
    }

    @Override
    public final void run() {
        view.performClick();
        view.performClick();
    }
}
