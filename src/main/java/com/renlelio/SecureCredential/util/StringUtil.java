package com.renlelio.SecureCredential.util;

/**
 * Parameter checks.
 */
public class StringUtil {

	/** True when every string is neither null nor empty. */
	public static boolean checkNull(String[] params) {
		if (params == null) {
			return false;
		}
		for (String p : params) {
			if (p == null || p.length() == 0) {
				return false;
			}
		}
		return true;
	}
}
