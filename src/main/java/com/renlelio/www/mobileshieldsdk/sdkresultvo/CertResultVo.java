/*
 * Certificate fields as strings, next to the inherited result code and description. Every field is
 * null until its setter runs, and each setter stores its value unchanged, with no parsing or
 * checks.
 */
package com.renlelio.www.mobileshieldsdk.sdkresultvo;

/**
 * Fields of a queried certificate.
 */
public class CertResultVo extends ResultVo {

    /**
     * The public key as one string; nothing here fixes its encoding.
     */
    private String pubkey;
    private String startDate;
    private String endDate;
    private String subjectDN;
    /**
     * NetResultVo carries a field named sign_alg where this class has algorithm.
     */
    private String algorithm;
    private String issuerDN;
    /**
     * A plain string; no set of allowed values is enforced here.
     */
    private String certStatus;
    /**
     * The signing and the encryption certificate each have their own serial number, so a caller
     * that needs both reads both fields.
     */
    private String signCertSerial;
    private String encCertSerial;
    private String version;

    public String getPubkey() {
        return pubkey;
    }

    public void setPubkey(String pubkey) {
        this.pubkey = pubkey;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getSubjectDN() {
        return subjectDN;
    }

    public void setSubjectDN(String subjectDN) {
        this.subjectDN = subjectDN;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public void setAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }

    public String getIssuerDN() {
        return issuerDN;
    }

    public void setIssuerDN(String issuerDN) {
        this.issuerDN = issuerDN;
    }

    public String getCertStatus() {
        return certStatus;
    }

    public void setCertStatus(String certStatus) {
        this.certStatus = certStatus;
    }

    public String getSignCertSerial() {
        return signCertSerial;
    }

    public void setSignCertSerial(String signCertSerial) {
        this.signCertSerial = signCertSerial;
    }

    public String getEncCertSerial() {
        return encCertSerial;
    }

    public void setEncCertSerial(String encCertSerial) {
        this.encCertSerial = encCertSerial;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
