package com.renlelio.www.mobileshieldsdk.interfaces;

import com.renlelio.www.mobileshieldsdk.sdkresultvo.AsyResultVo;

/**
 * Callback of asymmetric encryption and decryption; the calling Context implements it.
 */
public interface AsyEncAndDecResultVo {

    void AsyEncAndDecCallBack(AsyResultVo resultVo);
}
