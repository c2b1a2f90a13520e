/*
 * Generates a 2048-bit RSA pair and builds two self-signed requests for one fixed DN, the first
 * without extensions and the second with the default factory's extensions. Each request is printed
 * as PEM text and then parsed and checked by verfiy.
 */
package cn.galroren.pkcs.p10.test;

import cn.galroren.pkcs.p10.req.PKCS10RequestSelfSign;
import cn.galroren.pkcs.x509.tools.RSAKeyFactory;

import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;

import org.bouncycastle.asn1.x500.X500Name;

/**
 * PKCS10自签名生成示例
 * 
 */
public class P10SelfSignExample {

	public static void main(String[] args) throws InvalidKeyException, NoSuchAlgorithmException,
			NoSuchProviderException, SignatureException, Exception {
		KeyPair kp = RSAKeyFactory.getKeyPair(2048);// rsa密钥
		X500Name dn = getDN();
		// 不带扩展项的CSR,默认使用SHA1WithRSA算法
		System.err.println("----无扩展项定义的P10----");
		// built() generates and signs in one step with the given private key. The algorithm is the
		// base default SHA256WithRSA, because this constructor leaves it unchanged.
		PKCS10RequestSelfSign self = new PKCS10RequestSelfSign(dn, kp.getPublic(), kp.getPrivate()).built();
		String p10SelfSign = self.getBase64String();
		System.out.println(p10SelfSign);
		// The boolean from verfiy is ignored, and only its printed output shows the result.
		self.verfiy(p10SelfSign);
		// 带扩展项的CSR，使用默认签名算法，使用默认的扩展项
		System.err.println("\n----默认扩展项定义的P10----");
		// initExtension installs the default factory before built(), so built() keeps it and the
		// request carries fac.toAttribute().
		self = new PKCS10RequestSelfSign(dn, kp.getPublic(), kp.getPrivate()).initExtension().built();
		p10SelfSign = self.getBase64String();
		System.out.println(p10SelfSign);
		self.verfiy(p10SelfSign);
	}

	/**
	 * 得到证书DN信息
	 * 
	 * @return 证书DN对象
	 */
	public static X500Name getDN() {
		String dn = "CN=Example Trust Network, OU=Security Center, O=Example Corporation, L=Chengdu, ST=Sichuan, C=CN";
		return new X500Name(dn);
	}
}
