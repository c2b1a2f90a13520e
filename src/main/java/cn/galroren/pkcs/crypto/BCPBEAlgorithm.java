package cn.galroren.pkcs.crypto;

/**
 * @Description Provides the list of algorithms supported for PKCS-5 private
 *              key encryption and decryption
 */
public enum BCPBEAlgorithm {

	/**
	 * The names follow the JCA PBE naming: digest, then cipher.
	 */
	PBEWithMD5AndDES, PBEWithMD5AndRC2, PBEWithSHA1AndDES, PBEWithSHA1AndRC2
}
