package cn.galroren.pkcs.p10.extention;

import static cn.galroren.pkcs.p10.PKCS10Extention.CertificateExtensions;

import cn.galroren.pkcs.p10.oid.CertificateExtention;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.x509.Extension;

/**
 * A generator to produce Certificate Extensions.
 * 
 * <xmp> Extensions ::= SEQUENCE SIZE (1..MAX) OF Extension
 *
 * Extension ::= SEQUENCE { extnId EXTENSION.&id ({ExtensionSet}), critical
 * BOOLEAN DEFAULT FALSE, extnValue OCTET STRING } </xmp>
 */
public class CertificateExtentionGenerator implements CertificateExtention {
	/**
	 * Extensions are encoded in the order they were added.
	 */
	private ASN1EncodableVector certExtention = new ASN1EncodableVector();

	/**
	 * 添加自定义扩展,适配bc的格式
	 * 
	 * @param extention
	 *            需要增加的证书扩展
	 */
	public void addCertExtention(Extention extention) {
		certExtention.add(extention.toASN1Primitive());
	}

	/**
	 * 添加bc扩展
	 * 
	 * @param extension
	 */
	public void addBCCertExtention(Extension extension) {
		certExtention.add(extension.toASN1Primitive());
	}

	/**
	 * 重新设定CertExtention格式
	 * 
	 * @param v
	 */
	public void setExtentions(ASN1EncodableVector v) {
		// Replaces all earlier additions; the vector is not copied, so later changes to v show up
		// in the output.
		certExtention = v;
	}

	/**
	 * 生成标准Attribute
	 * 
	 * @return
	 */
	public ASN1Primitive toAttribute() {
		// Builds SEQUENCE { 1.2.840.113549.1.9.14, SET { SEQUENCE OF Extension } }; with no
		// extensions the inner sequence is empty.
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(CertificateExtensions);
		v.add(new DERSet(new DERSequence(certExtention)));
		return new DERSequence(v);
	}
}
