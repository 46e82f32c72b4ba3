/*
 * Moves a button click from a background thread back to the UI thread, where DoubleClickRunnable
 * clicks the given view twice.
 */
package mobile.wonders.wdyun.ui;

import android.view.View;

final class ClickDelayRunnable implements Runnable {

	private final View view;

	ClickDelayRunnable(MenuItemClickListener menuitemclicklistener,
			View view1) {
		this.owner = menuitemclicklistener;
		view = view1;
	}

	/**
	 * runOnUiThread queues the work when called off the UI thread, so the clicks run after the
	 * current handler returns.
	 */
	public final void run() {
		this.owner.activity.runOnUiThread(new DoubleClickRunnable(this, view));
	}

	final mobile.wonders.wdyun.ui.MenuItemClickListener owner;
}
