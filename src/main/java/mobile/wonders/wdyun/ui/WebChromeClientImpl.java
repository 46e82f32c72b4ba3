/*
 * Reports page load progress as a percentage in the activity's textProgress and leaves title
 * handling to the default. JavaScript alerts become a non-cancelable dialog whose single button
 * confirms the alert through JsResultConfirmListener.
 */
package mobile.wonders.wdyun.ui;

import android.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class WebChromeClientImpl extends WebChromeClient {
    WebChromeClientImpl(OpenDialogWebStyleActivity opendialogwebstyleactivity) {
        super();
        activity = opendialogwebstyleactivity;
    }

    public final void onProgressChanged(WebView webview, int i) {
        // For example, progress 42 shows as "42%".
        activity.textProgress.setText((new StringBuilder())
                .append(String.valueOf(i)).append("%").toString());
    }

    public final void onReceivedTitle(WebView webview, String s) {
        super.onReceivedTitle(webview, s);
    }

    /**
     * Returning true tells WebView this client handles the alert. Making the dialog non-cancelable
     * leaves the button as the only way out, so the JsResult is always confirmed.
     */
    public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        AlertDialog.Builder builder = (new AlertDialog.Builder(activity))
                .setTitle("关闭网页").setMessage(message)
                .setPositiveButton("ok", new JsResultConfirmListener(this, result));
        builder.setCancelable(false);
        builder.create();
        builder.show();
        return true;
    }

    final OpenDialogWebStyleActivity activity;
}
