/*
 * Watches layout passes of rootView to judge whether the soft keyboard is open. A height gap over
 * 100 pixels between the window root and rootView counts as open. The chat list scrolls to its
 * last item only when the keyboard has just opened.
 */
package mobile.wonders.wdyun.views;

import android.view.ViewTreeObserver;

final class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final OpenDialogView view;
    private boolean wasKeyboardShown;
    private boolean isKeyboardShown;
    private boolean keyboardChanged;

    KeyboardLayoutListener(OpenDialogView view) {
        this.view = view;
        this.wasKeyboardShown = false;
        this.isKeyboardShown = false;
        this.keyboardChanged = false;
    }

    @Override
    public final void onGlobalLayout() {
        this.wasKeyboardShown = this.isKeyboardShown;
        // Example: a root 1920 high and a rootView 1200 high give 720, so the keyboard counts as
        // shown; equal heights give 0.
        int heightDiff = (this.view.rootView.getRootView().getHeight() - this.view.rootView.getHeight());
        if (heightDiff > 100) {
            this.isKeyboardShown = true;
        } else {
            this.isKeyboardShown = false;
        }
        if (this.isKeyboardShown != this.wasKeyboardShown) { // 键盘状态改变
            this.keyboardChanged = true;
        } else {
            this.keyboardChanged = false;
        }
        // Only a change to shown scrolls; closing, or an unchanged state, does nothing.
        if (this.keyboardChanged && heightDiff > 100) {
            this.view.listView.setSelection(this.view.adapter.getCount() - 1);
        }
    }
}
