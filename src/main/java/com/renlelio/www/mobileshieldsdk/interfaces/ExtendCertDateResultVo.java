package com.renlelio.www.mobileshieldsdk.interfaces;

import com.renlelio.www.mobileshieldsdk.sdkresultvo.ResultVo;

/**
 * Callback of extending a certificate's validity; the calling Context implements it.
 */
public interface ExtendCertDateResultVo {

    void extendCertDateCallback(ResultVo resultVo);
}
