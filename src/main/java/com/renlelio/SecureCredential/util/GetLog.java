package com.renlelio.SecureCredential.util;

import android.util.Log;

/**
 * Writes to the Android log at the level named by one letter: V, D, I or E (anything else is W).
 */
public class GetLog {

	public static void ShowLog(String tag, String msg, String level) {
		if (msg == null) {
			msg = "null";
		}
		if ("V".equals(level)) {
			Log.v(tag, msg);
		} else if ("D".equals(level)) {
			Log.d(tag, msg);
		} else if ("I".equals(level)) {
			Log.i(tag, msg);
		} else if ("E".equals(level)) {
			Log.e(tag, msg);
		} else {
			Log.w(tag, msg);
		}
	}
}
