/*
 * Checked exception for an operation tried before built() has run; the no-argument constructor
 * supplies M_STRING as its message.
 */
package cn.galroren.pkcs.crypto.exception;

/**
 * @Description 等待创建异常
 */
public class WaitForBuiltException extends Exception {

	private static final String M_STRING = "You must excute built() method before this opretation";

	public WaitForBuiltException(String msg) {

		super(msg);
	}

	/**
	 * 默认消息
	 */
	public WaitForBuiltException() {

		super(M_STRING);
	}

	private static final long serialVersionUID = 1L;
}
