/*
 * Builds X.509 extensions as BouncyCastle Extension objects whose values are DER-encoded: subject
 * and authority key identifiers, basic constraints, extended key usage, and key usage bit sets.
 * The key identifiers come from one shared X509ExtensionUtils backed by SHA1DigestCalculator. The
 * two identifier extensions are marked non-critical, and every constraint and usage extension is
 * marked critical.
 */
package cn.galroren.pkcs.cert;

import cn.galroren.pkcs.digests.SHA1DigestCalculator;

import java.security.PublicKey;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.X509ExtensionUtils;

public class ExtensionModlFactory {
	/**
	 * One static instance serves every call and derives identifiers with the SHA1DigestCalculator
	 * digest.
	 */
	private static X509ExtensionUtils x509ExtensionUtils = new X509ExtensionUtils(
			new SHA1DigestCalculator());

	/**
	 * 获得根证书主体密钥标识符<br>
	 * 
	 * @param publicKey
	 *            <br>
	 * @return <br>
	 * @throws Exception
	 *             <br>
	 */
	public static Extension getSubjectKeyIdentifier(PublicKey publicKey)
			throws Exception {
		// The key is re-read from its encoded SubjectPublicKeyInfo, so any public key whose
		// getEncoded gives X.509 format works.
		return new Extension(Extension.subjectKeyIdentifier, false,
				x509ExtensionUtils.createSubjectKeyIdentifier(
						SubjectPublicKeyInfo.getInstance(publicKey.getEncoded()))
						.toASN1Primitive().getEncoded(ASN1Encoding.DER));
	}

	/**
	 * 签发者根据证书使用者证书扩充认证密钥标识符<br>
	 * 
	 * @param cert
	 * @return 根证书认证密钥标识符
	 * @throws Exception
	 */
	public static Extension getAuthorityKeyIdentifier(X509Certificate cert)
			throws Exception {
		// Pass the issuer's certificate: the identifier is derived from that certificate, not from
		// the certificate being built.
		X509CertificateHolder holder = new X509CertificateHolder(
				cert.getEncoded());
		GeneralName gn = new GeneralName((holder.getIssuer()));
		return new Extension(Extension.authorityKeyIdentifier, false,
				x509ExtensionUtils.createAuthorityKeyIdentifier(
						new X509CertificateHolder(cert.getEncoded()))
						.toASN1Primitive().getEncoded(ASN1Encoding.DER));
	}

	/**
	 * 用户根据公钥扩充认证密钥标识符<br>
	 * 
	 * @param publicKey
	 *            <br>
	 * @return <br>
	 * @throws Exception
	 *             <br>
	 */
	public static Extension getAuthorityKeyIdentifier(PublicKey publicKey)
			throws Exception {
		// Built from the key alone, so the extension carries only a key identifier, with no issuer
		// name or serial number.
		return new Extension(Extension.authorityKeyIdentifier, false,
				x509ExtensionUtils.createAuthorityKeyIdentifier(
						SubjectPublicKeyInfo.getInstance(publicKey.getEncoded()))
						.toASN1Primitive().getEncoded(ASN1Encoding.DER));
	}

	/**
	 * 根证书基本限制<br>
	 * 
	 * @return
	 * @throws Exception
	 */
	public static Extension getBasicConstraints(Boolean bool) throws Exception {
		// true gives a CA constraint with path length 2, which allows at most two intermediate CA
		// certificates below this one. false gives an end-entity constraint with no path length. A
		// null argument throws when it is unboxed.
		if (bool) {
			return new Extension(Extension.basicConstraints, true,
					new BasicConstraints(2).toASN1Primitive().getEncoded(
							ASN1Encoding.DER));
		} else {
			return new Extension(Extension.basicConstraints, true,
					new BasicConstraints(bool).toASN1Primitive().getEncoded(
							ASN1Encoding.DER));
		}
	}

	/**
	 * 根证书扩充密钥用法<br>
	 * 
	 * @return
	 * @throws Exception
	 */
	public static Extension getCACertExtendKeyUsage() throws Exception {
		// anyExtendedKeyUsage leaves the key's purpose unrestricted.
		ASN1EncodableVector extKeyUsage = new ASN1EncodableVector();
		extKeyUsage.add(KeyPurposeId.anyExtendedKeyUsage);
		return new Extension(Extension.extendedKeyUsage, true, new DERSequence(
				extKeyUsage).toASN1Primitive().getEncoded(ASN1Encoding.DER));
	}

	/**
	 * 签名证书扩充密钥用法<br>
	 * 
	 * @return
	 * @throws Exception
	 */
	public static Extension getSignCertExtendKeyUsage() throws Exception {
		// Same content as getCACertExtendKeyUsage.
		ASN1EncodableVector extKeyUsage = new ASN1EncodableVector();
		extKeyUsage.add(KeyPurposeId.anyExtendedKeyUsage);
		return new Extension(Extension.extendedKeyUsage, true, new DERSequence(
				extKeyUsage).toASN1Primitive().getEncoded(ASN1Encoding.DER));
	}

