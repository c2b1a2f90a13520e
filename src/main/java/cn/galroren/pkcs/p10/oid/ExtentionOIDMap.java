package cn.galroren.pkcs.p10.oid;

import cn.galroren.pkcs.p10.extention.CertExtentions;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;

/**
 * Lookup of the certificate extensions of a request by OID.
 */
public abstract class ExtentionOIDMap {

	/**
	 * @return the extension with this OID, or null
	 */
	public abstract CertExtentions getCertExten(ASN1ObjectIdentifier oid) throws IOException;

	/**
	 * @return the value of the extension with this OID, or null
	 */
	public abstract ASN1Encodable getCertExtenValue(ASN1ObjectIdentifier oid) throws IOException;

	public abstract boolean hasCertificateExt(ASN1ObjectIdentifier oid);
}
