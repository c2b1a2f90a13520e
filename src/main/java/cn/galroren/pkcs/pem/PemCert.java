/*
 * Writes an X509Certificate as PEM text through PEMWriter, either to a file path or into a new
 * in-memory byte stream.
 */
package cn.galroren.pkcs.pem;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.FileWriter;
import java.io.OutputStreamWriter;
import java.security.cert.X509Certificate;

/**
 * <p>Title: PemCert.java</p>
 * <p>证书PEM输出</p>
 */
final public class PemCert {
	
	/**
	 * 证书写入到临时文件，PEM格式.CER
	 */
	public static void toPemCertificate(X509Certificate cert, String tempfilepath) {
		PEMWriter pubWriter = null;
		try {
			pubWriter = new PEMWriter(new FileWriter(tempfilepath));
			pubWriter.writeObject(cert);
		} catch (Exception ex) {
		} finally {
			if (pubWriter != null) {
				try {
					pubWriter.close();
				} catch (Exception ex) {
				}
			}
		}
	}
	
	/**
	 * 证书写入到内存
	 */
	public static ByteArrayOutputStream toPemCertificate(X509Certificate cert) {
		ByteArrayOutputStream stream = null;
		try {
			stream = new ByteArrayOutputStream();
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(
					stream);
			PEMWriter pubWriter = new PEMWriter(new BufferedWriter(
					outputStreamWriter));
			pubWriter.writeObject(cert);
			// Closing flushes the BufferedWriter and OutputStreamWriter into stream; the bytes are
			// complete only after this.
			pubWriter.close();
		} catch (Exception ex) {
			// Any failure returns null instead of a partial stream.
			return null;
		}
		return stream;
	}
}
