/*
 * Contract for obtaining a certificate chain using only what the implementation already holds.
 */
package cn.galroren.mobilesign;

import java.security.cert.Certificate;

public interface CertFactory {
	public Certificate[] requestCert()throws Exception;
}
