/*
 * Clicks a given view twice in a row when run; MenuAutoClickRunnable posts it to the UI thread.
 */
package mobile.wonders.wdyun.views;

import android.view.View;

final class DoubleClickRunnable implements Runnable {


    DoubleClickRunnable(MenuAutoClickRunnable menuAutoClickRunnable, View view) {
        this.view =view;
    }

    private final View view;
    public final void run() {

        view.performClick();
        view.performClick();
    }
}
