// Stand-in for the Baidu map SDK (com.baidu.mapapi): a plain stand-in, not the real SDK.
package com.baidu.mapapi;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Keeps the application context, from which the stand-in's GeoCoder reads its settings.
 */
public class SDKInitializer {

	private static Context context;

	public static void initialize(Context context) {
		SDKInitializer.context = context.getApplicationContext();
	}

	/**
	 * Stand-in only: a meta-data value of the application's manifest, or null.
	 */
	public static String getMetaData(String name) {
		if (context == null) {
			throw new IllegalStateException("SDKInitializer.initialize was not called");
		}
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle data = info.metaData;
			Object value = data == null ? null : data.get(name);
			return value == null ? null : value.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
