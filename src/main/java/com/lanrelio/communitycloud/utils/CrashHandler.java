/*
 * Installs itself as the process-wide default uncaught-exception handler. It logs the crash,
 * writes a timestamp, the thread name and the stack trace to crash.log in the app files directory,
 * and then hands the exception to the handler that was installed before. init supplies the context
 * used for the file, so it must run before any crash is handled.
 */
package com.lanrelio.communitycloud.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * 未捕获异常的处理: 把堆栈写到应用文件目录下的 crash.log(覆盖上一次), 再交给系统默认的处理器。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";
	private static CrashHandler instance;
	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	public static CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		mContext = context;
		// The previous handler is kept so a crash still ends the way it would without this class.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "uncaught exception in " + thread.getName(), ex);
		try {
			// FileWriter without the append flag truncates the file, so only the latest crash
			// remains.
			PrintWriter pw = new PrintWriter(new FileWriter(new File(mContext.getFilesDir(), "crash.log")));
			pw.println(System.currentTimeMillis() + " " + thread.getName());
			ex.printStackTrace(pw);
			pw.close();
		} catch (IOException e) {
			Log.e(TAG, "crash.log", e);
		}
		// If there was no earlier handler, processing ends after the file is written.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
