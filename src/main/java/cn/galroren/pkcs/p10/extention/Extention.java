/*
 * Abstract ASN.1 extension that encodes as SEQUENCE { oid, critical, value }: a subclass sets oid
 * through setOid, then calls a genegrate overload to build content, which toASN1Primitive wraps in
 * a DER sequence.
 */
package cn.galroren.pkcs.p10.extention;

import org.bouncycastle.asn1.ASN1Boolean;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;

import java.io.IOException;

/**
 * 证书扩展对象
 * 
 *
 */
public abstract class Extention extends ASN1Object {
	protected ASN1EncodableVector content; // 扩展内容V
	protected ASN1ObjectIdentifier oid; // 扩展的oid
	protected ASN1Boolean crital = ASN1Boolean.getInstance(false);// 默认值为false

	/**
	 * 生成Extention
	 * 
	 * @param value
	 *            ASN1EncodableVector类型的扩展值,eg:(OID,ASN1EncodableVector)
	 */
	protected Extention genegrate(ASN1EncodableVector value) {
		content = new ASN1EncodableVector();
		content.add(oid);
		content.add(crital);
		try {
			// The vector is first made a SEQUENCE, then its DER encoding is wrapped in an OCTET
			// STRING; an encoding failure is rethrown unchecked.
			content.add(new DEROctetString(new DERSequence(value)));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return this;
	}

	/**
	 * 生成Extention
	 * 
	 * @param value
	 *            ASN1Primitive类型的扩展值, eg:(OID,ASN1Primitive)
	 */
	protected Extention genegrate(ASN1Primitive value) {
		content = new ASN1EncodableVector();
		content.add(oid);
		content.add(crital);
		// Added as given, so the caller must already supply the OCTET STRING form.
		content.add(value);
		return this;
	}

	@Override
	public ASN1Primitive toASN1Primitive() {
		return new DERSequence(content);
	}

	/**
	 * 获取证书扩展的oid
	 * 
	 * @return 证书oid
	 */
	public abstract ASN1ObjectIdentifier getASN1ObjectIdentifier();

	protected abstract void setOid();

	/**
	 * 是否为关键项
	 * 
	 * @return 是或否
	 */
	public ASN1Boolean getCrital() {
		return crital;
	}

	/**
	 * 设定证书扩展是否为关键项
	 * 
	 * @param crital
	 */
	public void setCrital(ASN1Boolean crital) {
		// Only the field changes; content keeps the earlier flag until genegrate runs again.
		this.crital = crital;
	}
}
