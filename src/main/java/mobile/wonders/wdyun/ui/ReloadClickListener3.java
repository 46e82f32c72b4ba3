/*
 * Hides the error alert layout and reloads the URL kept in pageTitle, which the service and menu
 * handlers set when they load a page.
 */
package mobile.wonders.wdyun.ui;

import android.view.View;

final class ReloadClickListener3 implements View.OnClickListener {

    ReloadClickListener3(OpenDialogWebStyleActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        activity.layoutAlert.setVisibility(View.GONE);
        activity.webView.loadUrl(activity.pageTitle);
    }

    final OpenDialogWebStyleActivity activity;
}
