/*
 * Layout listener that guesses whether the soft keyboard is open from how much shorter mainBody is
 * than the root view. When the guess flips to open, it scrolls the list to its last item. The
 * three flags keep state between layout passes, so the listener must stay registered on a single
 * view tree.
 */
package mobile.wonders.wdyun.ui;

import android.view.ViewTreeObserver;

final class AppDialogKeyboardListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final AppDialogActivity activity;
    private boolean wasKeyboardVisible;
    private boolean keyboardVisible;
    private boolean keyboardChanged;
    AppDialogKeyboardListener(AppDialogActivity appDialogActivity) {
        this.activity = appDialogActivity;
        wasKeyboardVisible = false;
        keyboardVisible = false;
        keyboardChanged = false;
    }

    @Override
    public final void onGlobalLayout() {
        wasKeyboardVisible = keyboardVisible;
        // Example: root height 1920 and mainBody 1200 give 720, which is over 100, so the keyboard
        // counts as visible. Equal heights give 0, which counts as hidden.
        int heightDiff = activity.mainBody.getRootView().getHeight() - activity.mainBody.getHeight();
        if (heightDiff > 100) { // if more than 100 pixels, its probably a keyboard...
            keyboardVisible = true;
        } else
            keyboardVisible = false;

        if (keyboardVisible != wasKeyboardVisible)
            keyboardChanged = true;
        else
            keyboardChanged = false;
        // Scrolls only on the pass where the state changes to visible. Closing the keyboard, or a
        // repeated pass with the keyboard still open, leaves the position alone.
        if (keyboardChanged && heightDiff > 100) {
            activity.listView.setSelection(activity.dialogAdapter.getCount() - 1);
        }

    }
}
