/*
 * Holds the parsed fields of one certificate as strings. They are filled through setters and read
 * back through getters, with no parsing or checks in between.
 */
package com.renlelio.SecureCredential.util;

/**
 * The fields of a certificate, as BaseService.analysisCert reads them.
 */
public class CertInfo {

	/**
	 * Every field starts null, and a field the certificate lacks stays null unless the reader sets
	 * it, so any getter may return null.
	 */
	private String version;
	private String certSN;
	private String subjectDN;
	private String issuerDN;
	/**
	 * The validity dates stay strings, so this class never compares them with the current time.
	 * Any expiry test has to parse them in whatever format the reader wrote.
	 */
	private String notAfter;
	private String notBefore;
	/**
	 * The public key is also a string, in whatever encoding the filler used. Nothing here converts
	 * it to bytes for the pubkey parameters of the algorithm classes.
	 */
	private String pubkey;
	private String phone;
	private String usercn;
	/**
	 * Stored as text; nothing here maps it to the numeric ids that the algorithm classes pass to
	 * the core.
	 */
	private String sign_alg;
	private String issuerou;
	private String issuero;
	private String issuerl;
	private String issuers;
	private String issuerc;
	private String usero;
	private String userl;
	private String users;
	private String userc;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getCertSN() {
		return certSN;
	}

	public void setCertSN(String certSN) {
		this.certSN = certSN;
	}

	public String getSubjectDN() {
		return subjectDN;
	}

	public void setSubjectDN(String subjectDN) {
		this.subjectDN = subjectDN;
	}

	public String getIssuerDN() {
		return issuerDN;
	}

	public void setIssuerDN(String issuerDN) {
		this.issuerDN = issuerDN;
	}

	public String getNotAfter() {
		return notAfter;
	}

	public void setNotAfter(String notAfter) {
		this.notAfter = notAfter;
	}

	public String getNotBefore() {
		return notBefore;
	}

	public void setNotBefore(String notBefore) {
		this.notBefore = notBefore;
	}

	public String getPubkey() {
		return pubkey;
	}

	public void setPubkey(String pubkey) {
		this.pubkey = pubkey;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getUsercn() {
		return usercn;
	}

	public void setUsercn(String usercn) {
		this.usercn = usercn;
	}

	public String getSign_alg() {
		return sign_alg;
	}

	public void setSign_alg(String sign_alg) {
		this.sign_alg = sign_alg;
	}

	public String getIssuerou() {
		return issuerou;
	}

	public void setIssuerou(String issuerou) {
		this.issuerou = issuerou;
	}

	public String getIssuero() {
		return issuero;
	}

	public void setIssuero(String issuero) {
		this.issuero = issuero;
	}

	public String getIssuerl() {
		return issuerl;
	}

	public void setIssuerl(String issuerl) {
		this.issuerl = issuerl;
	}

	public String getIssuers() {
		return issuers;
	}

	public void setIssuers(String issuers) {
		this.issuers = issuers;
	}

	public String getIssuerc() {
		return issuerc;
	}

	public void setIssuerc(String issuerc) {
		this.issuerc = issuerc;
	}

	public String getUsero() {
		return usero;
	}

	public void setUsero(String usero) {
		this.usero = usero;
	}

	public String getUserl() {
		return userl;
	}

	public void setUserl(String userl) {
		this.userl = userl;
	}

	public String getUsers() {
		return users;
	}

	public void setUsers(String users) {
		this.users = users;
	}

	public String getUserc() {
		return userc;
	}

	public void setUserc(String userc) {
		this.userc = userc;
	}
}
