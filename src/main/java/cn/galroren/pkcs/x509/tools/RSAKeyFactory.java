/*
 * Generates an RSA key pair of the requested size, or returns null if the platform has no RSA
 * generator.
 */
package cn.galroren.pkcs.x509.tools;

import cn.galroren.pkcs.PKCS;
import cn.galroren.pkcs.crypto.exception.KeySizeException;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;

/**
 * <p>RSA Key Factory</p>
 */
public class RSAKeyFactory {

	public static KeyPair getKeyPair(int size) {
		PKCS.init();
		// A size not divisible by 4 falls back to 2048. For example, 1030 leaves remainder 2 and
		// becomes 2048, while 1024 is kept.
		if(size%4!=0){
			new KeySizeException("Not Effect KeySize:"+size+",size modify to 2048"); 
			size = 2048;
		}
		KeyPair kp = null;
		try {
			KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
			gen.initialize(size);
			kp = gen.generateKeyPair();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return kp;
	}
}
