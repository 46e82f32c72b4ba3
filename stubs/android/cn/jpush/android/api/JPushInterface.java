// Stand-in for the JPush SDK (cn.jpush.android.api): a plain stand-in, not the real SDK.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.Set;

/**
 * There is no push server: the alias and tags are kept on the device (shared preferences "jpush",
 * keys "alias" and "tags", the tags joined with ","), and setAliasAndTags answers 0 on the main
 * thread. A custom message reaches the app as the real SDK delivers it: a broadcast with the action
 * ACTION_MESSAGE_RECEIVED, the category of the app's package and the extras EXTRA_MESSAGE,
 * EXTRA_TITLE, EXTRA_EXTRA and EXTRA_MSG_ID, to the receiver the app declares for it.
 */
public class JPushInterface {

	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";

	private static final String TAG = "JPush";
	private static boolean debugMode;

	/**
	 * Stand-in only: what the push server would send. Delivers a custom message to the app's
	 * receiver as the real SDK's broadcast does.
	 */
	public static void deliverMessage(Context context, String msgId, String title, String message, String extras) {
		Intent intent = new Intent(ACTION_MESSAGE_RECEIVED);
		intent.addCategory(context.getPackageName());
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_MSG_ID, msgId);
		intent.putExtra(EXTRA_TITLE, title);
		intent.putExtra(EXTRA_MESSAGE, message);
		intent.putExtra(EXTRA_EXTRA, extras);
		context.sendBroadcast(intent);
	}

	public static void setDebugMode(boolean enable) {
		debugMode = enable;
	}

	public static void init(Context context) {
		log("init " + context.getPackageName());
	}

	public static void onResume(Context context) {
		log("onResume " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		log("onPause " + context.getClass().getName());
	}

	/**
	 * A null alias or null tags leave the stored value as it is; "" or an empty set clears it.
	 */
	public static void setAliasAndTags(Context context, final String alias,
			final Set<String> tags, final TagAliasCallback callback) {
		SharedPreferences.Editor editor = context.getApplicationContext()
				.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit();
		if (alias != null) {
			editor.putString("alias", alias);
		}
		if (tags != null) {
			editor.putString("tags", TextUtils.join(",", tags));
		}
		editor.commit();
		log("setAliasAndTags alias=" + alias + " tags=" + tags);
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.gotResult(0, alias, tags);
				}
			});
		}
	}

	private static void log(String text) {
		if (debugMode) {
			Log.d(TAG, text);
		}
	}
}
