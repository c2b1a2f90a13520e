package com.renlelio.SecureCredential.util;

import java.security.MessageDigest;

/**
 * MD5 of a string's UTF-8 bytes, as lower-case hex.
 */
public class MD5 {

	public static String MDString(String src) {
		try {
			byte[] hash = MessageDigest.getInstance("MD5").digest(src.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : hash) {
				sb.append(String.format("%02x", b & 0xFF));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
