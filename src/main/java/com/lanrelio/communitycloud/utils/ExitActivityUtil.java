/*
 * Keeps one list of opened activities so that all of them can be finished at once. addActivity
 * drops entries that are already finishing before adding the new one, and finishActivity and exit
 * finish the rest and empty the list.
 */
package com.lanrelio.communitycloud.utils;

import android.app.Activity;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 记录打开的 Activity, 用于一次关闭全部页面
 */
public class ExitActivityUtil {

	private static ExitActivityUtil instance;
	/**
	 * Holds the activities until they are pruned in addActivity or cleared in finishActivity.
	 */
	private final List<Activity> activityList = new LinkedList<Activity>();

	public static ExitActivityUtil getInstance() {
		if (instance == null) {
			instance = new ExitActivityUtil();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		// 顺便去掉已经关闭的页面
		for (Iterator<Activity> it = activityList.iterator(); it.hasNext();) {
			if (it.next().isFinishing()) {
				it.remove();
			}
		}
		activityList.add(activity);
	}

	/** 关闭记录的页面中还开着的 */
	public void finishActivity() {
		for (Activity activity : activityList) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// Cleared afterwards, so a second call finds nothing to finish.
		activityList.clear();
	}

	/** 退出应用: 关闭所有页面, 不结束进程 */
	public void exit() {
		finishActivity();
	}
}
