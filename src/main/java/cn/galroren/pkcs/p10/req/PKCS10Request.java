/*
 * Builds a PKCS#10 request from a DN and public key, with optional extensions taken from a
 * CertModel template, a caller's ASN1Set or Extention objects added one by one. built() installs a
 * default attribute factory when extensions were requested and none is set, then generateP10
 * creates the request sequence and caches the bytes to be signed. sign or addSignature then attach
 * the signature to that sequence. Because seq stays null until built() runs, sign, addSignature
 * and getBase64String must come after it.
 */
package cn.galroren.pkcs.p10.req;

import cn.galroren.pkcs.p10.AttributeFactory;
import cn.galroren.pkcs.p10.extention.BCPKCS10AttributeFactory;
import cn.galroren.pkcs.p10.extention.CertModel;
import cn.galroren.pkcs.p10.extention.Extention;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;

import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.x500.X500Name;

/**
 * PKCS#10证书请求格式（CSR），目前一次只支持单个证书签名的PKCS#10格式
 */
public class PKCS10Request extends PKCS10RequestIF {
	/**
	 * 生成请求，不添加扩展项
	 * 
	 * @param dn
	 *            证书DN
	 * @param pbKey
	 *            用户公钥
	 */
	public PKCS10Request(X500Name dn, PublicKey pbKey) {
		this.dn = dn;
		this.pbKey = pbKey;
	}

	/**
	 * 生成请求，使用证书模板填充扩展项
	 * 
	 * @param dn
	 *            证书DN
	 * @param pbKey
	 *            用户公钥
	 * @param ext
	 *            签名证书请求扩展项
	 */
	public PKCS10Request(X500Name dn, PublicKey pbKey, CertModel ext) {
		this.dn = dn;
		this.pbKey = pbKey;
		this.certModel = ext;
		// Setting hasExt makes built() install the default factory, which receives this template
		// through setModel.
		hasExt = true;
	}

	/**
	 * 生成请求，用用户自定义的扩展项
	 * 
	 * @param dn
	 *            证书DN
	 * @param pbKey
	 *            用户公钥
	 * @param attributes
	 *            签名扩展项的ASN1表现形式。
	 */
	public PKCS10Request(X500Name dn, PublicKey pbKey, ASN1Set attributes) throws InvalidKeyException,
			NoSuchAlgorithmException, NoSuchProviderException, SignatureException {
		this.dn = dn;
		this.pbKey = pbKey;
		// hasExt stays false, so built() creates no factory and generateP10 keeps this set unless
		// an extension is added later.
		this.attributes = attributes;
	}

	@Override
	public String getBase64String() throws Exception {
		return super.getBase64ReqString();
	}

	public byte[] built() {
		// An existing factory, such as one installed by addExtension, is kept, so extensions added
		// earlier still reach generateP10.
		if (hasExt && fac == null)
			initExtension();
		generateP10();
		hasBuilt = true;
		// The returned bytes come from seq.getSignbyte(), the same array that getSignData returns.
		return p10Data;
	}

	public void addExtention(Extention ext) {
		// As in addExtension, the default factory is created when none is set.
		if (fac == null)
			initExtension();
		fac.addExtention(ext);
		// hasExt is set only after the call, so a factory created just above got the earlier
		// hasExt value in fac.instance.
		hasExt = true;
	}

	public void sign(PrivateKey signKey) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException,
			SignatureException {
		// signAlgorithm is the base default "SHA256WithRSA", because no constructor here changes
		// it.
		seq.sign(signAlgorithm, signKey);
	}

	public byte[] getSignData() {
		return p10Data;
	}

	public void addSignature(String signatureAlgorithm, byte[] signature) {
		seq.addSignature(signatureAlgorithm, signature);
	}

	/**
	 * 初始化默认的扩展项
	 * 
	 * @return 自身对象
	 */
	public PKCS10Request initExtension() {
		this.initExtension(new BCPKCS10AttributeFactory());
		return this;
	}

	public PKCS10Request initExtension(AttributeFactory fac) {
		this.fac = fac;
		// The factory is stored even when attributes already holds entries, and generateP10 then
		// replaces those entries with fac.toAttribute(). For example, a two-attribute set from the
		// constructor followed by addExtension skips setModel and instance, yet the factory's
		// output still wins.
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
	public PKCS10Request addExtension(Extention ext) {
		hasExt = true;
		if (fac == null)
			initExtension();
		fac.addExtention(ext);
		return this;
	}
}
