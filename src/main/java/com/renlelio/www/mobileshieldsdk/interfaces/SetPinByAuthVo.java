package com.renlelio.www.mobileshieldsdk.interfaces;

import android.content.Context;

/**
 * Callback of the set-PIN dialog by authorisation code, given the dialog, the code and the new PIN.
 */
public interface SetPinByAuthVo {

    void setPinByAuthCallBack(Context context, String authCode, String pin);
}
