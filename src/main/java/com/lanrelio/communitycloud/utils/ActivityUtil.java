/*
 * Static helpers for Activity navigation: each builds an explicit Intent with optional extras and
 * starts it with or without a request code, or finishes the current activity with or without a
 * result.
 */
package com.lanrelio.communitycloud.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 页面跳转
 */
public class ActivityUtil {

	public static void next(Activity from, Class<?> cls) {
		next(from, cls, null, -1);
	}

	/**
	 * @param extras 附加数据, 可为 null
	 * @param requestCode -1 时 startActivity, 否则 startActivityForResult
	 */
	public static void next(Activity from, Class<?> cls, Bundle extras, int requestCode) {
		Intent intent = new Intent(from, cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		// -1 is the marker for a plain start; any other value, including 0, goes through
		// startActivityForResult.
		if (requestCode == -1) {
			from.startActivity(intent);
		} else {
			from.startActivityForResult(intent, requestCode);
		}
	}

	/** 返回上一页 */
	public static void goBack(Activity activity) {
		activity.finish();
	}

	/** 带结果返回上一页, bundle 放进结果 Intent 的 extras */
	public static void goBackWithResult(Activity activity, int resultCode, Bundle bundle) {
		// The result Intent is created even without a bundle, so the caller always receives a
		// non-null data Intent.
		Intent data = new Intent();
		if (bundle != null) {
			data.putExtras(bundle);
		}
		activity.setResult(resultCode, data);
		activity.finish();
	}

	/** 回到栈中已有的 cls 页面, 关掉它上面的所有页面 */
	public static void backActivityWithClearTop(Activity activity, Class<?> cls) {
		Intent intent = new Intent(activity, cls);
		// CLEAR_TOP finishes every activity above an existing instance of cls in the task; if
		// there is none, a new one is started.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}
}
