/*
 * Clicks one view twice on the UI thread, as posted there by PostClickRunnable.
 */
package mobile.wonders.wdyun.views;

import android.view.View;

final class DoubleClickRunnable2 implements Runnable {
    private final View view;
    final PostClickRunnable parent;

    DoubleClickRunnable2(PostClickRunnable parent, View view) {
        this.parent = parent;
        this.view = view;
    }

    @Override
    public final void run() {
        // 这里触发两次点击事件，模拟出自动动画
        this.view.performClick();
        // Both clicks reach MenuItemClickListener2: the first hits its toggle branch and closes
        // the sub-menu, and the second reopens it through the animated branch.
        this.view.performClick();
    }
}
