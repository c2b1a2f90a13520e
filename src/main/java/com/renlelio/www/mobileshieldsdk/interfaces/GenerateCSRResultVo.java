package com.renlelio.www.mobileshieldsdk.interfaces;

import com.renlelio.www.mobileshieldsdk.sdkresultvo.CSRResultVo;

/**
 * Callback of making a personal certificate request; the calling Context implements it.
 */
public interface GenerateCSRResultVo {

    void generateCSRCallback(CSRResultVo csrResultVo);
}
