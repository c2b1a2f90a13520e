package com.renlelio.www.mobileshieldsdk.sdkresultvo;

/**
 * Result code ("0" for success) and its description, handed to the SDK's callbacks.
 */
public class ResultVo {

    private String resultCode;
    private String resultDesc;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultDesc() {
        return resultDesc;
    }

    public void setResultDesc(String resultDesc) {
        this.resultDesc = resultDesc;
    }
}
