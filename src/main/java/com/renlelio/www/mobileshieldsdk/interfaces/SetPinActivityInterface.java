package com.renlelio.www.mobileshieldsdk.interfaces;

import android.content.Context;

/**
 * Callback of the set-PIN screen, given the screen and the PIN entered twice alike.
 */
public interface SetPinActivityInterface {

    void setPinActivityCallBack(Context context, String pin);
}
