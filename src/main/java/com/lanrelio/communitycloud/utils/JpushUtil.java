/*
 * Two independent checks: whether a string may be used as a push alias or tag, and whether the
 * device has a connected active network.
 */
package com.lanrelio.communitycloud.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.regex.Pattern;

/**
 * 极光推送的别名/标签工具
 */
public class JpushUtil {

	/** 别名和标签只能含汉字、字母、数字、下划线和减号 */
	private static final Pattern TAG_ALIAS = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_-]*$");

	public static boolean isValidTagAndAlias(String s) {
		// The * quantifier means an empty string also matches.
		return TAG_ALIAS.matcher(s).matches();
	}

	public static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network yields null, which counts as disconnected.
		return info != null && info.isConnected();
	}
}
