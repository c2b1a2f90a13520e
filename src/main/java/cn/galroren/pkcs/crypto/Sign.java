package cn.galroren.pkcs.crypto;

import cn.galroren.pkcs.PKCS;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.Security;
import java.security.Signature;
import java.security.SignatureException;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * @Description 签名编码
 */
public class Sign {

	/**
	 * Method Name : sign () Return type : byte[] Description
	 * :签名
	 * 
	 * @throws SignatureException
	 * @throws InvalidKeyException
	 * @throws NoSuchProviderException
	 * @throws NoSuchAlgorithmException
	 */
	public static byte[] sign(String signatureAlgorithm, PrivateKey signingKey,
			byte[] data) throws NoSuchAlgorithmException,
			NoSuchProviderException, InvalidKeyException, SignatureException {

		PKCS.init();
		// Always uses the Bouncy Castle provider, under its name "BC".
		return sign(signatureAlgorithm, signingKey, "BC", data);
	}

	/**
	 * Method Name : sign () Return type : byte[] Description
	 * :签名
	 * 
	 * @throws SignatureException
	 * @throws InvalidKeyException
	 * @throws NoSuchProviderException
	 * @throws NoSuchAlgorithmException
	 */
	public static byte[] sign(String signatureAlgorithm, PrivateKey signingKey,
			String provider, byte[] data) throws NoSuchAlgorithmException,
			NoSuchProviderException, InvalidKeyException, SignatureException {

		if ("BC".equals(provider)) {
			// addProvider does nothing when a provider with the same name is already installed.
			Security.addProvider(new BouncyCastleProvider());
		}
		Signature sig = null;
		// A null provider lets the JCA choose the first installed provider that supports the
		// algorithm.
		if (provider == null) {
			sig = Signature.getInstance(signatureAlgorithm);
		} else {
			sig = Signature.getInstance(signatureAlgorithm, provider);
		}

		sig.initSign(signingKey);
		// Update failures are rethrown as IllegalArgumentException. The message always mentions a
		// TBS cert request, whatever the caller is signing.
		try {
			sig.update(data);
		} catch (Exception e) {
			throw new IllegalArgumentException(
					"exception encoding TBS cert request - " + e);
		}
		return sig.sign();
	}

	/**
	 * Method Name : sign () Return type : byte[] Description
	 * :签名
	 * 
	 * @throws SignatureException
	 * @throws InvalidKeyException
	 * @throws NoSuchProviderException
	 * @throws NoSuchAlgorithmException
	 */
	public static byte[] sign(String signatureAlgorithm, PrivateKey signingKey,
			Provider provider, byte[] data) throws NoSuchAlgorithmException,
			NoSuchProviderException, InvalidKeyException, SignatureException {

		if (provider != null) {
			// Installs the provider for the whole process, not just this call.
			Security.addProvider(provider);
		}
		Signature sig = null;
		if (provider == null) {
			sig = Signature.getInstance(signatureAlgorithm);
		} else {
			sig = Signature.getInstance(signatureAlgorithm, provider);
		}

		sig.initSign(signingKey);
		try {
			sig.update(data);
		} catch (Exception e) {
			throw new IllegalArgumentException(
					"exception encoding TBS cert request - " + e);
		}
		return sig.sign();
	}
}
