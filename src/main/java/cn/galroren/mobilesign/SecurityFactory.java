/*
 * Abstraction over a key holder that exposes its public key and can sign, encrypt and verify with
 * it. Callers pair sign with getSignatureAlgorithm so the signature is labelled correctly, and
 * init returns a SecurityFactory so setup can be chained.
 */
package cn.galroren.mobilesign;

import java.security.GeneralSecurityException;
import java.security.PublicKey;

public interface SecurityFactory {
	public void destroy();
	public PublicKey getPublicKey();
	public SecurityFactory init();
	public byte[]encryptByPublicKey(byte[] databytes)throws Exception;
	public boolean verifyByPublicKey(byte[] databytes, byte[] keybytes,
			PublicKey publicKey)throws Exception;
	public byte[] sign(byte[] bytes) throws GeneralSecurityException;
	public String getSignatureAlgorithm();
	public String getHashAlgorithm();
	public void setHashAlgorithm(String algorithm);
}
