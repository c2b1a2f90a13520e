/*
 * Declares the operations the SDK offers to a host app: certificate application, reissue, update,
 * status change and download, device-ID lookup, login, SDK initialisation and platform-code
 * checks. Nearly every method returns void and reports its outcome through an
 * ExternalITFServiceNormalImpl.NetResult listener, so callers read results in that callback rather
 * than from a return value. The exceptions are SetContext, which returns a service, and three void
 * methods that take no listener at all.
 */
package com.renlelio.www.mobileshieldsdk.common.service;

import android.content.Context;

import com.renlelio.www.mobileshieldsdk.common.service.impl.ExternalITFServiceNormalImpl;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.Enterprise;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.User;

/**
 * SDK对外接口API
 * @see ExternalITFServiceNormalImpl
 */
public interface ExternalITFService {

    void busQuery(String applyType, ExternalITFServiceNormalImpl.NetResult netListener);

    void bussQueryForAuth(String bizId, ExternalITFServiceNormalImpl.NetResult netListener);

    /**
     * Password and PIN are separate String arguments, and all seven leading parameters are
     * Strings, so swapping two of them still compiles; argument order must be checked by hand.
     */
    void certReissue(String userId, String password, String certId, String pin,
                     String NewP10, String signId, String encId,
                     ExternalITFServiceNormalImpl.NetResult callback);

    void checkCertReissue(String pin, String userId, String certId,
                          ExternalITFServiceNormalImpl.NetResult callback);
    /**
     * Takes 17 arguments, 16 of them Strings before the callback, so the compiler cannot catch a
     * transposed pair such as province and city.
     */
    void updateCert(String pin, String userId, String certId, String csr, String unitName, String subjectDN,
                    String idType, String idNo, String extra, String email,
                    String mobile, String address, String province, String city, String authCode,
                    ExternalITFServiceNormalImpl.NetResult callback);

    /**
     * reasonCode and type are plain ints; this signature enforces no range, so the accepted values
     * are whatever the implementation handles.
     */
    void updateCertStatus(String pin, String userId, int reasonCode, int type, String certId,
                          ExternalITFServiceNormalImpl.NetResult callback);

     void savePfxCert(String pin, String userId, String certId, String subjectID,
                     String pfxFile, ExternalITFServiceNormalImpl.NetResult netListener);

    void getCertByID(String pin, String userId, String certId,
                     ExternalITFServiceNormalImpl.NetResult callback);

    void getCertByIDSignature(String serverEncPubCert, String strCertID,
                     ExternalITFServiceNormalImpl.NetResult callback);

    void applyCertForDT(User user, String userId, String pin, String certType, String keyLength,
                        String p10, String businessType, String strBizCustId, String authCode,
                        ExternalITFServiceNormalImpl.NetResult callback);

    /**
     * The first argument is typed User even though it is named enterprise; callers must pass a
     * User object here.
     */
    void updateCertUserInfo(User enterprise, String pin, String userId, String certType, String certId,
                            String csr, String unitName, String unitCode,
                            String extra, String certName, String email,
                            ExternalITFServiceNormalImpl.NetResult callback);

    /**
     * With 23 parameters, 22 of them Strings, this is the most error-prone signature in the
     * interface; every call site must match this exact order.
     */
    void applyCertForForgetActivity(String pin, String userId, String certType, String keyLength,
                                    String p10, String email, String gender, String nation,
                                    String address, String mobile, String idCard, String province,
                                    String city, String otp, String authCodeNew,
                                    String city_code, String sign_email,
                                    String idType, String idNo, String provinceCode,
                                    String cityName, String createUserId,
                                    ExternalITFServiceNormalImpl.NetResult callback);

    /**
     * One of two applyCertForActivity overloads: this one takes a User and 21 arguments, while the
     * Enterprise one below takes 11. The shared parameters sit in different positions; for
     * example, authCode is 20th here but 10th there, so calls cannot be moved between the two by
     * changing only the first argument.
     */
    void applyCertForActivity(User enterprise, String pin, String userId, String certType, String keyLength,
                              String p10, String email, String gender, String address,
                              String mobile, String idCard, String province,
                              String city, String cityCode, String idNo,
                              String provinceCode, String createUserId,
                              String idType, String otp,
                              String authCode, ExternalITFServiceNormalImpl.NetResult callback);


    /**
     * The int argument is named nType here and idType in checkEquipmentID, but both methods take
     * the same shape: a service name, an int, and a callback.
     */
    void getEquipmentID(String serName, int nType, ExternalITFServiceNormalImpl.NetResult callback);

