/*
 * Mirrors page load progress into the view's progressText as a percentage, e.g. 45 becomes "45%";
 * the title callback only calls the default.
 */
package mobile.wonders.wdyun.views;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class WebProgressChromeClient extends WebChromeClient {

    final OpenDialogWebView view;

    WebProgressChromeClient(OpenDialogWebView view) {
        this.view = view;
    }

    @Override
    public final void onProgressChanged(WebView webView, int newProgress) {
        this.view.progressText.setText(String.valueOf(newProgress) + "%");
    }

    @Override
    public final void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);
    }

}
