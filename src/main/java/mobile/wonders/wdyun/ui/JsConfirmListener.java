/*
 * Button listener for the alert dialog built in LocalWebChromeClient.onJsAlert; tapping the button
 * confirms the page's pending JavaScript alert.
 */
package mobile.wonders.wdyun.ui;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsConfirmListener implements DialogInterface.OnClickListener {

	private final JsResult result;

	JsConfirmListener(LocalWebChromeClient localwebchromeclient,
			JsResult jsresult) {
		this.owner = localwebchromeclient;
		result = jsresult;
	}

	/**
	 * Confirming the JsResult lets the page's script go on past its alert call.
	 */
	public final void onClick(DialogInterface dialoginterface, int i) {
		result.confirm();
	}

	final LocalWebChromeClient owner;   
}
