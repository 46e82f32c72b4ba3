package mobile.wonders.wdyun.util;

import android.util.Log;

/**
 * Static logging wrapper: each level forwards to android.util.Log only while LOG_SHOW is true,
 * otherwise returns 0 unlogged.
 */
public class LogUtil {
    /**
     * 日志状态改变的监听器, 由调用者设置; 目前只做非空判断, 不影响LogUtil的输出
     */
    public static OnLogChangeListener onLogChangeListener = null;
    // ===========================================================
    // Fields
    // ===========================================================
    /**
     * LOG日志不输出时候返回的值
     */
    private static int LOG_NO_OUTPUT = 0;
    /**
     * LOG输出开关,ture=在Logcat中可以看到输出的LOG,false=在Logcat中看不到输出的LOG
     */
    public static boolean LOG_SHOW = false;

    /**
     * 输出Debug信息的LOG
     *
     * @param tag
     * @param msg
     * @return <strong>0</strong>代表LOG没有输出
     */
    public static int d (String tag, String msg) {
        if (onLogChangeListener != null) {
            OnLogChangeListener listener = onLogChangeListener;
        }
        // Log.d returns the bytes written, so 0 marks the suppressed case.
        return LOG_SHOW ? Log.d(tag, msg) : LOG_NO_OUTPUT;
    }

    /**
     * 输出Error信息的LOG
     *
     * @param tag
     * @param msg
     * @return <strong>0</strong>代表LOG没有输出
     */
    public static int e (String tag, String msg) {
        if (onLogChangeListener != null) {
            OnLogChangeListener listener = onLogChangeListener;
        }
        // Same LOG_SHOW gate as d(), at error level.
        return LOG_SHOW ? Log.e(tag, msg) : LOG_NO_OUTPUT;
    }

    /**
     * 输出Info信息的LOG
     *
     * @param tag
     * @param msg
     * @return <strong>0</strong>代表LOG没有输出
     */
    public static int i (String tag, String msg) {
        if (onLogChangeListener != null) {
            OnLogChangeListener listener = onLogChangeListener;
        }
        // Same LOG_SHOW gate as d(), at info level.
        return LOG_SHOW ? Log.i(tag, msg) : LOG_NO_OUTPUT;

    }

    /**
     * 得到LOG_TAG
     *
     * @param cls
     * @return
     */
    public static String makeLogTag (Class cls) {
        // Gives the simple name, e.g. "LogUtil" for mobile.wonders.wdyun.util.LogUtil; a null cls
        // throws NullPointerException.
        return cls.getSimpleName();
    }

    /**
     * 输出Verbose信息的LOG
     *
     * @param tag
     * @param msg
     * @return <strong>0</strong>代表LOG没有输出
     */
    public static int v (String tag, String msg) {
        if (onLogChangeListener != null) {
            OnLogChangeListener listener = onLogChangeListener;
        }
        // Same LOG_SHOW gate as d(), at verbose level.
        return LOG_SHOW ? Log.v(tag, msg) : LOG_NO_OUTPUT;
    }

    /**
     * 输出Warning信息的LOG
     *
     * @param tag
     * @param msg
     * @return <strong>0</strong>代表LOG没有输出
     */
    public static int w (String tag, String msg) {
        if (onLogChangeListener != null) {
            OnLogChangeListener listener = onLogChangeListener;
        }
        // Same LOG_SHOW gate as d(), at warning level.
        return LOG_SHOW ? Log.w(tag, msg) : LOG_NO_OUTPUT;
    }
}
