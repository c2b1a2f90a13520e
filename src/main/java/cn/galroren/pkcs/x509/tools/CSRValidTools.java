/*
 * Converts certificate signing requests between bare Base64 text and the PEM form framed by BEGIN
 * and END CERTIFICATE REQUEST lines, in both directions.
 */
package cn.galroren.pkcs.x509.tools;

import org.bouncycastle.util.encoders.Base64;

public class CSRValidTools {

	/**
	 * The patterns that include a newline are replaced before the bare markers, so the line break
	 * next to each marker is removed too. Line breaks inside the body stay.
	 */
	public static String removeAddString(String csr){
		return csr
		.replaceAll("-----BEGIN CERTIFICATE REQUEST-----\n", "")
		.replaceAll("-----BEGIN CERTIFICATE REQUEST-----", "")
		.replaceAll("\n-----END CERTIFICATE REQUEST-----\n", "")
		.replaceAll("-----END CERTIFICATE REQUEST-----\n", "")
		.replaceAll("\n-----END CERTIFICATE REQUEST-----", "")
		.replaceAll("-----END CERTIFICATE REQUEST-----", "");
	}
	
	public static String addString(String base64Csr){
		String code = "-----BEGIN CERTIFICATE REQUEST-----\n";
				code +=base64Csr;
				code += "\n-----END CERTIFICATE REQUEST-----\n";
		return code;
	}
	
	/**
	 * Uses the same framing as addString, but Base64-encodes the DER bytes first. Unlike the other
	 * two methods it needs an instance.
	 */
	public String getBase64ReqString(byte[] signEncoded) {
		String code = "-----BEGIN CERTIFICATE REQUEST-----\n";
				code += new String(Base64.encode(signEncoded));
				code += "\n-----END CERTIFICATE REQUEST-----\n";
		return code;
	}
}
