package cn.galroren.pkcs.digests;

import org.bouncycastle.util.encoders.Hex;

public class MD5 {

	/**
	 * @return the bytes in lower-case hex
	 */
	public static String byteArrayToHexString(byte[] bytes) {
		return Hex.toHexString(bytes);
	}
}
