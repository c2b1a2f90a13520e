package com.renlelio.www.mobileshieldsdk.interfaces;

import android.content.Context;

import com.renlelio.www.mobileshieldsdk.sdkresultvo.InputPinActivityCallBackResultVo;

/**
 * Callback of the PIN input screen, given the screen and the PIN entered.
 */
public interface InputPinActivityInterface {

    void inputPinActivityCallBack(Context context, InputPinActivityCallBackResultVo resultVo);
}
