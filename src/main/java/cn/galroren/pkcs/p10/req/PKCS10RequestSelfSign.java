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
 * PKCS10请求，自签名,缺省为使用RSA密钥
 * 
 */
public class PKCS10RequestSelfSign extends PKCS10RequestIF {
	/**
	 * Held until built() signs. It is not used anywhere else.
	 */
	private PrivateKey privateKey;

	/**
	 * PKCS10请求生成，不添加扩展项，缺省为rsa算法
	 * 
	 * @param dn
	 *            证书DN
	 * @param pbKey
	 *            用戶密鑰
	 * @param signingKey
	 *            生成签名的密鑰对私鑰
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchProviderException
	 * @throws SignatureException
	 */
	public PKCS10RequestSelfSign(X500Name dn, PublicKey pbKey, PrivateKey signingKey) throws InvalidKeyException,
			NoSuchAlgorithmException, NoSuchProviderException, SignatureException {
		this.dn = dn;
		this.pbKey = pbKey;
		// signAlgorithm keeps the base default "SHA256WithRSA", so signingKey must be an RSA key.
		privateKey = signingKey;
	}

	/**
	 * PKCS10请求生成实例构造，自签名算法由参数指定
	 * 
	 * @param dn
	 *            证书DN
	 * @param pbKey
	 *            用戶密鑰
	 * @param signatureAlgorithm
	 *            签名算法
	 * @param signingKey
	 *            生成签名的密鑰对私鑰
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchProviderException
	 * @throws SignatureException
	 */
	public PKCS10RequestSelfSign(X500Name dn, PublicKey pbKey, String signatureAlgorithm, PrivateKey signingKey)
			throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, SignatureException {
		this.dn = dn;
		this.pbKey = pbKey;
		// The algorithm name has to fit the type of signingKey, or seq.sign fails when built()
		// runs.
		this.signAlgorithm = signatureAlgorithm;
		privateKey = signingKey;
	}

	/**
	 * PKCS10请求生成,缺省rsa算法
	 * 
	 * @param dn
	 *            证书DN
	 * @param pbKey
	 *            用戶密鑰
	 * @param signingKey
	 *            生成签名的密鑰对私鑰
	 * @param ext
	 *            证书模板扩展项生成的扩展项
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchProviderException
	 * @throws SignatureException
	 */
	public PKCS10RequestSelfSign(X500Name dn, PublicKey pbKey, PrivateKey signingKey, CertModel ext)
			throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, SignatureException {
		this.dn = dn;
		this.pbKey = pbKey;
		certModel = ext;
		this.privateKey = signingKey;
		// hasExt makes built() create the default factory, which is given this template in
		// initExtension.
		hasExt = true;
	}

	/**
	 * PKCS#10生成请求，签名算法由参数指定
	 * 
	 * @param dn
	 *            证书DN
	 * @param pbKey
	 *            用戶密鑰
	 * @param signatureAlgorithm
	 *            签名算法
	 * @param signingKey
	 *            生成签名的密鑰对私鑰
	 * @param ext
	 *            证书模板扩展项生成的扩展项
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchProviderException
	 * @throws SignatureException
	 */
	public PKCS10RequestSelfSign(X500Name dn, PublicKey pbKey, String signatureAlgorithm, PrivateKey signingKey,
			CertModel ext) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException,
			SignatureException {
		this.dn = dn;
		this.pbKey = pbKey;
		this.signAlgorithm = signatureAlgorithm;
		this.certModel = ext;
		this.privateKey = signingKey;
		hasExt = true;
	}

	/**
	 * 生成PKCS#10请求,签名算法由参数指定
	 * 
	 * @param dn
	 *            证书DN
	 * @param pbKey
	 *            用戶密鑰
	 * @param attributes
	 *            用户自定义扩展项
	 * @param signatureAlgorithm
	 *            签名算法
	 * @param signingKey
	 *            生成签名的密鑰对私密
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchProviderException
	 * @throws SignatureException
	 */
	public PKCS10RequestSelfSign(X500Name dn, PublicKey pbKey, ASN1Set attributes, String signatureAlgorithm,
			PrivateKey signingKey) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException,
			SignatureException {
		this.dn = dn;
		this.pbKey = pbKey;
		this.signAlgorithm = signatureAlgorithm;
		// hasExt stays false. This set is used as it is unless initExtension or addExtension
		// installs a factory.
		this.attributes = attributes;
		this.privateKey = signingKey;
	}

	/**
	 * 签名并生成请求
	 * 
	 * @return 自身对象
	 * @throws Exception
	 */
	public PKCS10RequestSelfSign built() throws Exception {
		// The order matters. The factory must exist before generateP10 reads it, and signing must
		// follow generateP10, because seq is created there. A later generateP10 would drop the
		// signature.
		if (hasExt && fac == null)
			initExtension();
		generateP10();
		seq.sign(signAlgorithm, privateKey);
		// Both flags are set only after signing succeeds, so an exception leaves them false.
		hasSign = true;
		hasBuilt = true;
		return this;
	}

	@Override
	public String getBase64String() throws Exception {
		return super.getBase64ReqString();
	}

	/**
	 * 初始化默认的扩展项
	 * 
	 * @return 自身对象
	 */
	public PKCS10RequestSelfSign initExtension() {
		this.initExtension(new BCPKCS10AttributeFactory());
		return this;
	}

	/**
	 * 初始化一个扩展项
	 * 
	 * @param fac
	 * @return 自身对象
	 * 
	 */
	public PKCS10RequestSelfSign initExtension(AttributeFactory fac) {
		this.fac = fac;
		// A non-empty constructor set keeps the factory from receiving the template and instance()
		// call.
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
	public PKCS10RequestSelfSign addExtension(Extention ext) {
		// hasExt is set before initExtension, so fac.instance receives true when the factory is
		// first created here.
		hasExt = true;
		if (fac == null)
			initExtension();
		fac.addExtention(ext);
		return this;
	}
}
