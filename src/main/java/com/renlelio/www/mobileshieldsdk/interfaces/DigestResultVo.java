package com.renlelio.www.mobileshieldsdk.interfaces;

import com.renlelio.www.mobileshieldsdk.sdkresultvo.HashResultVo;

/**
 * Callback of a digest job; the calling Context implements it.
 */
public interface DigestResultVo {

    void digestCallBack(HashResultVo resultVo);
}
