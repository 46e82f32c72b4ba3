/*
 * Dialog button listener that WebChromeClientImpl attaches to its JavaScript alert. Tapping the
 * button confirms the pending JsResult.
 */
package mobile.wonders.wdyun.ui;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsResultConfirmListener implements DialogInterface.OnClickListener {
    private final JsResult result;

    JsResultConfirmListener(WebChromeClientImpl webchromeclientimpl, JsResult jsresult) {
        chromeClient = webchromeclientimpl;
        result = jsresult;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        // Confirming unblocks the page's script, which waits while onJsAlert has claimed the
        // alert.
        result.confirm();
    }

    final WebChromeClientImpl chromeClient;
}
