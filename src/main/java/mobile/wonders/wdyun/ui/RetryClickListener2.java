package mobile.wonders.wdyun.ui;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 弹出框加载错误的按钮点击监听
 */
final class RetryClickListener2 implements OnClickListener{
	RetryClickListener2(AppDialogWebActivity activity){
		this.activity=activity;
	}
	
	final AppDialogWebActivity activity;
	
	@Override
	public final void onClick(View v) {
		// Error view is hidden first; a new failure calls showAlert again.
		activity.alertLayout.setVisibility(View.GONE);
		activity.webView.loadUrl(activity.currentUrl);
	}
}
