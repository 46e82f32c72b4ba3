/*
 * Static holder of one app-wide ProgressDialog.
 */
package com.lanrelio.communitycloud.ui;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 全局共用的一个加载框: show 时先关掉正在显示的那个; hide 在没有显示时什么也不做。
 * 几个请求同时进行时, 第一个回来的请求就会把它关掉。
 */
public class LoadingDialog {

	/**
	 * Keeps the Context passed to show until hide sets it back to null.
	 */
	private static ProgressDialog dialog;

	public static void show(Context context, String msg) {
		hide();
		dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		dialog.show();
	}

	public static void hide() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}
}
