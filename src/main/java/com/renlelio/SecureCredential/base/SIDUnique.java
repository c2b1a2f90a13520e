package com.renlelio.SecureCredential.base;

import java.security.SecureRandom;

/**
 * Unique ids (transaction ids, container ids, database keys): the current time in milliseconds
 * followed by random digits, at least 16 characters in all.
 */
public class SIDUnique {

	private static final SecureRandom RANDOM = new SecureRandom();

	public static String getSIDUnique(int len) {
		StringBuilder sb = new StringBuilder(Long.toString(System.currentTimeMillis()));
		int total = Math.max(len, 16) + sb.length();
		while (sb.length() < total) {
			sb.append(RANDOM.nextInt(10));
		}
		return sb.toString();
	}
}
