/*
 * Records in activity.autoScroll whether the chat list's last row is visible; MessageListLoadTask
 * reads it after a reload to decide whether to jump to the newest message.
 */
package mobile.wonders.wdyun.ui;

import android.widget.AbsListView;

final class ListScrollListener implements android.widget.AbsListView.OnScrollListener{

    final OpenDialogActivity activity;

    ListScrollListener(OpenDialogActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem,
                               int visibleItemCount, int totalItemCount) {
        // Compares against the adapter count, not totalItemCount; with 10 items, autoScroll is
        // true only while position 9 is visible.
        if (activity.listView.getLastVisiblePosition() == (activity.adapter.getCount() - 1)) {
            activity.autoScroll = true;
        } else {
            activity.autoScroll = false;
        }
    }
}
