/*
 * Closes the dialog activity when the view this listener is attached to is clicked.
 */
package mobile.wonders.wdyun.ui;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 结束弹出框的点击事件
 */

final class FinishActivityClickListener implements OnClickListener{
	final AppDialogWebActivity activity;
	FinishActivityClickListener(AppDialogWebActivity activity){
		this.activity=activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
