/*
 * Computes the MD5 digest of bytes, or of a string's UTF-8 encoding, as lower-case hex.
 */
package cn.galroren.mobilesign.tools;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要的十六进制字符串
 */
public class MD5FileUtil {

	public static String getMD5String(byte[] bytes) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
				// Masking with 0xff stops negative bytes from sign-extending, so each byte gives
				// two digits: 32 characters in all.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String getMD5String(String text) {
		return getMD5String(text.getBytes(StandardCharsets.UTF_8));
	}
}