    void checkEquipmentID(String serName, int idType, ExternalITFServiceNormalImpl.NetResult callback);

    void userLogin(String strAppId, String strUid, ExternalITFServiceNormalImpl.NetResult callback);

    void userLoginForSignature(String pin, String userName, ExternalITFServiceNormalImpl.NetResult callback);

    void checkSdkVersion(ExternalITFServiceNormalImpl.NetResult callback);

    /**
     * Has no listener, so the caller gets no result or error back from this call.
     */
    void verifyActionCodeByPhone(String userId, String typeCd);


    void applyCertForActivity(Enterprise enterprise, String pin, String userId, String certType, String keyLength,
                              String p10, String email, String address, String mobile, String authCode,
                              ExternalITFServiceNormalImpl.NetResult callback);

    void createEnterprise(Enterprise enterprise, String userId, String pin, String encAlgId, String signAlgId,
                          ExternalITFServiceNormalImpl.NetResult callback);


    void applyCertByAuthForActivity(String pin, String uid, String authCode, String certType, String keyLength,
                                    String p10, String businessType,
                                    ExternalITFServiceNormalImpl.NetResult callback);

    void initSDKLocal(ExternalITFServiceNormalImpl.NetResult callback);

    void initSDKLocalForDT(ExternalITFServiceNormalImpl.NetResult callback);

    /**
     * This is the only request method apart from SetContext that takes a Context argument
     * directly; isReAuth is passed as a String, not a boolean.
     */
    void accessAuth(String bizID, String authSource, String isReAuth, Context mApplication,ExternalITFServiceNormalImpl.NetResult callback);

    void applyCertByPhoneForActivity(String password, String uid, String getType, String certType, String keyLength,
                                     String p10, String businessType,
                                     ExternalITFServiceNormalImpl.NetResult callback);

    void initinalCheck(String pin, String uid, String keyLength, String getType,
                       ExternalITFServiceNormalImpl.NetResult callback);
    void initinalCheckForDT(String pin, String uid, String encAlgId, String signAlgId,
                            ExternalITFServiceNormalImpl.NetResult callback);

    void register(String cId, String mobile, String email, String p10, ExternalITFServiceNormalImpl.NetResult callback);

    void checkPlatCodeForApplyCert(String platCode, ExternalITFServiceNormalImpl.NetResult netListener);

    void verifyUser(String uid, String userName, String certType, String certNo, String phone, ExternalITFServiceNormalImpl.NetResult callback);


    void verifyActionCode(String actionCode, ExternalITFServiceNormalImpl.NetResult callback);

    /**
     * Returns an ExternalITFService, so a caller can attach the Context and invoke the next
     * operation in one chained expression.
     */
    ExternalITFService SetContext(Context context);



    void extendCertMethod(String strAppId, String strUid, String strPIN, String strContainerID, String strExValue,
                          String strExpireTime, int nEquipType, String strEmail, ExternalITFServiceNormalImpl.NetResult callback);

    void downLoadCert(String appId, String uid, String pwd, String certId, String serSignCert,
                      String encryptCert, String strBagPWD, ExternalITFServiceNormalImpl.NetResult callback);

    void checkPlatCode(String platCode, ExternalITFServiceNormalImpl.NetResult netListener);

    void checkPlatCodeForAuth(String platCode, ExternalITFServiceNormalImpl.NetResult netListener);
    void checkInitSDK(ExternalITFServiceNormalImpl.NetResult netListener);

    void csrUserCreate(User user,String cId, String uid, String keyLength, String strCsrInfo,
                       ExternalITFServiceNormalImpl.NetResult callback);

    void getContainerIDByEquipmentID(String pin, String serSignCert,
                                     ExternalITFServiceNormalImpl.NetResult callback);


    /**
     * Takes the payload both as strData and as abData and has no callback, so any result must
     * reach the caller through some channel other than this method.
     */
    void asyEncAndDecDataSyn(String strUid, String strCertID, String keyIndex, String uid,
                             String strData, byte[] abData, String uuid, String bOperationType,
                             String sessionID, String fromCached, String devInfo);

    /**
     * Like the method above, this returns nothing and takes no listener, so a caller cannot learn
     * from this call whether signing succeeded.
     */
    void signatureDataSyn(String strAppId, String strUid, String strPIN, String keyIndex,
                          String strSignData, String uuid);

}
