/*
 * Holds one key pair from RSAKeyFactory and signs with it. The signature algorithm name joins a
 * hash name and the private key's algorithm name with "with". The hash name is a static field, so
 * setHashAlgorithm changes it for every instance at once. Each constructor generates a key pair
 * right away, and each call to init replaces it; destroy drops both keys.
 */
package cn.galroren.mobilesign.security;

import cn.galroren.mobilesign.NormalConfig;
import cn.galroren.mobilesign.SecurityFactory;
import cn.galroren.pkcs.x509.tools.RSAKeyFactory;
import cn.galroren.pkcs.x509.tools.SignVerify;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;

public final class BCRSASecurityFactory extends SignVerify implements SecurityFactory{
	
	/**
	 * Static, so it is shared by all instances; a change made through one factory affects
	 * signatures from all of them.
	 */
	public static String hashAlgorithm = NormalConfig.DefaultHashAlgorithm;  
	
	/**
	 * Set from the private key during init; until then getSignatureAlgorithm would end in "null".
	 */
	private String encryptionAlgorithm;  
	
	private int defaultKeySize = NormalConfig.DefaultKeySize;
	
	private PrivateKey privateKey = null;
	
	private PublicKey publicKey = null;

	public BCRSASecurityFactory(){
		init();
	}
	
	public BCRSASecurityFactory(int keySize){
		init(keySize);
	}
	
	public BCRSASecurityFactory init(){
		return init(defaultKeySize);
	}
	
	public BCRSASecurityFactory init(int keySize){
		// Keys are cleared before generation, so if getKeyPair throws, the old pair is gone rather
		// than half-replaced.
		privateKey = null;
		publicKey = null;
		KeyPair kp = RSAKeyFactory.getKeyPair(keySize);
		privateKey = kp.getPrivate();
		publicKey = kp.getPublic();
		encryptionAlgorithm = privateKey.getAlgorithm();
		return this;
	}
	
	public PublicKey getPublicKey(){
		return publicKey;
	}
	
	public byte[] sign(byte[] tosign) throws GeneralSecurityException {
		// For a hash name of "SHA256" and a key algorithm of "RSA", this gives "SHA256withRSA".
		String signMode = hashAlgorithm + "with" + encryptionAlgorithm;
		return signBytes(signMode, tosign, privateKey);
	}

	public byte[] encryptByPublicKey(byte[] toSign) throws Exception {
		return encryptByPublicKeyNoPadding(toSign, publicKey);
	}

	public boolean verifyByPublicKey(byte[] toSign, byte[] signed,
			PublicKey pubKey) throws Exception {
		// Runs toSign through the public key without padding and compares the Base64 forms. It
		// returns true only when the bytes match exactly.
		byte[] temp = encryptByPublicKeyNoPadding(toSign, pubKey);
		return encryptBASE64(temp).equals(encryptBASE64(signed));
	}
	
	public void destroy(){
		privateKey = null;
		publicKey = null;
	}

	@Override
	public void setHashAlgorithm(String hashAlgorithm) {
		BCRSASecurityFactory.hashAlgorithm = hashAlgorithm;
	}

	@Override
	public String getHashAlgorithm() {
		return hashAlgorithm;
	}

	@Override
	public String getSignatureAlgorithm() {
		return hashAlgorithm + "with" + encryptionAlgorithm;
	}
	
}
