/*
 * Clicks the stored view twice in a row on the UI thread.
 */
package mobile.wonders.wdyun.ui;

import android.view.View;

final class DoubleClickRunnable implements Runnable {

	private final View view;

	DoubleClickRunnable(
			mobile.wonders.wdyun.ui.ClickDelayRunnable clickdelayrunnable,
			View view1) {
		owner = clickdelayrunnable;
		view = view1;
	}

	/**
	 * If the view's submenu is showing, the first click takes MenuItemClickListener's hide branch
	 * and the second opens the submenu again.
	 */
	public final void run() {
		view.performClick();
		view.performClick();
	}

	final mobile.wonders.wdyun.ui.ClickDelayRunnable owner;
}
