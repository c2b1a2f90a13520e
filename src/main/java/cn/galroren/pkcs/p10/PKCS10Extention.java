package cn.galroren.pkcs.p10;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;

/**
 * CertificateRequest attributes
 *
 * <!--
 * CertificationRequestInfo ::= SEQUENCE {
 *       version       INTEGER { v1(0) } (v1,...),
 *       subject       Name,
 *       subjectPKInfo SubjectPublicKeyInfo{PUBLIC-KEY, {...}},
 *       attributes    [0] Attributes{{CRIAttributes}}
 * }
 * CRIAttributes    ATTRIBUTE ::= {
 *             ... -- add any locally defined attributes here -- }
 *
 * Attributes{ATTRIBUTE:IOSet} ::= SET OF Attribute{{ IOSet }}
 *
 * Attribute{ATTRIBUTE:IOSet} ::= SEQUENCE {
 *       type             ATTRIBUTE.&id({IOSet}),
 *       values    SET SIZE(1..MAX) OF ATTRIBUTE.&Type({IOSet}{@type})}
 * </xmp>
 *
 *
 *
 */
public interface PKCS10Extention {
	/**
	 * 证书扩展标识 1.2.840.113549.1.9.14
	 */
	public static final ASN1ObjectIdentifier CertificateExtensions = new ASN1ObjectIdentifier("1.2.840.113549.1.9.14");// Certificate Extensions	
	
	/**
	 * Windows 版本扩展 1.3.6.1.4.1.311.13.2.3
	 */
	public static final ASN1ObjectIdentifier OSVersion = new ASN1ObjectIdentifier("1.3.6.1.4.1.311.13.2.3");
	
	
	/**
	 * Windows 登陆信息 OID 1.3.6.1.4.1.311.21.20
	 */
	public static final ASN1ObjectIdentifier ClientInformation = new ASN1ObjectIdentifier("1.3.6.1.4.1.311.21.20");

	/**
	 * @return the extensions of the extensionRequest attribute
	 */
	ASN1EncodableVector getCertificateExtensions();

	boolean hasCertificateExtensions() throws IOException;

	/**
	 * @return the values of the Windows OS version attribute
	 */
	ASN1EncodableVector getOsVersion();

	boolean hasOSVersion() throws IOException;

	/**
	 * @return the values of the Windows client information attribute
	 */
	ASN1EncodableVector getClientInformation();

	boolean hasClientInformation() throws IOException;
}
