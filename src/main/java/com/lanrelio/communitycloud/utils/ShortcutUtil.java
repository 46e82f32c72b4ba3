/*
 * Creates, removes and looks up home-screen shortcuts that open the calling activity's class.
 * Creation and removal are broadcasts to the launcher that carry the shortcut name and the Intent
 * from launchIntent, so removal sends the same pair used at creation for the launcher to match.
 * Lookup queries the launcher's favorites provider by title.
 */
package com.lanrelio.communitycloud.utils;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

/**
 * 桌面快捷方式(桌面的 INSTALL_SHORTCUT / UNINSTALL_SHORTCUT 广播)
 */
public class ShortcutUtil {

	private static final String FAVORITES = "content://com.android.launcher2.settings/favorites?notify=true";
	private static ShortcutUtil instance;

	public static ShortcutUtil getInstance() {
		if (instance == null) {
			instance = new ShortcutUtil();
		}
		return instance;
	}

	/** 在桌面的收藏表里按名称查找; 查不到桌面数据时返回 false */
	public boolean hasShortcut(Activity activity, String name) {
		Cursor c = activity.getContentResolver().query(Uri.parse(FAVORITES), new String[] { "title" },
				"title=?", new String[] { name }, null);
		// A null cursor means the provider could not be resolved or queried, which is reported as
		// no shortcut.
		if (c == null) {
			return false;
		}
		// Any row with a matching title counts, whatever activity it launches.
		boolean has = c.getCount() > 0;
		c.close();
		return has;
	}

	public void deleteShortCut(Activity activity, String name) {
		Intent shortcut = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent(activity));
		activity.sendBroadcast(shortcut);
	}

	/** 创建指向 activity 的快捷方式, 不重复创建 */
	public void creatShortCut(Activity activity, String name, int iconRes) {
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		// duplicate=false asks the launcher not to add a second shortcut with the same name.
		shortcut.putExtra("duplicate", false);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent(activity));
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(activity, iconRes));
		activity.sendBroadcast(shortcut);
	}

	private Intent launchIntent(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// Targets the caller's concrete class, so a shortcut created from an activity opens that
		// same activity.
		intent.setClass(activity, activity.getClass());
		return intent;
	}
}
