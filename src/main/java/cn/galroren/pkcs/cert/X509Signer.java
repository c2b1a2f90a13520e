/*
 * Produces a ContentSigner for a private key from a stored algorithm name, provider and optional
 * SecureRandom. Every constructor chains to the three-argument one, which sets all three fields.
 */
package cn.galroren.pkcs.cert;

import java.security.PrivateKey;
import java.security.SecureRandom;

import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

public class X509Signer {
	private String signatureAlgorithm = "SHA1withRSA";
	private String provider = "BC";
	private SecureRandom random;

	public X509Signer(String signatureAlgorithm, String provider,
			SecureRandom random) {
		this.signatureAlgorithm = signatureAlgorithm;
		this.provider = provider;
		this.random = random;
	}

	public X509Signer(String signatureAlgorithm) {
		this(signatureAlgorithm, "BC");
	}

	public X509Signer(String signatureAlgorithm, String provider) {
		this(signatureAlgorithm, provider, null);
	}

	/**
	 * A new builder is made on each call, and a null provider or random leaves the builder's
	 * defaults. When "BC" is named, the BouncyCastle provider must already be registered, for
	 * example by PKCS.init, or build fails.
	 */
	public ContentSigner getSigner(PrivateKey privateKey)
			throws OperatorCreationException {
		JcaContentSignerBuilder builder = new JcaContentSignerBuilder(
				signatureAlgorithm);
		if (this.provider != null) {
			builder.setProvider(this.provider);
		}
		if (this.random != null) {
			builder.setSecureRandom(this.random);
		}
		return builder.build(privateKey);
	}
}
