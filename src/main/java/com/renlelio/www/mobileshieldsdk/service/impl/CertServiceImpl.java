/*
 * Applies for, reads, revokes and renews certificates through the SecuritySDKService chosen by
 * ServiceFactoryImpl. SOF_Initialize has to succeed first: SOF_GetCertSerialNo reads the session
 * CertId, and extendCertDate reads the session PIN. SOF_Finalize and SOF_DestoryData clear those
 * values again. Because the session lives in static Variables, every instance sees the same state,
 * and getInstance makes a new instance on each call. The callback methods wrap their work in a
 * Callable handed to run, which queues it on ServiceFactoryImpl's single job thread, so jobs run
 * one at a time in the order they were submitted.
 */
package com.renlelio.www.mobileshieldsdk.service.impl;

import android.content.Context;

import com.renlelio.SecureCredential.base.BaseService;
import com.renlelio.SecureCredential.bean.ResultVo;
import com.renlelio.SecureCredential.util.CertInfo;
import com.renlelio.www.mobileshieldsdk.common.factory.impl.ServiceFactoryImpl;
import com.renlelio.www.mobileshieldsdk.common.service.SecuritySDKService;
import com.renlelio.www.mobileshieldsdk.constant.ErrorCodeConstants;
import com.renlelio.www.mobileshieldsdk.constant.Variables;
import com.renlelio.www.mobileshieldsdk.interfaces.ResultForShieldInterface;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.NetResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.User;
import com.renlelio.www.mobileshieldsdk.service.CertService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * CertService over the SDK service and the platform server. SOF_Initialize keeps the session in
 * Variables: the certificate id (CertId, the container id), the PIN, the certificates and their
 * serial numbers and the cipher device id.
 */
public class CertServiceImpl implements CertService {

    /** The SDK applies for SM2 certificates, their encryption keys wrapped with SM4. */
    static final int SM2 = 103;
    /**
     * Used only by SOF_Initialize's applyCert call.
     */
    private static final int SM4 = 202;

    private final Context context;
    /**
     * Chosen once in the constructor, so the sample-mode switch is read when the instance is built
     * and holds for its life.
     */
    private final SecuritySDKService sdk;

    private CertServiceImpl(Context context) {
        this.context = context;
        sdk = ServiceFactoryImpl.getSDKService(context);
    }

    /** The service, after initSDK has run with the SDK's settings. */
    public static CertService getInstance(Context cx) {
        // The init code is ignored here. On failure sdkReady stays false, so SOF_Initialize calls
        // initSDK again and returns its code.
        ServiceFactoryImpl.initSDK(cx);
        return new CertServiceImpl(cx);
    }

    @Override
    public int SOF_Initialize(String businessCode, String account, User user, String pwd, String certId) throws Exception {
        // A nonzero init code goes back as is, before any application is attempted.
        int code = ServiceFactoryImpl.initSDK(context);
        if (code != 0) {
            return code;
        }
        // The application goes out in the secure credential core's own User type, so the SDK's
        // User is copied field by field.
        com.renlelio.SecureCredential.bean.User applicant = new com.renlelio.SecureCredential.bean.User();
        applicant.setUsername(user.getUserName());
        applicant.setCardtype(user.getCardType());
        applicant.setCardnum(user.getCardNum());
        applicant.setProvince(user.getProvince());
        ResultVo vo = sdk.applyCert(applicant, Variables.appId, pwd, SM2, SM4, "0", certId);
        // A null answer carries no code, so the SDK's last error code is returned instead.
        if (vo == null) {
            return sdk.getLastErrorCode();
        }
        // Variables change only on success; a failed application leaves the earlier session values
        // in place.
        if (vo.getResultCode() == 0) {
            Variables.BusinessCode = businessCode;
            // The session id is the container id the SDK returns, not the certId argument.
            Variables.CertId = vo.getContainerId();
            Variables.pin = pwd;
            Variables.CipherEquipmentID = vo.getCipherDeviceId();
            Variables.SignCert = vo.getSignatureCert();
            Variables.EncrptCert = vo.getEncryptCert();
            // These two calls must come after CertId is set, because SOF_GetCertSerialNo reads
            // Variables.CertId. If either call throws, the exception leaves this method with the
            // earlier fields already updated.
            Variables.SignCertSn = SOF_GetCertSerialNo(0);
            Variables.EncCertSn = SOF_GetCertSerialNo(1);
        }
        return vo.getResultCode();
    }

    @Override
    public int SOF_DestoryData() throws Exception {
        // SOF_Finalize runs whatever code is returned, but it does not run if destroyAllCerts
        // throws.
        int code = sdk.destroyAllCerts(Variables.appId);
        SOF_Finalize();
        return code;
    }

    @Override
    public void SOF_Finalize() {
        // BusinessCode and CipherEquipmentID are kept. The serial numbers become "" rather than
        // null.
        Variables.CertId = null;
        Variables.pin = null;
        Variables.SignCert = null;
        Variables.EncrptCert = null;
        Variables.SignCertSn = "";
        Variables.EncCertSn = "";
    }

    /** Serial number of the session's signing (0) or encryption (1) certificate. */
    @Override
    public String SOF_GetCertSerialNo(int nType) throws Exception {
        // The certificate string's bytes are parsed. A missing certificate and a failed parse both
        // end in the same exception, carrying the last error code.
        String cert = sdk.getCert(Variables.appId, nType, Variables.CertId);
        CertInfo info = cert == null ? null : sdk.analysisCert(cert.getBytes());
        if (info == null) {
            throw new Exception("no certificate: " + sdk.getLastErrorCode());
        }
        return info.getCertSN();
    }

