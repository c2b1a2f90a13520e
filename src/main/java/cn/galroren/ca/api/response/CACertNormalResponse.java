/*
 * Carries the outcome of a normal certificate issuance as three string properties, each with a
 * plain getter and setter, on top of BaseResponse.
 */
package cn.galroren.ca.api.response;

import cn.galroren.sdk.BaseResponse;

/**
 * @Description:常规签发响应
 */
public class CACertNormalResponse extends BaseResponse{

    private static final long serialVersionUID = 6642091032928121350L;

    /***签发证书*/
    private String signCert;

    /***授权码*/
    private String authorizationCode;

    private String referencNumber;

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public void setAuthorizationCode(String authorizationCode) {
        this.authorizationCode = authorizationCode;
    }

    public String getReferencNumber() {
        return referencNumber;
    }

    public void setReferencNumber(String referencNumber) {
        this.referencNumber = referencNumber;
    }

    /**
     * Returns the issued certificate as Base64 text; the test code treats null as no certificate
     * and otherwise decodes it into an X.509 certificate path.
     */
    public String getSignCert() {
        return signCert;
    }

    public void setSignCert(String signCert) {
        this.signCert = signCert;
    }
}
