/*
 * Retry handler for the web dialog: it hides the alert layout and loads currentUrl again in the
 * web view.
 */
package mobile.wonders.wdyun.views;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {

    final OpenDialogWebView view;

    RetryClickListener(OpenDialogWebView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View view) {
        this.view.alertLayout.setVisibility(View.GONE);
        this.view.webView.loadUrl(this.view.currentUrl);
    }
}
