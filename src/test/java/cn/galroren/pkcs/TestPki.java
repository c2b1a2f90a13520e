/*
 * Issues signed X.509 certificates for the tests from two RSA key pairs made once when the class
 * loads. issue fills an X509V3CertBean with names, key, extensions, a fresh serial and a short
 * validity, then signs it with SHA256withRSA under the issuer key. caCert and userCert are the
 * usual calls; both sign with CA_KEYS.
 */
package cn.galroren.pkcs;

import cn.galroren.pkcs.cert.X509Signer;
import cn.galroren.pkcs.cert.X509V3CertBean;
import cn.galroren.pkcs.cert.X509V3CertFactory;
import cn.galroren.pkcs.x509.tools.RSAKeyFactory;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;

/**
 * Test helper: key pairs, made once, and certificates issued with the library's X509V3CertFactory.
 */
public class TestPki {
	/**
	 * Shared by every test, so certificates issued at different times still match the same keys.
	 */
	public static final KeyPair CA_KEYS = RSAKeyFactory.getKeyPair(1024);
	public static final KeyPair USER_KEYS = RSAKeyFactory.getKeyPair(1024);
	/**
	 * Shared counter: each issue call takes the current value and increments it, giving 1, 2, 3
	 * and so on within one run.
	 */
	private static long serial = 1;

	public static X509Certificate issue(String subject, PublicKey key, String issuer, PrivateKey issuerKey,
			Extension... exts) throws Exception {
		X509V3CertBean bean = new X509V3CertBean();
		bean.setSubject(new X500Name(subject));
		bean.setIssuer(new X500Name(issuer));
		bean.setSubPublicKey(key);
		bean.setSerial(BigInteger.valueOf(serial++));
		// Starting 60000 ms (one minute) back makes the certificate valid when checked right after
		// issuing; 86400000 ms is one day.
		bean.setNotBefore(new Date(System.currentTimeMillis() - 60000));
		bean.setNotAfter(new Date(System.currentTimeMillis() + 86400000L));
		bean.getExts().addAll(Arrays.asList(exts));
		// Registers the BC provider before the issuer's signer is created.
		PKCS.init();
		X509V3CertFactory factory = new X509V3CertFactory(bean, new X509Signer("SHA256withRSA").getSigner(issuerKey));
		// built must run before getX509Certificate, which reads the certificate it produced.
		factory.built();
		return factory.getX509Certificate();
	}

	/** Self-signed "CN=Test CA". */
	public static X509Certificate caCert() throws Exception {
		return issue("CN=Test CA", CA_KEYS.getPublic(), "CN=Test CA", CA_KEYS.getPrivate());
	}

	/** "CN=Test User", issued by caCert(). */
	public static X509Certificate userCert() throws Exception {
		return issue("CN=Test User", USER_KEYS.getPublic(), "CN=Test CA", CA_KEYS.getPrivate());
	}
}
