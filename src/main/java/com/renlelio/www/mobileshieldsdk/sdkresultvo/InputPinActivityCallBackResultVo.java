package com.renlelio.www.mobileshieldsdk.sdkresultvo;

/**
 * Result of the PIN input screen.
 */
public class InputPinActivityCallBackResultVo extends ResultVo {

    private String pin;

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }
}