    /** The signing certificate (Base64 of DER) kept under certId. */
    @Override
    public String SOF_GetCertBase64(String certId) throws Exception {
        // Type 0 selects the signing certificate, here under the given certId rather than the
        // session's.
        String cert = sdk.getCert(Variables.appId, 0, certId);
        if (cert == null) {
            throw new Exception("no certificate: " + sdk.getLastErrorCode());
        }
        return cert;
    }

    /** The fields of the signing certificate kept under businessUserID; certStatus is checkCertTime's code for today. */
    @Override
    public void queryCert(final String businessUserID, String businessCode, ResultForShieldInterface callBack) {
        run(callBack, new Callable<NetResultVo>() {
            @Override
            public NetResultVo call() {
                // businessUserID is used as the container id; type 0 reads the signing
                // certificate.
                String cert = sdk.getCert(Variables.appId, 0, businessUserID);
                CertInfo info = cert == null ? null : sdk.analysisCert(cert.getBytes());
                if (info == null) {
                    // A missing or unparsable signing certificate returns CERT_NOTEXIST with no
                    // certificate fields set.
                    return result(ErrorCodeConstants.CERT_NOTEXIST, "证书不存在");
                }
                NetResultVo vo = result(ErrorCodeConstants.SUCCESS, ErrorCodeConstants.QUERY_CERT_CSCCESS_DEMO);
                vo.setPubkey(info.getPubkey());
                vo.setStartDate(info.getNotBefore());
                vo.setEndDate(info.getNotAfter());
                vo.setSubjectDN(info.getSubjectDN());
                vo.setSign_alg(info.getSign_alg());
                vo.setIssuerDN(info.getIssuerDN());
                vo.setVersion(info.getVersion());
                vo.setSignCertSerial(info.getCertSN());
                // The encryption certificate is optional; without it the result is still a
                // success, with encCertSerial left null.
                String encCert = sdk.getCert(Variables.appId, 1, businessUserID);
                CertInfo encInfo = encCert == null ? null : sdk.analysisCert(encCert.getBytes());
                if (encInfo != null) {
                    vo.setEncCertSerial(encInfo.getCertSN());
                }
                // Today's date, from the device clock in yyyy-MM-dd form, is what checkCertTime
                // checks the validity against.
                String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
                // The cipher device id comes from a new BaseService on each query, not from
                // Variables.CipherEquipmentID.
                vo.setCertStatus(String.valueOf(sdk.checkCertTime(Variables.appId, today,
                        new BaseService(context).getCiperDeviceId(context), businessUserID)));
                return vo;
            }
        });
    }

    /** Revokes the certificates kept under businessUserID on the platform and deletes them here. */
    @Override
    public void updateCertStatus(final String businessUserID, String businessCode, int certType, ResultForShieldInterface callBack) {
        run(callBack, new Callable<NetResultVo>() {
            @Override
            public NetResultVo call() {
                // The int code becomes the result code string, so 0 gives "0" with the success
                // description, and any other value gives the failure text.
                int code = sdk.delCertByCId(Variables.appId, businessUserID);
                return result(String.valueOf(code), code == 0 ? ErrorCodeConstants.CHANG_CERT_STATUS_CSCCESS_DEMO : "证书状态变更失败");
            }
        });
    }

    /**
     * Renews the certificate kept under businessUserID with the session PIN (the platform's
     * UpdateCert); the platform sets the new validity, the dates asked for are not sent.
     */
    @Override
    public void extendCertDate(final String businessUserID, String businessCode, String startDate, String endDate,
            String extend1, ResultForShieldInterface callBack) {
        run(callBack, new Callable<NetResultVo>() {
            @Override
            public NetResultVo call() {
                // Uses the session PIN, so it depends on an earlier successful SOF_Initialize;
                // after SOF_Finalize the PIN is null.
                int code = sdk.updateCert(Variables.appId, Variables.pin, SM2, businessUserID).getResultCode();
                return result(String.valueOf(code), code == 0 ? ErrorCodeConstants.EXTEND_CERT_CSCCESS_DEMO : "证书延期失败");
            }
        });
    }

    /**
     * Fills only the code and description; every other NetResultVo field stays null.
     */
    static NetResultVo result(String code, String desc) {
        NetResultVo vo = new NetResultVo();
        vo.setResultCode(code);
        vo.setResultDesc(desc);
        return vo;
    }

    /** Runs job off the caller's thread; an exception becomes SYSTEM_EXCEPTION. */
    static void run(final ResultForShieldInterface callBack, final Callable<NetResultVo> job) {
        // Catching the exception inside the job means the callback receives a NetResultVo for any
        // failure of job, rather than the null that async passes on its own catch.
        ServiceFactoryImpl.async(new Callable<NetResultVo>() {
            @Override
            public NetResultVo call() {
                try {
                    return job.call();
                } catch (Exception e) {
                    // The description is the exception's toString, which is its class name and,
                    // when there is one, its message.
                    return result(ErrorCodeConstants.SYSTEM_EXCEPTION, String.valueOf(e));
                }
            }
        }, callBack::callback);
    }
}
