/*
 * Thin wrappers over Log.d; String.valueOf turns a null message into the text "null", so Log.d
 * never receives null.
 */
package com.lanrelio.communitycloud.utils;

import android.util.Log;

/**
 * 调试日志, msg 可为 null
 */
public class LogTool {

	private static final String TAG = "CommunityCloud";

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}
}
