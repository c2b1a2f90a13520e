/*
 * Wraps the DER extension value of a sun KeyUsageExtension in an OCTET STRING and passes it to the
 * inherited genegrate under the keyUsage OID.
 */
package cn.galroren.pkcs.p10.extention;

import cn.galroren.pkcs.p10.oid.CertExtensionOID;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;

import sun.security.x509.KeyUsageExtension;

public class KeyUsageExtention extends Extention {

	/**
	 * Looked up by name once, when the class loads.
	 */
	public final static ASN1ObjectIdentifier keyUsage = CertExtensionOID
			.getOidByName("keyUsage");


	public KeyUsageExtention(KeyUsageExtension value) {
		super();
		// The oid is assigned before genegrate runs.
		this.setOid();
		this.genegrate(new DEROctetString(value.getExtensionValue()));
	}

	@Override
	public ASN1ObjectIdentifier getASN1ObjectIdentifier() {
		return keyUsage;
	}

	@Override
	protected void setOid() {
		oid = keyUsage;
	}
}
