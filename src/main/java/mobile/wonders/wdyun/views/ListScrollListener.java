/*
 * Keeps the view's autoScroll flag true only while the adapter's last item is visible, so later
 * history loads jump to the bottom only when the user has not scrolled up.
 */
package mobile.wonders.wdyun.views;

import android.widget.AbsListView;

final class ListScrollListener implements AbsListView.OnScrollListener {

    final OpenDialogView view;

    ListScrollListener(OpenDialogView view) {
        this.view = view;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (this.view.listView.getLastVisiblePosition() == this.view.adapter.getCount() - 1) {
            this.view.autoScroll = true;
        } else {
            this.view.autoScroll = false;
        }
    }
}
