package com.renlelio.www.mobileshieldsdk.sdkresultvo;

/**
 * Result of a digest job; encData holds the digest.
 */
public class HashResultVo extends ResultVo {

    private String encData;

    public String getEncData() {
        return encData;
    }

    public void setEncData(String encData) {
        this.encData = encData;
    }
}
