/*
 * Process-wide singleton holding the application Context and the "octopus" SharedPreferences. init
 * must run first: before it, getContext and getPrefs return null, and getTelephony has no context
 * to ask.
 */
package mobile.wonders.wdyun.context;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

/**
 *
 * 保存Sdk使用的Context，在initSDK时初始化
 *
 */
public class AppContext {

	private static AppContext instance = new AppContext();

	private Context context;
	private SharedPreferences prefs;

	private AppContext() {
	}

	public static AppContext getInstance() {
		return instance;
	}

	/**
	 * 保存ApplicationContext并打开Sdk的配置文件
	 */
	public void init(Context context) {
		// Storing the application context means that a passed Activity is not the object kept
		// alive.
		this.context = context.getApplicationContext();
		this.prefs = this.context.getSharedPreferences("octopus", Context.MODE_PRIVATE);
	}

	public Context getContext() {
		return context;
	}

	/**
	 * 未初始化时为null
	 */
	public SharedPreferences getPrefs() {
		return prefs;
	}

	public TelephonyManager getTelephony() {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}
}
