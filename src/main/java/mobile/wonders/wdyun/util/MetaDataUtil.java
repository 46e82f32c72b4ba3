/*
 * Looks up one application meta-data value from the package manifest.
 */
package mobile.wonders.wdyun.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 读取AndroidManifest中application的meta-data
 */
public final class MetaDataUtil {

	/**
	 * 没有该项或读取失败时返回null
	 */
	public static Object getMetaData(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				// The value keeps the type the manifest gives it, such as Integer or String, so
				// callers cast it.
				return info.metaData.get(key);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
}
