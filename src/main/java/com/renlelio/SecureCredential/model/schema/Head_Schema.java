/*
 * Holds the Head fields of one message. NetDelegate.sendReq reads messageName for its log line and
 * safeKey to decrypt the reply, so the Head has to carry the key before the reply is opened.
 */
package com.renlelio.SecureCredential.model.schema;

/**
 * The Head of a platform request or reply.
 */
public class Head_Schema {

	private String actionCode;
	private String transactionID;
	private String version;
	private String processTime;
	private String messageName;
	private String result;
	/**
	 * NetDelegate.openReply receives this as text through sendReq, and its bytes become the key
	 * that decrypts the reply.
	 */
	private String safeKey;
	/**
	 * This is a primitive, so it is false until setTestAppFlag(true) is called.
	 */
	private boolean testAppFlag;

	public String getActionCode() {
		return actionCode;
	}

	public void setActionCode(String actionCode) {
		this.actionCode = actionCode;
	}

	public String getTransactionID() {
		return transactionID;
	}

	public void setTransactionID(String transactionID) {
		this.transactionID = transactionID;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getProcessTime() {
		return processTime;
	}

	public void setProcessTime(String processTime) {
		this.processTime = processTime;
	}

	public String getMessageName() {
		return messageName;
	}

	public void setMessageName(String messageName) {
		this.messageName = messageName;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getSafeKey() {
		return safeKey;
	}

	public void setSafeKey(String safeKey) {
		this.safeKey = safeKey;
	}

	public boolean isTestAppFlag() {
		return testAppFlag;
	}

	public void setTestAppFlag(boolean testAppFlag) {
		this.testAppFlag = testAppFlag;
	}
}
