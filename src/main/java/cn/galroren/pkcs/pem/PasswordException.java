/*
 * An IOException subtype carrying only a message, catchable apart from other IOExceptions.
 */
package cn.galroren.pkcs.pem;

import java.io.IOException;

/**
 * <p>Title: PasswordException.java</p>
 * <p>PasswordException</p>
 */
public class PasswordException extends IOException {
	public PasswordException(String msg){
		super(msg);
	}
}
