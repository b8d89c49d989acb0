package com.privenex.common.util;

import android.util.Log;

/**
 * The app's log wrapper over android.util.Log. A null message is logged as "null" rather than
 * making Log throw.
 */
public class CMLog {

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void v(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	/**
	 * Logs a stack, one frame a line, e.g. the result of Thread.currentThread().getStackTrace().
	 */
	public static void trace(StackTraceElement[] stack) {
		if (stack == null)
			return;
		for (StackTraceElement element : stack) {
			Log.d("CMLog", "\tat " + element);
		}
	}
}
