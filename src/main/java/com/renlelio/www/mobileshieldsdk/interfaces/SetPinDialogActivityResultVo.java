package com.renlelio.www.mobileshieldsdk.interfaces;

import android.content.Context;

/**
 * Callback of the set-PIN dialog, given the dialog and the PIN entered.
 */
public interface SetPinDialogActivityResultVo {

    void SetPinDialogActivityCallBack(Context context, String pin);
}
