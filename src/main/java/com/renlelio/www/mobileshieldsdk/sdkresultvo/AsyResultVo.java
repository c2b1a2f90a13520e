/*
 * Adds one string, encData, to the inherited result code and description; it holds the output of
 * either direction.
 */
package com.renlelio.www.mobileshieldsdk.sdkresultvo;

/**
 * Result of asymmetric encryption or decryption.
 */
public class AsyResultVo extends ResultVo {

    private String encData;

    public String getEncData() {
        return encData;
    }

    public void setEncData(String encData) {
        this.encData = encData;
    }
}
