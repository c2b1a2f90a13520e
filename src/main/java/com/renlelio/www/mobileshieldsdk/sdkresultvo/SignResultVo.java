/*
 * Adds four strings to the inherited result code and description: the signature, the signing
 * certificate and two numbers. Each stays null until its setter runs.
 */
package com.renlelio.www.mobileshieldsdk.sdkresultvo;

/**
 * Result of a signing job.
 */
public class SignResultVo extends ResultVo {

    private String signData;
    private String signCert;
    /**
     * NetResultVo carries signData and signCert but has no field for businessNo or signNo.
     */
    private String businessNo;
    private String signNo;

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

    public String getBusinessNo() {
        return businessNo;
    }

    public void setBusinessNo(String businessNo) {
        this.businessNo = businessNo;
    }

    public String getSignNo() {
        return signNo;
    }

    public void setSignNo(String signNo) {
        this.signNo = signNo;
    }
}
