/*
 * Reports connectivity using the application object from CcApplication.getInstance, so callers
 * need no Context of their own.
 */
package com.lanrelio.communitycloud.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanrelio.communitycloud.ui.CcApplication;

/**
 * 网络状态
 */
public class NetworkUtils {

	/** 当前是否有可用的网络连接 */
	public static boolean checkNetWork() {
		ConnectivityManager cm = (ConnectivityManager) CcApplication.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A null NetworkInfo means there is no active network.
		return info != null && info.isConnected();
	}
}
