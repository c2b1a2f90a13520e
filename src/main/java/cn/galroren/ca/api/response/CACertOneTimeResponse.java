/*
 * Carries a one-time issuance result: only the signed certificate string, which the test decodes
 * from Base64 into a certificate path.
 */
package cn.galroren.ca.api.response;

import cn.galroren.sdk.BaseResponse;

/**
 * @Description:一次性证书签发响应
 */
public class CACertOneTimeResponse extends BaseResponse{

    private static final long serialVersionUID = -3609506605148059248L;

    /***签发证书*/
    private String signCert;

    public String getSignCert() {
        return signCert;
    }

    public void setSignCert(String signCert) {
        this.signCert = signCert;
    }
}
