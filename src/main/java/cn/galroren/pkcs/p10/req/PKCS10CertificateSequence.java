package cn.galroren.pkcs.p10.req;

import cn.galroren.pkcs.crypto.Sign;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.pkcs.CertificationRequest;
import org.bouncycastle.asn1.pkcs.CertificationRequestInfo;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.operator.DefaultSignatureAlgorithmIdentifierFinder;

/**
 * The PKCS#10 structure: CertificationRequestInfo (the bytes to sign), the signature algorithm and
 * the signature. Until a signature is added it encodes as a request of the default algorithm with
 * an empty signature.
 */
public class PKCS10CertificateSequence {
	private CertificationRequestInfo info;
	private AlgorithmIdentifier signatureAlgorithm;
	private byte[] signature = new byte[0];

	public PKCS10CertificateSequence(X500Name dn, PublicKey pbKey, ASN1Set attributes) {
		info = new CertificationRequestInfo(dn, SubjectPublicKeyInfo.getInstance(pbKey.getEncoded()),
				attributes);
		signatureAlgorithm = algorithm("SHA1WithRSA");
	}

	/**
	 * @return DER of CertificationRequestInfo, the data to sign
	 */
	public byte[] getSignbyte() {
		return encode(info);
	}

	/**
	 * @return DER of the CertificationRequest
	 */
	public byte[] getEncoded() {
		return encode(new CertificationRequest(info, signatureAlgorithm, new DERBitString(signature)));
	}

	public void sign(String signAlgorithm, PrivateKey signKey) throws InvalidKeyException,
			NoSuchAlgorithmException, NoSuchProviderException, SignatureException {
		addSignature(signAlgorithm, Sign.sign(signAlgorithm, signKey, getSignbyte()));
	}

	/**
	 * @param signAlgorithm
	 *            JCA name of the algorithm that made the signature, e.g. "SHA1withRSA"
	 * @param signature
	 *            signature over getSignbyte()
	 */
	public void addSignature(String signAlgorithm, byte[] signature) {
		this.signatureAlgorithm = algorithm(signAlgorithm);
		this.signature = signature;
	}

	private static AlgorithmIdentifier algorithm(String name) {
		return new DefaultSignatureAlgorithmIdentifierFinder().find(name);
	}

	private static byte[] encode(ASN1Object obj) {
		try {
			return obj.getEncoded(ASN1Encoding.DER);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
