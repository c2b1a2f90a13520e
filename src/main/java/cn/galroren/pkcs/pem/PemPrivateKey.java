/*
 * Writes a private key as PEM text encrypted with "DESEDE" under the given password through
 * PEMWriter. A fresh SecureRandom supplies the randomness. The output goes either into an
 * in-memory stream or to a file.
 */
package cn.galroren.pkcs.pem;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.FileWriter;
import java.io.OutputStreamWriter;
import java.security.Key;
import java.security.SecureRandom;

/**
 * <p>Title: PemPrivateKey.java</p>
 * <p>私钥PEM输出</p>
 */
final public class PemPrivateKey {	
	
	/**
	 * 私钥加密输出到内存
	 */
	public static ByteArrayOutputStream doPEMPrivateKey(Key priKey,
			String password) {
		ByteArrayOutputStream stream = null;
		try {
			stream = new ByteArrayOutputStream();
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(
					stream);
			PEMWriter pubWriter = new PEMWriter(new BufferedWriter(
					outputStreamWriter));
			// A null password throws NullPointerException here, which the catch turns into a null
			// result.
			pubWriter.writeObject(priKey, "DESEDE", password.toCharArray(),
					new SecureRandom());
			// Closing flushes the buffered writers into stream; without it the returned bytes
			// could be incomplete.
			pubWriter.close();
		} catch (Exception ex) {
			return null;
		}
		return stream;
	}
	/**
	 * 私钥加密输出到文件
	 */
	public static void doPEMPrivateKey(Key priKey, String password,
			String filePath) {
		// Exceptions, including one from a null password, reach the caller as an
		// IllegalStateException.
		PEMWriter pubWriter = null;
		try {
			pubWriter = new PEMWriter(new FileWriter(filePath));
			pubWriter.writeObject(priKey, "DESEDE", password.toCharArray(),
					new SecureRandom());
		} catch (Exception ex) {
			throw new IllegalStateException(ex);
		} finally {
			// Close runs whether or not writing failed, and errors while closing are dropped.
			if (pubWriter != null) {
				try {
					pubWriter.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
