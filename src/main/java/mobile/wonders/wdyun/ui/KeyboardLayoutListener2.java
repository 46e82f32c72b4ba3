/*
 * Watches layout passes of OpenDialogActivity to tell whether the soft keyboard is open, and
 * scrolls the message list to its last item when the keyboard opens.
 */
package mobile.wonders.wdyun.ui;

import android.view.ViewTreeObserver;

final class KeyboardLayoutListener2 implements ViewTreeObserver.OnGlobalLayoutListener {

	private boolean keyboardStateChanged;

	public final void onGlobalLayout() {
		wasKeyboardOpen = isKeyboardOpen;
		// The gap between the root view's height and mainBody's height is taken as the keyboard
		// height; for example a root of 1920 and a body of 1200 give 720, which counts as open.
		int heightDiff = activity.mainBody.getRootView().getHeight()
				- activity.mainBody.getHeight();
		if (heightDiff > 100) {
			isKeyboardOpen = true;
		}else{
			isKeyboardOpen = false;
		}
		if (isKeyboardOpen != wasKeyboardOpen) {
			keyboardStateChanged = true;
		}else{
			keyboardStateChanged = false;
		}
		// The list scrolls only on the pass where the state changes to open, so later layout
		// passes while typing leave the scroll position alone.
		if (keyboardStateChanged && heightDiff > 100){
			activity.listView.setSelection(activity.adapter.getCount() - 1);
		}
	}

	KeyboardLayoutListener2(OpenDialogActivity opendialogactivity) {
		super();
		activity = opendialogactivity;
		wasKeyboardOpen = false;
		isKeyboardOpen = false;
		keyboardStateChanged = false;
	}

	private boolean isKeyboardOpen;
	private boolean wasKeyboardOpen;

	final OpenDialogActivity activity;
}
