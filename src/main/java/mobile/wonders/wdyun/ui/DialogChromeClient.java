/*
 * Shows the dialog WebView's load progress as a percentage in the owning activity's progress text.
 */
package mobile.wonders.wdyun.ui;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 弹出框的WebChromeClient
 */
final class DialogChromeClient extends WebChromeClient{

	final AppDialogWebActivity activity;
	DialogChromeClient(AppDialogWebActivity activity){
		this.activity=activity;
	}
	
	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		// Progress arrives as 0 to 100, so 45 becomes the text "45%".
		activity.progressText.setText(newProgress+"%");
	}
	
	@Override
	public final void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
	}
}
