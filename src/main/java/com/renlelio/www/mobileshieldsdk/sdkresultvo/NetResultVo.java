/*
 * Holds a result code and description plus one string for each value a certificate or crypto call
 * can return, each null until set. CertServiceImpl.result fills only the code and description.
 * queryCert then adds the certificate fields. updateCertStatus and extendCertDate return the code
 * and description alone.
 */
package com.renlelio.www.mobileshieldsdk.sdkresultvo;

/**
 * Everything a service call can give back; each callback copies the values of its job into its own result.
 */
public class NetResultVo extends ResultVo {

    /**
     * signData and signCert are not set by any of CertServiceImpl's jobs.
     */
    private String signData;
    private String signCert;
    private String serialNumberForRequest;
    private String serialNumberForSignature;
    private String encData;
    private String pubkey;
    /**
     * queryCert stores CertInfo's notBefore and notAfter here as given, without reformatting.
     */
    private String startDate;
    private String endDate;
    private String subjectDN;
    /**
     * queryCert stores CertInfo.getSign_alg here; CertResultVo names its matching field algorithm.
     */
    private String sign_alg;
    private String issuerDN;
    /**
     * queryCert puts the integer from checkCertTime here as a decimal string.
     */
    private String certStatus;
    /**
     * The signing certificate's serial number, read from its parsed CertInfo.
     */
    private String signCertSerial;
    /**
     * Stays null on a successful query when no encryption certificate can be read under the id.
     */
    private String encCertSerial;
    private String version;
    /**
     * Not set by CertServiceImpl, whose jobs leave it null.
     */
    private String envelopedData;

    public String getSignData() {
        return signData;
    }

    public void setSignData(String signData) {
        this.signData = signData;
    }

    public String getSignCert() {
        return signCert;
    }

    public void setSignCert(String signCert) {
        this.signCert = signCert;
    }

    public String getSerialNumberForRequest() {
        return serialNumberForRequest;
    }

    public void setSerialNumberForRequest(String serialNumberForRequest) {
        this.serialNumberForRequest = serialNumberForRequest;
    }

    public String getSerialNumberForSignature() {
        return serialNumberForSignature;
    }

    public void setSerialNumberForSignature(String serialNumberForSignature) {
        this.serialNumberForSignature = serialNumberForSignature;
    }

    public String getEncData() {
        return encData;
    }

    public void setEncData(String encData) {
        this.encData = encData;
    }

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

    public String getSign_alg() {
        return sign_alg;
    }

    public void setSign_alg(String sign_alg) {
        this.sign_alg = sign_alg;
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

    public String getEnvelopedData() {
        return envelopedData;
    }

    public void setEnvelopedData(String envelopedData) {
        this.envelopedData = envelopedData;
    }
}
