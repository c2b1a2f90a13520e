/*
 * Checked exception that carries only a message, thrown by the SE helpers.
 */
package com.renlelio.base.se.helper;

public class SEHelperException extends Exception {

	private static final long serialVersionUID = -1386789739602881269L;

	public SEHelperException(String strExceptionInfo) {
		super(strExceptionInfo);
	}
}
