package com.renlelio.www.mobileshieldsdk.interfaces;

import com.renlelio.www.mobileshieldsdk.sdkresultvo.ResultVo;

/**
 * Callback of a certificate status change; the calling Context implements it.
 */
public interface UpdateCertStatusResultVo {

    void updateCertStatusCallBack(ResultVo resultVo);
}
