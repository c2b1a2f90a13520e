package com.renlelio.SecureCredential.CoreComponent;

/**
 * Base64 with android.util.Base64's flags (0 = DEFAULT, wrapped at 76 characters and ending in a
 * newline; 2 = NO_WRAP), handed on to it.
 */
public class Base64 {

	public static String encodeToString(byte[] input, int flags) {
		return android.util.Base64.encodeToString(input, flags);
	}

	public static byte[] encode(byte[] input, int flags) {
		return android.util.Base64.encode(input, flags);
	}

	public static byte[] decode(String str, int flags) {
		return android.util.Base64.decode(str, flags);
	}

	public static byte[] decode(byte[] input, int flags) {
		return android.util.Base64.decode(input, flags);
	}
}
