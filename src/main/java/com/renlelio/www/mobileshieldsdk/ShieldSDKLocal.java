/*
 * Runs a signature with a local certificate and reports the outcome to the Context given to
 * getInstance. signatureLocal records the process and business identifiers in the shared Variables
 * fields and asks the security service to sign. It then turns the service's NetResultVo into a
 * SignResultVo for the Context's signatureCallBack, so the Context must implement
 * SignatureResultVo.
 */
package com.renlelio.www.mobileshieldsdk;

import android.content.Context;

import com.renlelio.www.mobileshieldsdk.constant.Variables;
import com.renlelio.www.mobileshieldsdk.interfaces.ApplyCertSynResultVo;
import com.renlelio.www.mobileshieldsdk.interfaces.ResultForShieldInterface;
import com.renlelio.www.mobileshieldsdk.interfaces.SignatureResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.NetResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.SignResultVo;
import com.renlelio.www.mobileshieldsdk.service.SecurityService;
import com.renlelio.www.mobileshieldsdk.service.impl.SecurityServiceImpl;
import com.renlelio.www.mobileshieldsdk.util.SecurePreOperate;

public class ShieldSDKLocal {

    private static ShieldSDKLocal shieldSdk;
    private ApplyCertSynResultVo applyCertSynResultVo;
    /**
     * Static and overwritten by each getInstance; signatureLocal uses the latest value.
     */
    private static Context context;
    private static SecurePreOperate securePreOperate;

    private ShieldSDKLocal(Context context) {
        this.context = context;
    }

    public static ShieldSDKLocal getInstance(Context cx) {
        context = cx;
        shieldSdk = new ShieldSDKLocal(cx);
        return shieldSdk;
    }

    /**
     * 原文签名（本地证书签名）
     */
    public void signatureLocal(byte[] signContent, String businessUserID, String businessCode, String businessType, String businessNo, String signStructType) {
        //processName用于判断是什么业务，以进行方法回调
        Variables.processName = "07";
        //用户名称
        Variables.businessUserID = businessUserID;
        Variables.BusinessCode = businessCode;
        SecurityService securityService = SecurityServiceImpl.getInstance(context);
        // The cast happens before the signing request, so a Context that does not implement
        // SignatureResultVo throws ClassCastException and no signature is requested.
        final SignatureResultVo signatureResultVo = (SignatureResultVo) context;
        // An empty string fills the argument after businessNo, and signStructType goes through
        // unchanged.
        securityService.signatureLocal(signContent, businessUserID, businessCode, businessType, businessNo, "", signStructType, new ResultForShieldInterface() {
            @Override
            public void callback(NetResultVo result) {
                // Only result code "0" gets its description replaced with the success text; every
                // other code keeps the service's description.
                if ("0".equals(result.getResultCode())) {
                    result.setResultDesc("原文签名成功");
                }
                // The service's two serial numbers become businessNo and signNo in the result
                // handed to the caller.
                SignResultVo resultVo = new SignResultVo();
                resultVo.setResultDesc(result.getResultDesc());
                resultVo.setResultCode(result.getResultCode());
                resultVo.setSignData(result.getSignData());
                resultVo.setSignCert(result.getSignCert());
                resultVo.setBusinessNo(result.getSerialNumberForRequest());
                resultVo.setSignNo(result.getSerialNumberForSignature());
                signatureResultVo.signatureCallBack(resultVo);
            }
        });
    }
}
