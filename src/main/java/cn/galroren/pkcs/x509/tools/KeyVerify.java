package cn.galroren.pkcs.x509.tools;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;

/**
 * Checks that a public and a private key form a pair: a test text signed with the private key
 * must verify with the public key.
 */
public class KeyVerify {

	public boolean verifyKey(PublicKey publicKey, PrivateKey privateKey) {
		try {
			byte[] data = "key pair check".getBytes("UTF-8");
			String algorithm = "SHA256with" + ("EC".equals(privateKey.getAlgorithm()) ? "ECDSA" : privateKey.getAlgorithm());
			Signature sig = Signature.getInstance(algorithm);
			sig.initSign(privateKey);
			sig.update(data);
			byte[] signature = sig.sign();
			sig.initVerify(publicKey);
			sig.update(data);
			return sig.verify(signature);
		} catch (Exception e) {
			return false;
		}
	}
}
