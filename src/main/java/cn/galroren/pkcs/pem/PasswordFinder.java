/*
 * Supplies a char-array password on demand, as PEMReader receives in BuiltKeyStoreFromPemKey.
 */
package cn.galroren.pkcs.pem;

/**
 * <p>Title: PasswordFinder.java</p>
 * <p>PasswordFinder</p>
 */
public interface PasswordFinder {
	public char[] getPassword();
}
