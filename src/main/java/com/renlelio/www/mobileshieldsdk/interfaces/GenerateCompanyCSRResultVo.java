package com.renlelio.www.mobileshieldsdk.interfaces;

import com.renlelio.www.mobileshieldsdk.sdkresultvo.CSRResultVo;

/**
 * Callback of making an enterprise certificate request; the calling Context implements it.
 */
public interface GenerateCompanyCSRResultVo {

    void generateCompanyCSRCallback(CSRResultVo csrResultVo);
}
