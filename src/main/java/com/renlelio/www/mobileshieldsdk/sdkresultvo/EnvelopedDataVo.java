/*
 * Adds the enveloped data, as one string, to the inherited result code and description; it stays
 * null until setEnvelopedData runs.
 */
package com.renlelio.www.mobileshieldsdk.sdkresultvo;

/**
 * Result of making enveloped data.
 */
public class EnvelopedDataVo extends ResultVo {

    private String envelopedData;

    public String getEnvelopedData() {
        return envelopedData;
    }

    public void setEnvelopedData(String envelopedData) {
        this.envelopedData = envelopedData;
    }
}
