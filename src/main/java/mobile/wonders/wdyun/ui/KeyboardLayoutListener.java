/*
 * Infers whether the soft keyboard is open from how much shorter the main body is than the root
 * view, on every global layout pass. When the state flips to open, it scrolls the chat list to its
 * last item.
 */
package mobile.wonders.wdyun.ui;

import android.view.ViewTreeObserver;

final class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final DialogActivity activity;

    private boolean previousKeyboardOpen;
    private boolean keyboardOpen;
    private boolean keyboardStateChanged;

    KeyboardLayoutListener(DialogActivity activity) {
        this.activity = activity;

        previousKeyboardOpen = false;
        keyboardOpen = false;
        keyboardStateChanged = false;
    }

    @Override
    public final void onGlobalLayout() {
        // The previous state must be saved before keyboardOpen is recomputed, or no change could
        // be detected.
        previousKeyboardOpen = keyboardOpen;
        int keyboardHeight = activity.mainBody.getRootView().getHeight() - activity.mainBody.getHeight();

        // A gap over 100 pixels counts as open: a root of 1920 and a body of 1100 give 820, so the
        // keyboard counts as open.
        if (keyboardHeight > 100) {
            keyboardOpen = true;
        } else {
            keyboardOpen = false;
        }

        if (keyboardOpen != previousKeyboardOpen) {
            keyboardStateChanged = true;
        } else {
            keyboardStateChanged = false;
        }

        // Only the change to open scrolls the list; staying open or closing leaves it where it is.
        if (keyboardStateChanged && keyboardHeight > 100) {
            activity.listView.setSelection(activity.adapter.getCount() - 1);
        }
    }
}
