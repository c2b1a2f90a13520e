/*
 * Contract for exchanging a Base64 PKCS#10 request for an issued certificate chain.
 */
package cn.galroren.mobilesign;

import java.security.cert.Certificate;

public interface CertClient {
	public Certificate[] getCertificate(String base64Pkcs10) throws Exception;
}
