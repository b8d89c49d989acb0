package com.privenex.broadcast.util;

import android.util.Log;

/**
 * Log wrapper of the broadcast (shared presentation) code, over android.util.Log.
 */
public class BCLog {

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
