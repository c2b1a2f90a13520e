package com.renlelio.www.mobileshieldsdk.interfaces;

import android.content.Context;

/**
 * Callback of the activation code screen, given the screen, the code entered and the business
 * code it was opened for.
 */
public interface InputActivationCodeVo {

    void inputActivationCodeCallBack(Context context, String activationCode, String businessCode);
}
