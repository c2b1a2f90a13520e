/*
 * Builds a version 3 X.509 certificate from an X509V3CertBean and signs it with the given
 * ContentSigner. The constructor converts the subject key and fills the builder. built() signs and
 * caches the result in cert, and both getters read that cache, so built() must run before either
 * of them.
 */
package cn.galroren.pkcs.cert;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.operator.ContentSigner;

/**
 * @Description 提供证书生成方法
 */
public class X509V3CertFactory {

	private X509CertificateHolder cert;
	private ContentSigner signer;
	private X509v3CertificateBuilder builter;

	public X509V3CertFactory(X509V3CertBean info, ContentSigner signer) 
			throws IOException {

		this.signer = signer;
		// Re-parses the key's encoded bytes as ASN.1, because the builder takes a
		// SubjectPublicKeyInfo rather than a Java PublicKey.
		SubjectPublicKeyInfo publicKeyInfo = 
			SubjectPublicKeyInfo.getInstance(
					new ASN1InputStream(
							info.getSubPublicKey().getEncoded()).readObject());

		builter = new X509v3CertificateBuilder(
				info.getIssuer(), info.getSerial(), 
				info.getNotBefore(), info.getNotAfter(),
				info.getSubject(), publicKeyInfo);

		if (info.getExts().size() > 0) {
			for (Extension ext : info.getExts()) {
				builter.addExtension(ext);
			}
		}
	}

	public X509CertificateHolder built() {
		cert = builter.build(signer);
		return cert;
	}

	public X509CertificateHolder getX509CertificateHolder() {
		return cert;
	}

	public X509Certificate getX509Certificate() 
			throws CertificateException, IOException {

		// Converts the BouncyCastle holder to a JCA certificate by re-parsing its DER encoding;
		// cert is null until built() runs.
		CertificateFactory certificateFactory = 
			CertificateFactory.getInstance("X509");
		X509Certificate x509Cert = 
			(X509Certificate) certificateFactory
				.generateCertificate(
					new ByteArrayInputStream(cert.getEncoded()));
		return x509Cert;
	}
}
