/*
 * Drives the dialog activity's page states. At page start it shows loading. When a page finishes
 * it hides the progress layout and stores that page's cookies. On failure it replaces the page and
 * shows the error alert. Links the page navigates to go to UrlLauncher or to LocalWebSubActivity.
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

/**
 * 弹出框webView的监听?
 */
final class DialogWebViewClient extends WebViewClient{
	
	DialogWebViewClient(AppDialogWebActivity activity){
		this.activity=activity;
	}
	final AppDialogWebActivity activity;
	
	@Override
	public final void onPageFinished(WebView view, String url) {
		activity.progressLayout.setVisibility(View.GONE);

		CookieManager cookieManager = CookieManager.getInstance();
		// Saved so that a later link hand-off can pass them to LocalWebSubActivity.
		activity.cookies=cookieManager.getCookie(url);//获取当前页面cookies
	}
	
	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		AppDialogWebActivity.showLoading(activity);
		activity.progressText.setText("0%");
	}
	
	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		view.stopLoading();
		view.clearView();
		
		StringBuilder builder=new StringBuilder();
		builder.append("javascript:document.body.innerHTML=\"");
		builder.append("");
		builder.append("\"");
		view.loadUrl(builder.toString());

		AppDialogWebActivity.showAlert(activity);
	}
	
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		activity.progressLayout.setVisibility(View.GONE);
		if (!UrlLauncher.openUri(url, activity)) {
			url = UrlParams.appendUserParams(url,activity.appInfo.getaId());
			// LocalWebSubActivity reads these static fields, so they are set before the intent
			// starts it.
			LocalWebSubActivity.title=activity.appInfo.getAppName();
			LocalWebSubActivity.extraParams=activity.appInfo.getaId();
			LocalWebSubActivity.url=url;
			LocalWebSubActivity.subtitle=activity.cookies;
			Intent intent = new Intent(activity, LocalWebSubActivity.class);
			activity.startActivity(intent);
		}
		// Returning true keeps the dialog WebView from loading the link itself, whichever branch
		// ran.
		return true;
		
	}
	
}
