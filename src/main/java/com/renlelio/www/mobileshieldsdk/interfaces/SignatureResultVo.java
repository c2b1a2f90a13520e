package com.renlelio.www.mobileshieldsdk.interfaces;

import com.renlelio.www.mobileshieldsdk.sdkresultvo.SignResultVo;

/**
 * Callback of a signing job; the calling Context implements it.
 */
public interface SignatureResultVo {

    void signatureCallBack(SignResultVo resultVo);
}
