/*
 * Checked exception for exporting a request to Base64 before it is signed; the no-argument form
 * uses M_STRING.
 */
package cn.galroren.pkcs.crypto.exception;

/**
 * @Description 等待签名异常
 */
public class WaitForSignException extends Exception {

	private static final String M_STRING = "You must sign this req before you export to base64String";

	public WaitForSignException(String msg) {
		super(msg);

	}

	public WaitForSignException() {
		super(M_STRING);

	}

	private static final long serialVersionUID = 1L;

}
