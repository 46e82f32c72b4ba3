/*
 * WebViewClient for the web dialog view. It shows the progress layout at 0% when a page starts and
 * hides it when the page finishes. On a load error it empties the page and shows the alert layout.
 * Every link the user follows is sent to LocalWebSubActivity instead of loading in place.
 */
package mobile.wonders.wdyun.views;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import mobile.wonders.wdyun.ui.LocalWebSubActivity;
import mobile.wonders.wdyun.util.UrlParams;

final class WebPageViewClient extends WebViewClient {

    final OpenDialogWebView view;

    WebPageViewClient(OpenDialogWebView view) {
        this.view = view;
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        this.view.progressLayout.setVisibility(View.GONE);
    }

    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap favicon) {
        this.view.showProgressLayout();
        this.view.progressText.setText("0%");
    }

    @Override
    public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        // On error the load is stopped and the page body is replaced by running a script that sets
        // innerHTML to errorHtml, so nothing of the failed page stays on screen.
        String errorHtml = "";
        webView.stopLoading();
        webView.clearView();
        webView.loadUrl("javascript:document.body.innerHTML=\"" + errorHtml + "\"");
        this.view.showAlertLayout();
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        this.view.progressLayout.setVisibility(View.GONE);
            // UrlParams adds the user parameters and service id to the URL, and returning true
            // stops the WebView from loading it itself.
            url = UrlParams.appendUserParams(url, this.view.serviceInfo.getsId());
            LocalWebSubActivity.title = this.view.serviceInfo.getSname();
            LocalWebSubActivity.extraParams = this.view.serviceInfo.getsId();
            LocalWebSubActivity.url = url;
            this.view.context.startActivity(new Intent(this.view.context, LocalWebSubActivity.class));
            return true;
    }
}
