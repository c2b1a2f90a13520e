/*
 * Plain data holder for one risk log entry. PostIllicitLogModel reads its risk type, app id,
 * cipher equipment id, serial number and frequency to build one Item of its request body.
 * ProcessTime has accessors here but is not written into that body.
 */
package com.renlelio.SecureCredential.model;

public class PostIllicitLog {
	
	private String ProcessTime;
	private String Frequency;
	private String RiskType;	
	private String AppID;
	private String CipherEquipmentID;
	private String SerialNumber;
	
	public String getProcessTime() {
		return ProcessTime;
	}
	public void setProcessTime(String processTime) {
		ProcessTime = processTime;
	}
	public String getFrequency() {
		return Frequency;
	}
	public void setFrequency(String frequency) {
		Frequency = frequency;
	}
	public String getRiskType() {
		return RiskType;
	}
	public void setRiskType(String riskType) {
		RiskType = riskType;
	}
	public String getAppID() {
		return AppID;
	}
	public void setAppID(String appID) {
		AppID = appID;
	}
	public String getCipherEquipmentID() {
		return CipherEquipmentID;
	}
	public void setCipherEquipmentID(String cipherEquipmentID) {
		CipherEquipmentID = cipherEquipmentID;
	}
	public String getSerialNumber() {
		return SerialNumber;
	}
	public void setSerialNumber(String serialNumber) {
		SerialNumber = serialNumber;
	}

}
