package com.renlelio.www.mobileshieldsdk.interfaces;

import com.renlelio.www.mobileshieldsdk.sdkresultvo.CertResultVo;

/**
 * Callback of a certificate query; the calling Context implements it.
 */
public interface QueryCertResultVo {

    void queryCertCallBack(CertResultVo resultVo);
}
