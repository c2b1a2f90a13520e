/*
 * Holds the applicant's details as plain strings with no checks. NetDelegate.applyCert passes a
 * User straight into ApplyCertModel, together with the public key and the device and container
 * ids.
 */
package com.renlelio.SecureCredential.bean;

/**
 * The certificate applicant, sent with a certificate request.
 */
public class User {

	/**
	 * Every field starts null and stays null until its setter runs. No setter rejects null or
	 * empty strings, so nothing here enforces a required field.
	 */
	private String username;
	/**
	 * This is a string like every other field, and no set of allowed values is enforced here.
	 */
	private String cardtype;
	private String cardnum;
	private String mobilephone;
	private String address;
	/**
	 * Because it is kept as a string, leading zeros survive.
	 */
	private String postalcode;
	private String mail;
	private String province;
	private String city;
	private String unitname;
	private String userorg;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getCardtype() {
		return cardtype;
	}

	public void setCardtype(String cardtype) {
		this.cardtype = cardtype;
	}

	public String getCardnum() {
		return cardnum;
	}

	public void setCardnum(String cardnum) {
		this.cardnum = cardnum;
	}

	public String getMobilephone() {
		return mobilephone;
	}

	public void setMobilephone(String mobilephone) {
		this.mobilephone = mobilephone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPostalcode() {
		return postalcode;
	}

	public void setPostalcode(String postalcode) {
		this.postalcode = postalcode;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getUnitname() {
		return unitname;
	}

	public void setUnitname(String unitname) {
		this.unitname = unitname;
	}

	public String getUserorg() {
		return userorg;
	}

	public void setUserorg(String userorg) {
		this.userorg = userorg;
	}
}
