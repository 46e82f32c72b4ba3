/*
 * Click handler bound to an OpenDialogWebView that only hides that view's cover overlay; it
 * reloads nothing.
 */
package mobile.wonders.wdyun.views;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {

    final OpenDialogWebView view;

    RefreshClickListener(OpenDialogWebView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View view) {
        this.view.hideCoverView();
    }
}
