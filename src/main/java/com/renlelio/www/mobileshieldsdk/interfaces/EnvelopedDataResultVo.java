package com.renlelio.www.mobileshieldsdk.interfaces;

import com.renlelio.www.mobileshieldsdk.sdkresultvo.EnvelopedDataVo;

/**
 * Callback of making enveloped data; the calling Context implements it.
 */
public interface EnvelopedDataResultVo {

    void envelopedDataCallBack(EnvelopedDataVo resultVo);
}
