/*
 * Tracks the activity's web view. It shows the progress layout at 0% when a page starts and hides
 * it when the page finishes. On an error it blanks the page and shows the alert layout. Every link
 * tap is intercepted: it is passed to UrlLauncher or opened in LocalWebSubActivity, never loaded
 * in this web view.
 */
package mobile.wonders.wdyun.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import mobile.wonders.wdyun.util.UrlLauncher;
import mobile.wonders.wdyun.util.UrlParams;

final class WebPageClient extends WebViewClient {
    WebPageClient(OpenDialogWebStyleActivity opendialogwebstyleactivity) {
        super();
        activity = opendialogwebstyleactivity;
    }

    /**
     * Hides the progress view and stores the cookie string for the loaded URL in pageUrl. It is
     * later handed to LocalWebSubActivity as its subtitle.
     */
    public final void onPageFinished(WebView webView, String url) {
        activity.layoutProgress.setVisibility(View.GONE);
        CookieManager cookieManager = CookieManager.getInstance();
        String cookieStr = cookieManager.getCookie(url);
        activity.pageUrl = cookieStr;
    }

    public final void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        activity.showProgressLayout();
        activity.textProgress.setText("0%");
    }

    public final void onReceivedError(WebView view, int errorCode, String errStr, String failingUrl) {
        view.stopLoading();
        // The failed page is cleared and its body emptied by script, so the built-in error page
        // does not show behind the alert layout.
        view.clearView();
        view.loadUrl("javascript:document.body.innerHTML=\"" + "" + "\"");
        activity.showAlertLayout();
    }

    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // The progress layout is hidden here because this web view never loads the intercepted URL
        // itself.
        activity.layoutProgress.setVisibility(View.GONE);
        if (!UrlLauncher.openUri(url, activity)) {
            // The service id is added to the URL through UrlParams before it goes to
            // LocalWebSubActivity, which reads its static fields when it starts.
            url = UrlParams.appendUserParams(url, activity.serviceInfo.getsId());
            LocalWebSubActivity.title = activity.serviceInfo.getSname();
            LocalWebSubActivity.extraParams = activity.serviceInfo.getsId();
            LocalWebSubActivity.url = url;
            LocalWebSubActivity.subtitle = activity.pageUrl;
            Intent intent = new Intent(activity, LocalWebSubActivity.class);
            activity.startActivity(intent);
        }
        // Always returning true stops the web view from navigating on its own, whichever path
        // handled the URL.
        return true;
    }

    final OpenDialogWebStyleActivity activity;
}
