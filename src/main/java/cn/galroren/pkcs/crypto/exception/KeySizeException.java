/*
 * Checked exception that carries a caller-supplied message about a key length problem.
 */
package cn.galroren.pkcs.crypto.exception;

/**
 * @Description 密钥长度异常
 */
public class KeySizeException extends Exception {

	private static final long serialVersionUID = 1L;

	public KeySizeException(String msg) {

		super(msg);
	}

}
