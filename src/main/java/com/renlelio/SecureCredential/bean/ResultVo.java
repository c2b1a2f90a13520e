/*
 * Carries what one BaseService call returns: the result code plus whichever fields that call
 * filled. Fields that are never set stay null and the two int fields stay 0, so an unset result
 * code reads as success.
 */
package com.renlelio.SecureCredential.bean;

import java.util.List;
import java.util.Map;

/**
 * Result of a BaseService call: the SDK result code (0 ok, negative an error) and what the call produced.
 */
public class ResultVo {

	private int resultCode;
	private String containerId;
	private String cipherDeviceId;
	private String encryptCert;
	private String signatureCert;
	private String publicKey;
	private String csr;
	/**
	 * Because this is an int, it is 0 when nothing was set, and zero alone cannot tell an unset
	 * value from a real zero.
	 */
	private int residueTime;
	/**
	 * Stored as given. The setter keeps the caller's list reference, so later changes to that list
	 * show through the getter.
	 */
	private List<Map<String, String>> containerIdList;
	private String serviceTime;
	private String soVersion;
	/**
	 * The same holds for this map: setIsLate keeps the caller's reference without copying it.
	 */
	private Map<String, String> isLate;

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public String getContainerId() {
		return containerId;
	}

	public void setContainerId(String containerId) {
		this.containerId = containerId;
	}

	public String getCipherDeviceId() {
		return cipherDeviceId;
	}

	public void setCipherDeviceId(String cipherDeviceId) {
		this.cipherDeviceId = cipherDeviceId;
	}

	public String getEncryptCert() {
		return encryptCert;
	}

	public void setEncryptCert(String encryptCert) {
		this.encryptCert = encryptCert;
	}

	public String getSignatureCert() {
		return signatureCert;
	}

	public void setSignatureCert(String signatureCert) {
		this.signatureCert = signatureCert;
	}

	public String getPublicKey() {
		return publicKey;
	}

	public void setPublicKey(String publicKey) {
		this.publicKey = publicKey;
	}

	public String getCsr() {
		return csr;
	}

	public void setCsr(String csr) {
		this.csr = csr;
	}

	public int getResidueTime() {
		return residueTime;
	}

	public void setResidueTime(int residueTime) {
		this.residueTime = residueTime;
	}

	public List<Map<String, String>> getContainerIdList() {
		return containerIdList;
	}

	/**
	 * Nothing checks which keys the entries hold; each map is whatever the caller built.
	 */
	public void setContainerIdList(List<Map<String, String>> containerIdList) {
		this.containerIdList = containerIdList;
	}

	public String getServiceTime() {
		return serviceTime;
	}

	public void setServiceTime(String serviceTime) {
		this.serviceTime = serviceTime;
	}

	public String getSoVersion() {
		return soVersion;
	}

	public void setSoVersion(String soVersion) {
		this.soVersion = soVersion;
	}

	public Map<String, String> getIsLate() {
		return isLate;
	}

	public void setIsLate(Map<String, String> isLate) {
		this.isLate = isLate;
	}
}
