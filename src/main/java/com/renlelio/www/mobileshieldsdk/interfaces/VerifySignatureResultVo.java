package com.renlelio.www.mobileshieldsdk.interfaces;

import com.renlelio.www.mobileshieldsdk.sdkresultvo.ResultVo;

/**
 * Callback of a signature check; the calling Context implements it.
 */
public interface VerifySignatureResultVo {

    void verifySignatureCallBack(ResultVo resultVo);
}
