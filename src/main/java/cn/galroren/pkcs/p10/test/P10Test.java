/*
 * Builds an unsigned request through PKCS10RequestOtherSign, prints it and parses it with
 * verfiyP10. It then stores the private key as a password-protected PEM, reads that PEM back to
 * check the key pair, and writes the request text to a .csr file. The file paths are static fields
 * set by storeKP and read by pemVrify and writeP10, so storeKP must run first. Otherwise those
 * paths are null, and opening a file on them throws NullPointerException.
 */
package cn.galroren.pkcs.p10.test;

import cn.galroren.pkcs.PKCS;
import cn.galroren.pkcs.p10.req.PKCS10RequestOtherSign;
import cn.galroren.pkcs.pem.PEMReader;
import cn.galroren.pkcs.pem.PasswordFinder;
import cn.galroren.pkcs.pem.PemPrivateKey;
import cn.galroren.pkcs.x509.tools.KeyVerify;
import cn.galroren.pkcs.x509.tools.RSAKeyFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import org.bouncycastle.asn1.pkcs.CertificationRequestInfo;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.jce.PKCS10CertificationRequest;
import org.bouncycastle.jce.X509Principal;
import org.bouncycastle.util.encoders.Base64;

public class P10Test {
	static String csrpath, keyStorepate, pemPath;
	static String password = "abc123";

	/**
	 * @param args
	 * @throws Exception
	 */
	public static void main(String[] args) throws Exception {
		PKCS.init();
		// rsa密钥
		KeyPair kp = RSAKeyFactory.getKeyPair(2048);
		X500Name dn = getDN();

		// 以下为使用其他机构签名方式
		PKCS10RequestOtherSign other = new PKCS10RequestOtherSign(dn, kp.getPublic());
		// instance() builds the sequence, but addSignature is never called before the request is
		// encoded.
		other.instance();
		// The bytes to be signed are fetched and then discarded.
		other.getSignData();
		String p10Base64 = other.getBase64String();
		System.out.println(p10Base64);
		verfiyP10(p10Base64);
		try {
			storeKP(kp);
			// This message prints whatever storeKP returns.
			System.out.println("存储为KeyStore成功");
			if (pemVrify())
				System.out.println("PEM私钥验证成功");
			else {
				System.out.println("PEM私钥验证失败");
			}
			if (writeP10(p10Base64))
				System.out.println("P10请求写入文件成功");
			else {
				System.out.println("P10请求写入文件失败");
			}
		} catch (KeyStoreException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 得到SDCA签名密钥对
	 * 
	 * @return 密钥对
	 */
	public static KeyPair getSDCAKeyPair() {
		KeyPair pair;
		try {
			// Both lookups need the named provider to be registered. If it is missing, the stack
			// trace is printed and null is returned.
			SecureRandom secureRandom = SecureRandom.getInstance("RsaKey1", "DatechCrypto");
			KeyPairGenerator pg = KeyPairGenerator.getInstance("RSA", "DatechCrypto");
			pg.initialize(2048, secureRandom);
			pair = pg.generateKeyPair();
		} catch (NoSuchAlgorithmException | NoSuchProviderException e) {
			e.printStackTrace();
			pair = null;
		}
		return pair;
	}

	public static X509Name getSubjectDn() {
		// The Hashtable maps each OID to its value and has no order of its own, so the Vector
		// fixes the order of the name components, here C first and EmailAddress last.
		Hashtable attrs = new Hashtable();
		Vector order = new Vector();
		attrs.put(X509Principal.C, "CN");
		attrs.put(X509Principal.O, "示例企业");
		attrs.put(X509Principal.L, "示例市");
		attrs.put(X509Principal.ST, "示例省");
		attrs.put(X509Principal.TELEPHONE_NUMBER, "10000000000");
		attrs.put(X509Principal.CN, "张三");
		attrs.put(X509Principal.EmailAddress, "user@mail.example");
		order.addElement(X509Principal.C);
		order.addElement(X509Principal.O);
		order.addElement(X509Principal.L);
		order.addElement(X509Principal.ST);
		order.addElement(X509Principal.TELEPHONE_NUMBER);
		order.addElement(X509Principal.CN);
		order.addElement(X509Principal.EmailAddress);
		return new X509Principal(order, attrs);
	}

	/**
	 * 得到证书DN信息
	 * 
	 * @return 证书DN对象
	 */
	public static X500Name getDN() {
		String dn = "CN=TES, OU=SDCA, C=CN";
		return new X500Name(dn);
	}

	/**
	 * P10 验证
	 * 
	 * @param csr
	 */
	public static void verfiyP10(String csr) {
		System.err.println("---P10验证----");
		// The stripping is the same as in verfiy, so only text with these exact "\n"-ended markers
		// decodes cleanly.
		byte[] der = Base64.decode(csr.replaceAll("-----BEGIN CERTIFICATE REQUEST-----\n", "").replaceAll(
				"\n-----END CERTIFICATE REQUEST-----\n", ""));
		PKCS10CertificationRequest p10 = new PKCS10CertificationRequest(der);
		CertificationRequestInfo p101 = p10.getCertificationRequestInfo();
		try {
			// An exception from verify or getSubject is printed, and the attributes are still
			// printed afterwards.
			System.out.println("签名验证:" + p10.verify());
			System.out.println(p101.getSubject().toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println(p101.getAttributes());
	}

	public static boolean storeKP(KeyPair kp) throws KeyStoreException {
		Date now = new Date();
		// SDCA key PEM
		pemPath = "D:\\SDCA\\2016\\" + now.getTime() + ".pem";
		// SDCA key store
		keyStorepate = "D:\\SDCA\\2016\\" + now.getTime() + ".keystore";
		// SDCA p10
		csrpath = "D:\\SDCA\\2016\\" + now.getTime() + ".csr";
		// Only the PEM file is written here, encrypted with the static password that pemVrify
		// supplies later.
		PemPrivateKey.doPEMPrivateKey(kp.getPrivate(), password, pemPath);
		return false;
	}

	private static boolean pemVrify() throws IOException {
		InputStream sbs = new FileInputStream(pemPath);
		InputStreamReader rein = new InputStreamReader(sbs);
		try {
		@SuppressWarnings("deprecation")
		PEMReader repem = new PEMReader(rein, new PasswordFinder() {

			@Override
			public char[] getPassword() {
				return password.toCharArray();
			}
		});
		KeyPair kep = (KeyPair) repem.readObject();
		KeyVerify fy = new KeyVerify();
		return fy.verifyKey(kep.getPublic(), kep.getPrivate());
		} finally {
			// Closing the reader also closes the FileInputStream it wraps, whether or not
			// verification throws.
			rein.close();
		}
	}

	private static boolean writeP10(String csr) throws IOException {
		// csrpath comes from storeKP, and the method returns true whenever no IOException is
		// thrown.
		RandomAccessFile raf = new RandomAccessFile(csrpath, "rw");
		raf.writeBytes(csr);
		raf.close();
		return true;
	}
}
