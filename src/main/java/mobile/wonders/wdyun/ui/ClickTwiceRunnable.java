/*
 * Runs on the UI thread after ClickDelayTask posts it, and clicks the stored view twice in a row.
 */
package mobile.wonders.wdyun.ui;

import android.view.View;

final class ClickTwiceRunnable implements Runnable{
    final ClickDelayTask parent;
        private final View view;
        ClickTwiceRunnable(ClickDelayTask parent, View view) {
            this.parent = parent;
            this.view = view;
        }

        @Override
        public final void run() {
            // With MenuButtonClickListener2, the first click finds the cover visible and tagged
            // with this view's id, so it calls hideCoverView; the second goes through that
            // listener again with firstLoad already cleared.
            this.view.performClick();
            this.view.performClick();
        }
    }
