package cn.galroren.pkcs.x509.tools;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;

/**
 * Reads key stores, certificates and keys from files.
 */
public class CertificateCoder {

	/**
	 * @param keyStorePath
	 *            a .pfx or .p12 file is read as PKCS#12, any other as JKS
	 */
	public static KeyStore getKeyStore(String keyStorePath, String password) throws Exception {
		String lower = keyStorePath.toLowerCase();
		KeyStore ks = KeyStore.getInstance(lower.endsWith(".pfx") || lower.endsWith(".p12") ? "PKCS12" : "JKS");
		InputStream in = new FileInputStream(keyStorePath);
		try {
			ks.load(in, password.toCharArray());
		} finally {
			in.close();
		}
		return ks;
	}

	/**
	 * @return the public key of the certificate file
	 */
	public static PublicKey getPublicKey(String certificatePath) throws Exception {
		InputStream in = new FileInputStream(certificatePath);
		try {
			return CertificateFactory.getInstance("X.509").generateCertificate(in).getPublicKey();
		} finally {
			in.close();
		}
	}

	/**
	 * @return the private key stored under alias; the key store password opens the key too
	 */
	public static PrivateKey getPrivateKey(String keyStorePath, String alias, String password) throws Exception {
		return (PrivateKey) getKeyStore(keyStorePath, password).getKey(alias, password.toCharArray());
	}
}
