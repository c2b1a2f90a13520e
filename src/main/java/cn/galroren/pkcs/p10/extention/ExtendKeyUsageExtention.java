package cn.galroren.pkcs.p10.extention;

import cn.galroren.pkcs.p10.oid.CertExtensionOID;

import org.bouncycastle.asn1.ASN1Boolean;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;

/**
 * 拓展密钥用法扩展
 * 
 *
 */
public class ExtendKeyUsageExtention extends Extention {

	public static final ASN1ObjectIdentifier extendedKeyUsage = CertExtensionOID.getOidByName("extendedKeyUsage");
	private ASN1EncodableVector value;

	/**
	 * 构造函数
	 * 
	 * @param crital
	 *            是否为关键项
	 * @param value
	 */
	public ExtendKeyUsageExtention(boolean crital, ASN1EncodableVector value) {
		// crital and oid are both set before genegrate, which copies them into content.
		this.crital = ASN1Boolean.getInstance(crital);
		this.value = value;
		setOid();
		// The vector is wrapped in a DERSequence, in an OCTET STRING, as the extension value.
		genegrate(value);
	}

	/**
	 * 构造函数-默认为false
	 * 
	 * @param value
	 *            拓展密钥用法
	 */
	public ExtendKeyUsageExtention(ASN1EncodableVector value) {
		// Non-critical by default.
		this(false, value);
	}

	/**
	 * @return 密钥拓展用法的集合
	 */
	public ASN1EncodableVector getValue() {
		return value;
	}

	/**
	 * 设置拓展密钥用法
	 * 
	 * @param value
	 */
	public void setValue(ASN1EncodableVector value) {
		this.value = value;
		genegrate(value);
	}

	@Override
	public ASN1ObjectIdentifier getASN1ObjectIdentifier() {
		return extendedKeyUsage;
	}

	@Override
	protected void setOid() {
		oid = extendedKeyUsage;
	}
}
