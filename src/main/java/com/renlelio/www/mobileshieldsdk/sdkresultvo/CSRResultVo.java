package com.renlelio.www.mobileshieldsdk.sdkresultvo;

/**
 * Result of making a certificate request: the PKCS#10 request in Base64.
 */
public class CSRResultVo extends ResultVo {

    private String csr;

    public String getCsr() {
        return csr;
    }

    public void setCsr(String csr) {
        this.csr = csr;
    }
}
