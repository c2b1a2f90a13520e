package com.renlelio.www.mobileshieldsdk;

import android.content.Context;

import com.renlelio.SecureCredential.bean.ResultVo;
import com.renlelio.www.mobileshieldsdk.base.BaseShieldSDK;
import com.renlelio.www.mobileshieldsdk.common.factory.impl.ServiceFactoryImpl;
import com.renlelio.www.mobileshieldsdk.constant.ErrorCodeConstants;
import com.renlelio.www.mobileshieldsdk.constant.Variables;
import com.renlelio.www.mobileshieldsdk.interfaces.GenerateCompanyCSRResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.CSRResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.Enterprise;

import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;

import java.util.concurrent.Callable;
import java.util.function.Consumer;

/**
 * The SDK's callback-style API (BaseShieldSDK) with the enterprise certificate request. Results
 * go to the Context given, which implements the result interface of the job.
 */
public class ShieldSDK extends BaseShieldSDK {

    private static ShieldSDK shieldSDK;
    private final Context context;

    private ShieldSDK(Context context) {
        super(context);
        this.context = context;
    }

    /** A new instance on every call, as ShieldSDKLocal. */
    public static ShieldSDK getInstance(Context cx) {
        shieldSDK = new ShieldSDK(cx);
        return shieldSDK;
    }

    /**
     * 生成企业证书请求，结果通过 GenerateCompanyCSRResultVo 回调返回：a new key pair kept under
     * businessUserID, protected by the session PIN (Variables.pin), and its PKCS#10 request (Base64
     * in CSRResultVo.csr) for the subject CN = enterprise name, OU = social credit code, STREET =
     * address.
     * @param algorithm 算法标识（103 SM2）
     */
    public void generateCompanyCSR(final Enterprise enterprise, String businessCode, final String businessUserID,
            final String algorithm, String extend1) {
        Variables.processName = ErrorCodeConstants.CREATE_CSR_FLAG_;
        Variables.businessUserID = businessUserID;
        Variables.BusinessCode = businessCode;
        final GenerateCompanyCSRResultVo resultVo = (GenerateCompanyCSRResultVo) context;
        ServiceFactoryImpl.initSDK(context);
        ServiceFactoryImpl.async(new Callable<CSRResultVo>() {
            @Override
            public CSRResultVo call() {
                X500NameBuilder subject = new X500NameBuilder(BCStyle.INSTANCE);
                subject.addRDN(BCStyle.CN, enterprise.getEntName());
                if (enterprise.getSocialCreditCode() != null && !enterprise.getSocialCreditCode().isEmpty()) {
                    subject.addRDN(BCStyle.OU, enterprise.getSocialCreditCode());
                }
                if (enterprise.getAddress() != null && !enterprise.getAddress().isEmpty()) {
                    subject.addRDN(BCStyle.STREET, enterprise.getAddress());
                }
                ResultVo vo = ServiceFactoryImpl.getSDKService(context).generateCSR(Variables.appId,
                        Integer.parseInt(algorithm), Variables.pin, businessUserID, subject.build().toString(), 1);
                CSRResultVo csr = new CSRResultVo();
                int code = vo == null ? -1 : vo.getResultCode();
                csr.setResultCode(String.valueOf(code));
                csr.setResultDesc(code == 0 ? ErrorCodeConstants.CREATE_CSR_CSCCESS_DEMO : "生成CSR失败");
                csr.setCsr(code == 0 ? vo.getCsr() : null);
                // the result also goes to the extension fields, which the SDK's demo shows
                Variables.Extend1 = csr.getResultCode();
                Variables.Extend2 = csr.getResultDesc();
                Variables.Extend3 = csr.getCsr();
                return csr;
            }
        }, new Consumer<CSRResultVo>() {
            @Override
            public void accept(CSRResultVo csr) {
                resultVo.generateCompanyCSRCallback(csr);
            }
        });
    }
}
