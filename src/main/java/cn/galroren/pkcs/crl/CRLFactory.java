package cn.galroren.pkcs.crl;

import cn.galroren.pkcs.PKCS;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.SignatureException;
import java.security.cert.CRLException;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.x509.CRLNumber;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.x509.X509V2CRLGenerator;

/**
 * @Description 证书吊销列表生成类
 */
public final class CRLFactory {

	// CA私钥

	private PrivateKey caPriKey;

	// 证书吊销列表版本

	private BigInteger crlNumber;

	/**
	 * Holds issuer, update times, CRL number and entries until generate() signs them.
	 */
	X509V2CRLGenerator crlGen;

	/**
	 * 创建一个CRLFactory实例
	 * 
	 * @param caCert
	 * @param caPriKey
	 * @param thistime
	 * @param nextTime
	 * @param crlNumber
	 */
	public CRLFactory(X509Certificate caCert, PrivateKey caPriKey, Date thistime, Date nextTime, BigInteger crlNumber) {

		this.caPriKey = caPriKey;
		this.crlNumber = crlNumber;
		
		crlGen = new X509V2CRLGenerator();

		crlGen.setIssuerDN(caCert.getSubjectX500Principal());
		crlGen.setThisUpdate(thistime);
		crlGen.setNextUpdate(nextTime);
		// The algorithm is fixed, so caPriKey must be an RSA key.
		crlGen.setSignatureAlgorithm("SHA256WithRSA");
		// 设置CRL版本号
		setCrlNumber();
	}

	/**
	 * Method Name : setCrlNumber () Return type : void Description :设置证书颁发列表版本号
	 */
	private void setCrlNumber() {

		// Non-critical CRL number extension, added once by the constructor.
		this.crlGen.addExtension(Extension.cRLNumber, false, new CRLNumber(this.crlNumber));
	}

	/**
	 * Method Name : addCrl () Return type : void Description :增加证书吊销列表
	 * 
	 * @throws CRLException
	 */
	public void addCrl(X509CRL lastCrl) throws CRLException {

		// Copies the revoked entries of lastCrl into the list being built.
		this.crlGen.addCRL(lastCrl);
	}

	/**
	 * @param certSerial
	 * @param resion
	 * @param removeDate
	 *            Method Name : addRemoveCert ()
	 *            Description :增加需要移除的证书
	 */
	public void addRemoveCert(BigInteger certSerial, Integer resion, Date removeDate) {
		// The reason is unboxed to int, so a null resion throws NullPointerException.
		this.crlGen.addCRLEntry(certSerial, removeDate, resion);
	}

	/**
	 * Method Name :generate() Return type : X509CRL Argument : void Description
	 * :创建证书吊销列表
	 * 
	 * @throws CRLException
	 * @throws SignatureException
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchProviderException
	 * @throws IllegalStateException
	 * @throws InvalidKeyException
	 */
	public X509CRL generate() throws InvalidKeyException, CRLException, IllegalStateException, NoSuchProviderException, NoSuchAlgorithmException, SignatureException {

		// Runs before signing. "BC" must be a registered provider by then, or generate throws
		// NoSuchProviderException.
		PKCS.init();

		return this.crlGen.generate(this.caPriKey,"BC");
	}
}
