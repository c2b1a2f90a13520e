/*
 * Adds encData, one string holding the output, to the inherited result code and description; it is
 * null until set.
 */
package com.renlelio.www.mobileshieldsdk.sdkresultvo;

/**
 * Result of symmetric encryption or decryption.
 */
public class SymResultVo extends ResultVo {

    private String encData;

    public String getEncData() {
        return encData;
    }

    public void setEncData(String encData) {
        this.encData = encData;
    }
}
