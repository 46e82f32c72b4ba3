package mobile.wonders.wdyun.ui;

import android.view.View;

/**
 * Replays two clicks on a menu button. It is posted to the UI thread by ClickPostRunnable.
 */
final class DoubleClickRunnable2 implements Runnable {
    DoubleClickRunnable2(ClickPostRunnable clickrunnable, View view) {
        this.parent = clickrunnable;
        this.view = view;
    }

    public final void run() {
        // First click closes the sub menu, second click opens it again
        view.performClick();
        view.performClick();
    }

    final ClickPostRunnable parent;
    private final View view;
}
