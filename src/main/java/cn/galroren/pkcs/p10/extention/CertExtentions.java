/*
 * A plain holder for one extension's identifier, critical flag and value with getters and setters;
 * nothing here encodes or validates them, and an unset critical flag reads as false.
 */
package cn.galroren.pkcs.p10.extention;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;

/**
 * 证书扩展对象
 * 
 *
 */
public class CertExtentions {
	private boolean critical;// default false
	private ASN1ObjectIdentifier extnId;
	private ASN1Encodable value;
	public ASN1ObjectIdentifier getExtnId() {
		return extnId;
	}
	public void setExtnId(ASN1ObjectIdentifier extnId) {
		this.extnId = extnId;
	}
	public boolean isCritical() {
		return critical;
	}
	public void setCritical(boolean critical) {
		this.critical = critical;
	}
	public ASN1Encodable getValue() {
		return value;
	}
	public void setValue(ASN1Encodable value) {
		this.value = value;
	}
}
