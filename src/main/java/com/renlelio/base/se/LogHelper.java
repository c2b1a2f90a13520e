package com.renlelio.base.se;

import android.util.Log;

/**
 * Log helper of the mobile shield SDK.
 */
public class LogHelper {

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	/**
	 * Logs msg at error level when isError, else at debug level, with the throwable when one is given.
	 */
	public static void recordLog(String tag, Throwable tr, String msg, boolean isError) {
		if (isError) {
			Log.e(tag, String.valueOf(msg), tr);
		} else {
			Log.d(tag, String.valueOf(msg), tr);
		}
	}
}
