package com.renlelio.www.mobileshieldsdk.interfaces;

import com.renlelio.www.mobileshieldsdk.sdkresultvo.ResultVo;

/**
 * Callback of a certificate application; the calling Context implements it.
 */
public interface ApplyCertSynResultVo {

    void applyCertSynCallBack(ResultVo resultVo);
}
