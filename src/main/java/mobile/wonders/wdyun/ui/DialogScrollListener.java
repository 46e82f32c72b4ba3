/*
 * Keeps DialogActivity.scrollToBottom true while the list's last item is visible and false
 * otherwise, updated on every scroll callback.
 */
package mobile.wonders.wdyun.ui;

import android.widget.AbsListView;

final class DialogScrollListener implements AbsListView.OnScrollListener {
    final DialogActivity activity;

    DialogScrollListener(DialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScrollStateChanged(AbsListView absListView, int i) {
    }

    @Override
    public final void onScroll(AbsListView absListView, int i, int j, int k) {
        // With 20 items and a last visible position of 19 the flag becomes true; at 18 it becomes
        // false.
        if (activity.listView.getLastVisiblePosition() == activity.adapter.getCount() - 1) {
            activity.scrollToBottom = true;
        } else {
            activity.scrollToBottom = false;
        }
    }
}
