/*
 * Click handler that starts a new ApiInitTask for the web dialog view on each tap.
 */
package mobile.wonders.wdyun.views;

import android.view.View;

final class WebMenuLoadListener implements View.OnClickListener {

    final OpenDialogWebView view;

    WebMenuLoadListener(OpenDialogWebView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View view) {
        new ApiInitTask(this.view).execute();
    }
}
