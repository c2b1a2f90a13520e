package cn.galroren.pkcs.p10.req;

import cn.galroren.pkcs.p10.AttributeFactory;
import cn.galroren.pkcs.p10.extention.BCPKCS10AttributeFactory;
import cn.galroren.pkcs.p10.extention.CertModel;
import cn.galroren.pkcs.p10.extention.Extention;

import java.security.PublicKey;

import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.x500.X500Name;

/**
 * Request signed outside this class. instance() builds the body, getSignData() hands out the bytes
 * for the external signer, and addSignature attaches the result.
 */
public class PKCS10RequestOtherSign extends PKCS10RequestIF {

	/**
	 * 生成请求，不添加扩展项
	 * 
	 * @param dn
	 *            证书DN
	 * @param pbKey
	 *            用户公钥
	 */
	public PKCS10RequestOtherSign(X500Name dn, PublicKey pbKey) {
		this.dn = dn;
		this.pbKey = pbKey;
	}

	/**
	 * 生成请求
	 * 
	 * @param dn
	 *            证书DN
	 * @param pbKey
	 *            用户公钥
	 * @param ext
	 *            签名证书扩展项
	 */
	public PKCS10RequestOtherSign(X500Name dn, PublicKey pbKey, CertModel ext) {
		this.dn = dn;
		this.pbKey = pbKey;
		this.certModel = ext;
		hasExt = true;
	}

	/**
	 * 生成请求
	 * 
	 * @param dn
	 *            证书DN
	 * @param pbKey
	 *            用户公钥
	 * @param attributes
	 *            签名扩展项的ASN1表现形式。
	 */
	public PKCS10RequestOtherSign(X500Name dn, PublicKey pbKey, ASN1Set attributes) {
		this.dn = dn;
		this.pbKey = pbKey;
		// hasExt stays false. Without a factory, generateP10 uses this set as it is.
		this.attributes = attributes;
	}

	/**
	 * 生成PKCS#10的无签名形式，将使用外部的签名机制
	 * 
	 * @return 返回自身对象
	 */
	public PKCS10RequestOtherSign instance() {
		// Same order as the self-signed path: factory first, then the body. A factory set earlier
		// is kept.
		if (hasExt && fac == null)
			initExtension();
		generateP10();
		hasBuilt = true;
		return this;
	}

	/**
	 * 得到签名数据
	 * 
	 * @return 待签名数据
	 */
	public byte[] getSignData() {
		// null until instance() has run.
		return p10Data;
	}

	/**
	 * 添加用户签名
	 * 
	 * @param signatureAlgorithm
	 * @param signature
	 */
	public PKCS10RequestOtherSign addSignature(String signatureAlgorithm, byte[] signature) {
		// seq exists only after instance(). Calling this earlier throws NullPointerException.
		seq.addSignature(signatureAlgorithm, signature);
		hasSign = true;
		return this;
	}

	@Override
	public String getBase64String() throws Exception {
		return super.getBase64ReqString();
	}

	public PKCS10RequestOtherSign initExtension() {
		this.initExtension(new BCPKCS10AttributeFactory());
		return this;
	}

	public PKCS10RequestOtherSign initExtension(AttributeFactory fac) {
		this.fac = fac;
		// A non-empty set from the constructor skips the template and instance() setup.
		if (attributes == null || attributes.size() < 1) {
			attributes = new DERSet();
			if (this.certModel != null)
				fac.setModel(certModel);
			fac.instance(hasExt);
		}
		return this;
	}

	/**
	 * 添加扩展项
	 * 
	 * @param ext
	 *            扩展项对象
	 * @return 自身对象
	 * 
	 */
	public PKCS10RequestOtherSign addExtension(Extention ext) {
		hasExt = true;
		if (fac == null)
			initExtension();
		fac.addExtention(ext);
		return this;
	}

}
