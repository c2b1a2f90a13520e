package com.renlelio.SecureCredential.model.schema;

/**
 * The Signature of a platform reply: its algorithm, its value (Base64) and the text it covers.
 */
public class Signature_schema {

	private String alg;
	private String value;
	private String originalStr;

	public void setAlg(String alg) {
		this.alg = alg;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setOriginalStr(String originalStr) {
		this.originalStr = originalStr;
	}

	public String OriginalStr() {
		return originalStr;
	}

	public String SignatureValue() {
		return value;
	}
}
