package com.renlelio.www.mobileshieldsdk.interfaces;

/**
 * Callback of the forgotten-PIN job; the calling Context implements it.
 */
public interface ForgetPinResultVo {

    void forgetPinCallBack();
}
