/*
 * Click handler that hides the web view's send-message layout and shows its menu layout instead.
 */
package mobile.wonders.wdyun.views;

import android.view.View;

final class SwapVisibilityClickListener implements View.OnClickListener {
    SwapVisibilityClickListener(OpenDialogWebView webView) {
        this.webView = webView;
    }

    @Override
    public final void onClick(View v) {
        // GONE frees the hidden layout's space rather than only making it invisible.
        webView.sendMsgLayout.setVisibility(View.GONE);
        webView.menuLayout.setVisibility(View.VISIBLE);
    }

    final OpenDialogWebView webView;
}
