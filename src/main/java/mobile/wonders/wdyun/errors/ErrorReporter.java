/*
 * Lazily created singleton for error statuses: checkEmpty reports 5002 for null or empty input,
 * reportServerError reports 5001, and shouldNotify returns false only for null or "400".
 */
package mobile.wonders.wdyun.errors;

/**
 * 错误处理
 * 
 */
public final class ErrorReporter {
	private static ErrorReporter instance;
	private ErrorListener listener = null;

	private ErrorReporter() {
	}

	public static ErrorReporter getInstance() {
		if (instance == null) {
			instance = new ErrorReporter();
		}
		return instance;
	}

	public static boolean checkEmpty(String arg0) {
		// A whitespace-only string is not treated as empty.
		if (arg0 == null || arg0.equalsIgnoreCase("")) {
			getInstance().shouldNotify("5002");
			return true;
		}
		return false;
	}

	private boolean shouldNotify(String status) {
		if (status == null || status.equalsIgnoreCase("400")) {
			return false;
		} else {
			if (listener != null) {
				ErrorListener current = listener;
			}
			return true;
		}
	}

	public final void clearListener() {
		listener = null;
	}

	public final void reportServerError() {
		shouldNotify("5001");
	}
}
