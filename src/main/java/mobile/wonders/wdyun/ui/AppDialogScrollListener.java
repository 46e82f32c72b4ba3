/*
 * Scroll listener that records in activity.atBottom whether the list's last item is on screen. The
 * message loader reads that flag to decide whether to scroll to new entries.
 */
package mobile.wonders.wdyun.ui;

import android.widget.AbsListView;

final class AppDialogScrollListener implements AbsListView.OnScrollListener {
    final AppDialogActivity activity;

    AppDialogScrollListener(AppDialogActivity appDialogActivity) {
        this.activity = appDialogActivity;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: with 10 items, a last visible position of 9 sets atBottom to true, and 7 sets
        // it to false.
        if (activity.listView.getLastVisiblePosition() == activity.dialogAdapter.getCount() - 1)
            activity.atBottom = true;
        else
            activity.atBottom = false;
    }
}
