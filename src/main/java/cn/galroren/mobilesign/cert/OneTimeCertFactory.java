/*
 * Builds a PKCS#10 request for a fixed subject and the key holder's public key, has the key holder
 * sign it, and sends the Base64 result to a CertClient to get a certificate chain. The request
 * object is created once in the constructor, extensions added through addExtension accumulate on
 * it before requestCert runs, and every method that touches it is synchronized on the factory.
 */
package cn.galroren.mobilesign.cert;

import cn.galroren.mobilesign.CertClient;
import cn.galroren.mobilesign.CertFactory;
import cn.galroren.mobilesign.SecurityFactory;
import cn.galroren.pkcs.p10.extention.Extention;
import cn.galroren.pkcs.p10.req.PKCS10RequestOtherSign;

import java.security.cert.Certificate;

import org.bouncycastle.asn1.x500.X500Name;

public class OneTimeCertFactory implements CertFactory {

	private PKCS10RequestOtherSign pkcs10RequestOtherSign;
	private CertClient certClient;
	private SecurityFactory secFac;
	private X500Name dn;

	private OneTimeCertFactory(SecurityFactory secFac, CertClient certClient,
			X500Name dn) {
		super();
		this.certClient = certClient;
		this.secFac = secFac;
		this.dn = dn;
		// Needs secFac already assigned because it reads the public key; moving this above the
		// assignment would throw a NullPointerException.
		initPkcs10(dn);
	}

	public static OneTimeCertFactory getInstance(SecurityFactory secFac,
			CertClient certClient, X500Name dn) {
		return new OneTimeCertFactory(secFac, certClient, dn);
	}

	@Override
	public synchronized Certificate[] requestCert() throws Exception {
		// The key holder signs the bytes the request exposes for signing, then addSignature
		// attaches that signature under the key holder's algorithm name before the request is
		// encoded to Base64.
		byte[] sign = secFac.sign(pkcs10RequestOtherSign.instance()
				.getSignData());

		return certClient.getCertificate(pkcs10RequestOtherSign
				.addSignature(secFac.getSignatureAlgorithm(), sign)
				.getBase64String());
	}

	private synchronized OneTimeCertFactory initPkcs10(X500Name dn) {
		pkcs10RequestOtherSign = new PKCS10RequestOtherSign(dn,
				secFac.getPublicKey());
		return this;
	}

	public synchronized OneTimeCertFactory addExtension(Extention ext) {
		pkcs10RequestOtherSign.addExtension(ext);
		return this;
	}

	public X500Name getDN() {
		return this.dn;
	}
}
