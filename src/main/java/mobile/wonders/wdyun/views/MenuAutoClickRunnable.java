/*
 * Runs on a plain thread started by MenuItemClickListener and hands a DoubleClickRunnable for the
 * clicked menu view to the activity's UI thread.
 */
package mobile.wonders.wdyun.views;

import android.app.Activity;
import android.view.View;

final class MenuAutoClickRunnable implements Runnable {
    final MenuItemClickListener listener;
    private final View view;

    MenuAutoClickRunnable(MenuItemClickListener paramMenuItemClickListener, View paramView)
    {
        this.listener = paramMenuItemClickListener;
        this.view = paramView;
    }

    /**
     * The dialog view's context must be an Activity, or this cast throws ClassCastException.
     */
    public final void run()
    {
        ((Activity)this.listener.dialogView.context).runOnUiThread(new DoubleClickRunnable(this, this.view));
    }
}
