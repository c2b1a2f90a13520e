/*
 * Assembles and signs a version 2 X.509 certificate revocation list with BouncyCastle's
 * X509v2CRLBuilder. The constructor fixes the issuer, this-update and next-update times and the
 * CRL number extension. Entries and earlier CRLs may then be added, and genegrate() signs with
 * whatever private key is held at that moment.
 */
package cn.galroren.pkcs.crl;

import cn.galroren.pkcs.PKCS;
import cn.galroren.pkcs.cert.X509Signer;

import java.math.BigInteger;
import java.security.PrivateKey;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.CRLNumber;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.cert.X509CRLHolder;
import org.bouncycastle.cert.X509v2CRLBuilder;
import org.bouncycastle.operator.OperatorCreationException;

/**
 * @Description 证书吊销列表工厂
 */
public class CertRemoveListFactory {

	// CA私钥

	private PrivateKey caPriKey;

	// 证书吊销列表版本

	private BigInteger crlNumber;

	X509v2CRLBuilder crlbuilt;

	public CertRemoveListFactory(X500Name issuerDn, PrivateKey caPriKey, Date thisTime, Date nextTime, BigInteger crlNumber) 
				throws Throwable {

		this.caPriKey = caPriKey;
		this.crlNumber = crlNumber;
		this.crlbuilt = new X509v2CRLBuilder(issuerDn, thisTime);
		this.crlbuilt.setNextUpdate(nextTime);
		this.setCrlNumber(crlNumber);
	}

	public X509CRLHolder genegrate() throws OperatorCreationException {

		PKCS.init();

		// The signer is built from caPriKey on each call, so setCaPriKey changes the key used by
		// later calls.
		return this.crlbuilt.build(new X509Signer("SHA256WithRSAEncryption")
				.getSigner(caPriKey));
	}

	public void addRemoveCert(BigInteger certSerial, Integer resion,
			Date removeDate) {

		this.crlbuilt.addCRLEntry(certSerial, removeDate, resion);
	}

	public void setCrlNumber(BigInteger crlNumber) throws Exception {

		// Marked non-critical; the crlNumber field is not updated here, so getCrlNumber keeps the
		// constructor's value.
		this.crlbuilt.addExtension(Extension.cRLNumber, false,
				new CRLNumber(crlNumber));
	}

	public void addCrl(X509CRLHolder other) {
		this.crlbuilt.addCRL(other);
	}

	public PrivateKey getCaPriKey() {
		return caPriKey;
	}

	public void setCaPriKey(PrivateKey caPriKey) {
		this.caPriKey = caPriKey;
	}

	public BigInteger getCrlNumber() {
		return crlNumber;
	}
}
