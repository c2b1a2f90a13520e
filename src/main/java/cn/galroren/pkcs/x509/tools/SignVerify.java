package cn.galroren.pkcs.x509.tools;

import cn.galroren.pkcs.PKCS;
import cn.galroren.pkcs.crypto.Sign;

import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.PublicKey;

import javax.crypto.Cipher;

import org.bouncycastle.util.encoders.Base64;

/**
 * Signing and raw RSA operations for key holders (see BCRSASecurityFactory in mobilesign).
 */
public class SignVerify {

	/**
	 * @param signAlgorithm
	 *            e.g. "SHA1withRSA"
	 */
	public byte[] signBytes(String signAlgorithm, byte[] data, PrivateKey privateKey)
			throws GeneralSecurityException {
		return Sign.sign(signAlgorithm, privateKey, data);
	}

	/**
	 * Raw RSA (RSA/ECB/NoPadding) with the public key.
	 */
	public static byte[] encryptByPublicKeyNoPadding(byte[] data, PublicKey publicKey) throws Exception {
		PKCS.init();
		Cipher cipher = Cipher.getInstance("RSA/ECB/NoPadding", "BC");
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		return cipher.doFinal(data);
	}

	public static String encryptBASE64(byte[] data) {
		return Base64.toBase64String(data);
	}
}
