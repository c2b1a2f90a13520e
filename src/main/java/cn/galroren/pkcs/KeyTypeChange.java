/*
 * Converts between byte encodings and JCA objects. RSA public and private keys are rebuilt from
 * X.509 and PKCS#8 encodings through the BouncyCastle KeyFactory, and certificates are parsed with
 * the platform's X.509 CertificateFactory. Keys are also turned back into Base64 text bytes. Each
 * key parser calls PKCS.init first so the "BC" provider lookup can succeed.
 */
package cn.galroren.pkcs;

import java.io.ByteArrayInputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import org.bouncycastle.util.encoders.Base64;

public class KeyTypeChange {

	public static PublicKey bytetoPublicKey(byte[] publickey)
			throws NoSuchAlgorithmException, NoSuchProviderException,
			InvalidKeySpecException {

		PKCS.init();
		X509EncodedKeySpec cpubkey = new X509EncodedKeySpec(publickey);
		// Input must be the DER SubjectPublicKeyInfo of an RSA key; other key types or malformed
		// bytes raise InvalidKeySpecException.
		KeyFactory keyf = KeyFactory.getInstance("RSA", "BC");
		PublicKey cpublicKey = keyf.generatePublic(cpubkey);
		return cpublicKey;
	}

	public static PrivateKey bytetoPrivateKey(byte[] privatekey)
			throws NoSuchAlgorithmException, NoSuchProviderException,
			InvalidKeySpecException {

		PKCS.init();
		// Expects unencrypted PKCS#8 bytes, such as the raw output of PrivateKey.getEncoded.
		PKCS8EncodedKeySpec cpribkey = new PKCS8EncodedKeySpec(privatekey);
		KeyFactory keyf = KeyFactory.getInstance("RSA", "BC");
		PrivateKey cprivateKey = keyf.generatePrivate(cpribkey);
		return cprivateKey;
	}

	public static Key bytetoKeyprivateKey(byte[] privatekey)
			throws NoSuchAlgorithmException, NoSuchProviderException,
			InvalidKeySpecException {
		PKCS.init();
		PKCS8EncodedKeySpec cpribkey = new PKCS8EncodedKeySpec(privatekey);
		KeyFactory keyf = KeyFactory.getInstance("RSA", "BC");
		Key cprivateKey = keyf.generatePrivate(cpribkey);
		return cprivateKey;
	}
	
	public static X509Certificate bytetoCertificate(byte[] certificate)
			throws CertificateException  {

		// The platform X.509 factory accepts the certificate as binary DER or as PEM-style Base64,
		// and no provider registration is needed here.
		CertificateFactory certificateFactory = CertificateFactory
				.getInstance("X509");

		X509Certificate cert = (X509Certificate) certificateFactory          
				.generateCertificate(new ByteArrayInputStream(certificate));

		return cert;
	}
	
	public static byte[] privateKeytoByte(PrivateKey privatekey)
	{
		// Returns Base64 ASCII bytes of the encoding, not raw DER, so they must be decoded before
		// bytetoPrivateKey will accept them.
		byte [] t=Base64.encode(privatekey.getEncoded());
		return t;		
	}
	
	public static byte[] publicKeytoByte(PublicKey publickey)
	{
		byte [] t=Base64.encode(publickey.getEncoded());
		return t;
	}
}
