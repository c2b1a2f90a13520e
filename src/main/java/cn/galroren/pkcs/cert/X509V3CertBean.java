/*
 * Holds the fields of an X.509 v3 certificate to be built: the subject public key, the issuer and
 * subject names, the serial, the validity window and the extensions, each set through plain
 * accessors.
 */
package cn.galroren.pkcs.cert;

import java.math.BigInteger;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;

/**
 * What X509V3CertFactory puts into a certificate.
 */
public class X509V3CertBean {
	private PublicKey subPublicKey;
	private X500Name issuer;
	private X500Name subject;
	private BigInteger serial;
	private Date notBefore;
	private Date notAfter;
	/**
	 * Starts as an empty list, so extensions can be added through getExts without calling the
	 * setter first.
	 */
	private List<Extension> exts = new ArrayList<Extension>();

	public PublicKey getSubPublicKey() {
		return subPublicKey;
	}

	public void setSubPublicKey(PublicKey subPublicKey) {
		this.subPublicKey = subPublicKey;
	}

	public X500Name getIssuer() {
		return issuer;
	}

	public void setIssuer(X500Name issuer) {
		this.issuer = issuer;
	}

	public X500Name getSubject() {
		return subject;
	}

	public void setSubject(X500Name subject) {
		this.subject = subject;
	}

	public BigInteger getSerial() {
		return serial;
	}

	public void setSerial(BigInteger serial) {
		this.serial = serial;
	}

	public Date getNotBefore() {
		return notBefore;
	}

	public void setNotBefore(Date notBefore) {
		this.notBefore = notBefore;
	}

	public Date getNotAfter() {
		return notAfter;
	}

	public void setNotAfter(Date notAfter) {
		this.notAfter = notAfter;
	}

	/**
	 * @return the extensions, in the order they go into the certificate; never null
	 */
	public List<Extension> getExts() {
		// Returns the live list, so adding to it changes this bean.
		return exts;
	}

	/**
	 * Keeps the caller's list itself, so later changes to that list show here.
	 */
	public void setExts(List<Extension> exts) {
		this.exts = exts;
	}
}
