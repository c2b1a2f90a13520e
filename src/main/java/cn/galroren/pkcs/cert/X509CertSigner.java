package cn.galroren.pkcs.cert;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Enumeration;

/**
 * An X509Signer that holds a signing key and its certificate chain, taken from a key store.
 */
public class X509CertSigner extends X509Signer {
	private PrivateKey privateKey;
	private X509Certificate[] certificateChain;

	public X509CertSigner(String signatureAlgorithm) {
		super(signatureAlgorithm);
	}

	/**
	 * Takes the first key entry of the store.
	 */
	public X509CertSigner load(KeyStore keyStore, String keyPassword) throws GeneralSecurityException {
		Enumeration<String> aliases = keyStore.aliases();
		while (aliases.hasMoreElements()) {
			String alias = aliases.nextElement();
			if (keyStore.isKeyEntry(alias)) {
				privateKey = (PrivateKey) keyStore.getKey(alias, keyPassword.toCharArray());
				Certificate[] chain = keyStore.getCertificateChain(alias);
				certificateChain = Arrays.copyOf(chain, chain.length, X509Certificate[].class);
				return this;
			}
		}
		throw new KeyStoreException("no key entry in the key store");
	}

	public PrivateKey getPrivateKey() {
		return privateKey;
	}

	/**
	 * @return the chain, signer's certificate first
	 */
	public X509Certificate[] getCertificateChain() {
		return certificateChain;
	}
}
