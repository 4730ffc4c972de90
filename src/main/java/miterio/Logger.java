/*
 * Logs debug, warning and error lines under one fixed log tag, with the caller's tag in brackets,
 * e.g. "[Main] started".
 */
package miterio;

import android.util.Log;

public class Logger {
	/**
	 * Read once when the class loads, so calling DebugFlags.setEnabled later does not change
	 * logging.
	 */
	public static final boolean enabled = DebugFlags.isEnabled();

	public static void debug(String tag, String message) {
		if (enabled) {
			Log.d("renlefen", format(tag, message));
		}
	}

	public static void warn(String tag, String message) {
		if (enabled) {
			Log.w("renlefen", format(tag, message));
		}
	}

	public static void error(String tag, String message) {
		if (enabled) {
			Log.e("renlefen", format(tag, message));
		}
	}

	private static String format(String tag, String message) {
		return "[" + tag + "] " + message;
	}
}