	/**
	 * TSA证书扩充密钥用法<br>
	 * 
	 * @return
	 * @throws Exception
	 */
	public static Extension getTSACertExtendKeyUsage() throws Exception {
		ASN1EncodableVector extKeyUsage = new ASN1EncodableVector();
		// Only timestamping is listed as a purpose.
		extKeyUsage.add(KeyPurposeId.id_kp_timeStamping);
		return new Extension(Extension.extendedKeyUsage, true, new DERSequence(
				extKeyUsage).toASN1Primitive().getEncoded(ASN1Encoding.DER));
	}

	/**
	 * 服务器证书扩充密钥用法<br>
	 * 
	 * @return
	 * @throws Exception
	 */
	public static Extension getServerCertExtendKeyUsage() throws Exception {
		// The sequence lists clientAuth, emailProtection and serverAuth, in the order they are
		// added.
		ASN1EncodableVector extKeyUsage = new ASN1EncodableVector();
		extKeyUsage.add(KeyPurposeId.id_kp_clientAuth);
		extKeyUsage.add(KeyPurposeId.id_kp_emailProtection);
		extKeyUsage.add(KeyPurposeId.id_kp_serverAuth);
		return new Extension(Extension.extendedKeyUsage, true, new DERSequence(
				extKeyUsage).toASN1Primitive().getEncoded(ASN1Encoding.DER));
	}

	/**
	 * TSA证书KeyUsage扩充<br>
	 * 
	 * @return
	 * @throws Exception
	 */
	public static Extension getTSACertKeyUsageExtension() throws Exception {
		// The KeyUsage flags are distinct single bits: digitalSignature 128, nonRepudiation 64,
		// keyEncipherment 32, dataEncipherment 16, keyAgreement 8, keyCertSign 4, cRLSign 2. The
		// mask here is therefore 128|64|16|8|4 = 220.
		return new Extension(Extension.keyUsage, true, new KeyUsage(
				KeyUsage.digitalSignature | KeyUsage.nonRepudiation
						| KeyUsage.dataEncipherment | KeyUsage.keyAgreement
						| KeyUsage.keyCertSign)
				.toASN1Primitive().getEncoded(ASN1Encoding.DER));
	}

	/**
	 * 根证书KeyUsage扩充<br>
	 * 
	 * @return
	 * @throws Exception
	 */
	public static Extension getCACertKeyUsageExtension() throws Exception {
		// The sum acts like | only because no flag repeats: 128+64+16+8+4+2 = 222. Adding a flag
		// twice would carry into another bit.
		return new Extension(Extension.keyUsage, true, new KeyUsage(
				KeyUsage.digitalSignature + KeyUsage.nonRepudiation
						+ KeyUsage.dataEncipherment + KeyUsage.keyAgreement
						+ KeyUsage.keyCertSign + KeyUsage.cRLSign)
				.toASN1Primitive().getEncoded(ASN1Encoding.DER));
	}

	/**
	 * 签名证书KeyUsage扩充<br>
	 * 
	 * @return
	 * @throws Exception
	 */
	public static Extension getSignCertKeyUsageExtension() throws Exception {
		// 128+64+8+4 = 204, which includes keyCertSign but not dataEncipherment.
		return new Extension(
				Extension.keyUsage,
				true,
				new KeyUsage(KeyUsage.digitalSignature + KeyUsage.nonRepudiation
						+ KeyUsage.keyAgreement + KeyUsage.keyCertSign)
						.toASN1Primitive().getEncoded(ASN1Encoding.DER));
	}

	/**
	 * 加密证书KeyUsage扩充<br>
	 * 
	 * @return
	 * @throws Exception
	 */
	public static Extension getCryptoCertKeyUsageExtension() throws Exception {
		// 64+32+16 = 112, which is nonRepudiation with key and data encipherment and no
		// digitalSignature bit.
		return new Extension(
				Extension.keyUsage,
				true,
				new KeyUsage(KeyUsage.nonRepudiation + KeyUsage.keyEncipherment
						+ KeyUsage.dataEncipherment).toASN1Primitive()
						.getEncoded(ASN1Encoding.DER));
	}

	/**
	 * 服务器证书KeyUsage扩充<br>
	 * 
	 * @return
	 * @throws Exception
	 */
	public static Extension getServerCertKeyUsageExtensigo() throws Exception {
		// 128|64|16 = 208, which has no keyEncipherment bit.
		return new Extension(Extension.keyUsage, true, new KeyUsage(
				KeyUsage.digitalSignature | KeyUsage.nonRepudiation
						| KeyUsage.dataEncipherment).toASN1Primitive()
				.getEncoded(ASN1Encoding.DER));
	}
}
