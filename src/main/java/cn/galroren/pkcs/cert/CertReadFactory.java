/*
 * Loads a single X.509 certificate from certificatePath, and a certificate chain or private key
 * from the keystore at keyStorePath, which CertificateCoder opens with password. It also signs
 * data with SHA1withRSA and writes bytes or Base64 certificates to files. The paths, alias and
 * password are fixed at construction. getPublicKey and getPrivateKey both go through getKey, so
 * both paths must be set, or they return null.
 */
package cn.galroren.pkcs.cert;

import cn.galroren.pkcs.StringUtils;
import cn.galroren.pkcs.x509.tools.CertificateCoder;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.util.encoders.Base64;

public class CertReadFactory {
	private String password;
	private String certificatePath;
	private String alias;
	private String keyStorePath;

	public CertReadFactory(String keyStorePath, String certificatePath,
			String alias, String password) {
		this.password = password;
		this.certificatePath = certificatePath;
		this.alias = alias;
		this.keyStorePath = keyStorePath;
	}

	/**
	 * Returns null without opening any file when certificatePath is empty. Otherwise it parses the
	 * file and closes it in finally, even when parsing fails.
	 */
	public X509Certificate getCertificate() throws Exception {

		CertificateFactory certificateFactory = CertificateFactory
				.getInstance("X509");
		X509Certificate certificate;
		if (StringUtils.isEmpty(certificatePath)) {
			certificate = null;
		} else {
			FileInputStream in = new FileInputStream(certificatePath);
			try {
				certificate = (X509Certificate) certificateFactory
						.generateCertificate(in);
			} finally {
				in.close();
			}
		}
		return certificate;
	}

	/**
	 * Static form of getCertificate that takes the path as an argument, with the same null result
	 * for an empty path.
	 */
	public static X509Certificate getCertificate(String path) throws Exception {

		CertificateFactory certificateFactory = CertificateFactory
				.getInstance("X509");
		X509Certificate certificate;
		if (StringUtils.isEmpty(path)) {
			certificate = null;
		} else {
			FileInputStream in = new FileInputStream(path);
			try {
				certificate = (X509Certificate) certificateFactory
						.generateCertificate(in);
			} finally {
				in.close();
			}
		}
		return certificate;
	}

	/**
	 * Returns the chain of the first key entry in the keystore's alias order and does not use the
	 * alias field. It returns null when the store holds no key entry.
	 */
	public Certificate[] getCertificates() throws Exception {

		KeyStore ks = CertificateCoder.getKeyStore(keyStorePath, password);
		Enumeration<String> alias = ks.aliases();
		Certificate[] certificateChain;
		while (alias.hasMoreElements()) {
			String alia = alias.nextElement();
			if (ks.isKeyEntry(alia)) {
				certificateChain = ks.getCertificateChain(alia);
				return certificateChain;
			}
		}
		return null;

	}

	/**
	 * Both keys are read on every call: the public key from the certificate file, and the private
	 * key through CertificateCoder using alias and password. Results are stored under PUBLIC_KEY
	 * and PRIVATE_KEY, the keys the two getters below read.
	 */
	public Map<String, Object> getKey() throws Exception {

		Map<String, Object> keyMap = null;
		if (StringUtils.isEmpty(certificatePath)
				|| StringUtils.isEmpty(keyStorePath)) {
			keyMap = null;
		} else {
			PublicKey pubKey;
			try {
				pubKey = CertificateCoder.getPublicKey(certificatePath);
			} catch (Exception e) {
				throw e;
			}
			PrivateKey privKey;
			try {
				privKey = CertificateCoder.getPrivateKey(keyStorePath, alias,
						password);
			} catch (Exception e) {
				throw e;
			}

			keyMap = new HashMap<String, Object>(2);
			keyMap.put("PUBLIC_KEY", pubKey);
			keyMap.put("PRIVATE_KEY", privKey);

		}
		return keyMap;
	}

	/**
	 * Returns null whenever getKey does, so an empty keyStorePath also hides the public key.
	 */
	public PublicKey getPublicKey() throws Exception {
		Map<String, Object> keyMap = new HashMap<String, Object>(2);
		PublicKey caPubKey;
		keyMap = getKey();
		if (keyMap == null) {
			return null;
		}
		caPubKey = (PublicKey) keyMap.get("PUBLIC_KEY");
		return caPubKey;
	}

	/**
	 * Also loads the public key through getKey, so certificatePath must name a readable
	 * certificate even here.
	 */
	public PrivateKey getPrivateKey() throws Exception {

		Map<String, Object> keyMap = new HashMap<String, Object>(2);
		PrivateKey caPriKey;
		keyMap = getKey();
		if (keyMap == null) {
			return null;
		}
		caPriKey = (PrivateKey) keyMap.get("PRIVATE_KEY");
		return caPriKey;
	}

	/**
	 * Only the exact string "RSA" is accepted, and it signs the whole planText with SHA1withRSA. A
	 * null alg returns null, and any other value throws.
	 */
	public static byte[] sign(String alg, byte[] planText, PrivateKey priKey)
			throws Exception {
		if (alg == null) {
			return null;
		}

		if ("RSA".equals(alg)) {
			// 用私钥对信息生成数字签名
			Signature sign = Signature.getInstance("SHA1withRSA");
			sign.initSign(priKey);
			sign.update(planText);
			return sign.sign();
		}
		throw new Exception("不支持的算法。");
	}
	
	/**
	 * Replaces any existing file at path. "success" is returned only when writing and closing
	 * complete without an exception.
	 */
	public static String outPutByte(String path, byte[] certificate) throws IOException{
		FileOutputStream fos3 = new FileOutputStream(path);
		try {
			fos3.write(certificate);
			fos3.flush();
		} finally {
			fos3.close();
		}
		return "success";
	}
	/**
	 * Writes the Base64 of the DER encoding with no PEM header lines. A failure on close is only
	 * printed, and the other failures become IllegalStateException.
	 */
	public static String outPutX509Certificate(String path, X509Certificate certificate) {
		byte[] attrByte4 = null;
		try {
			attrByte4 = Base64.encode(certificate.getEncoded());
		} catch (CertificateEncodingException e) {
			throw new IllegalStateException(e);
		}
		FileOutputStream fos3 = null;
		try {
			fos3 = new FileOutputStream(path);
		} catch (FileNotFoundException e) {
			throw new IllegalStateException(e);
		}
		try {
			fos3.write(attrByte4);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		try {
			fos3.flush();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		try {
			fos3.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "success";
	}
	/**
	 * @return the alias
	 */
	public String getAlias() {
		return alias;
	}

	/**
	 * @return the certficatePath
	 */
	public String getCertficatePath() {
		return certificatePath;
	}

	/**
	 * @return the keyStorePath
	 */
	public String getKeyStorePath() {
		return keyStorePath;
	}

	/**
	 * @return the password
	 */
	public String getPassword() {
		return password;
	}

}
