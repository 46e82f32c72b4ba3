/*
 * Static helpers with no shared state. Each date call builds its own SimpleDateFormat, phone
 * numbers are checked against a precompiled pattern, and version strings are compared numerically
 * segment by segment.
 */
package com.lanrelio.communitycloud.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * 常用工具: 日期格式、尺寸换算、手机号校验、版本号比较
 */
public class Utility {

	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/** 毫秒时间转成 yyyy-MM-dd HH:mm */
	public static String formatLongDate2(long time) {
		// Formatted in the device's default time zone and locale.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
	}

	/** 当前时间 yyyy-MM-dd HH:mm:ss, 用作列表的刷新时间 */
	public static String getStringDate() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** dp 转 px, 四舍五入 */
	public static int dp2px(Context context, float dp) {
		// Example: 10 dp at density 1.5 gives 15.0 + 0.5 = 15.5, truncated to 15; at 2.75 it gives
		// 27.5 + 0.5 = 28.0, so 28.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 11 位、1 开头、第二位 3-9 的手机号 */
	public static boolean isMobileNum(String mobile) {
		return MOBILE.matcher(mobile).matches();
	}

	/**
	 * 按点分的各段数字比较版本号, 缺的段按 0 算。
	 * @return serverVer 比 localVer 新时为 true, 例如 ("1.03.015", "1.03.014")
	 */
	public static boolean compare(String serverVer, String localVer) {
		String[] server = serverVer.split("\\.");
		String[] local = localVer.split("\\.");
		// Example: "1.2" against "1.2.0" compares 1=1, 2=2 and 0=0, then returns false; "1.10"
		// against "1.9" returns true because 10 > 9, unlike a string comparison.
		for (int i = 0; i < Math.max(server.length, local.length); i++) {
			// A segment that is not a number makes parseInt throw NumberFormatException.
			int s = i < server.length ? Integer.parseInt(server[i].trim()) : 0;
			int l = i < local.length ? Integer.parseInt(local[i].trim()) : 0;
			if (s != l) {
				return s > l;
			}
		}
		return false;
	}

	/** 当前安装的 versionName */
	public static String getVersion(Activity activity) {
		try {
			return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// With "0" as the local version, compare treats any server version that has a nonzero
			// segment as newer.
			return "0";
		}
	}
}
