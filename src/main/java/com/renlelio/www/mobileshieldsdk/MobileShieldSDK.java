/*
 * Public facade over the certificate and security services. getInstance stores the Context in a
 * static field and applies the certificate server URL from the config. Every operation then
 * fetches the factory with that Context and passes its arguments unchanged to either the cert
 * service (initialise, destroy, finalise, certificate lookup) or the security service (sign,
 * verify, encrypt, decrypt, envelopes, symmetric keys, Base64). Most methods print the stack trace
 * of a failure and rethrow it. getInstance must run first, because the static Context is null
 * until then.
 */
package com.renlelio.www.mobileshieldsdk;

import android.content.Context;

import com.renlelio.www.mobileshieldsdk.common.factory.ServiceFactory;
import com.renlelio.www.mobileshieldsdk.common.factory.impl.ServiceFactoryImpl;
import com.renlelio.www.mobileshieldsdk.constant.Variables;
import com.renlelio.www.mobileshieldsdk.interfaces.MobileShieldConfig;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.User;
import com.renlelio.www.mobileshieldsdk.util.SecurePreOperate;

public class MobileShieldSDK {
    /**
     * Replaced on every getInstance call rather than reused.
     */
    private static MobileShieldSDK mobileShieldSDK;
    /**
     * Static and overwritten by each getInstance, so all instances use the Context from the latest
     * call.
     */
    private static Context context;
    private static SecurePreOperate securePreOperate;
    /**
     * Set from the config in getInstance and in SOF_Initialize; only a non-empty value reaches
     * Variables.serviceUrl.
     */
    private static String certServerUrl = "";
    /**
     * Fixed business code passed to the cert service's SOF_Initialize.
     */
    private static String businessCode = "100001";

    /**
     * Writes the static context through this, the same value getInstance has just stored.
     */
    private MobileShieldSDK(Context context) {
        this.context = context;
    }

    /**
     * Builds and returns a new object on each call. A null config throws NullPointerException at
     * getSignedServer, after the context and the instance have already been replaced.
     */
    public static MobileShieldSDK getInstance(Context cx, MobileShieldConfig config) {
        context = cx;
        mobileShieldSDK = new MobileShieldSDK(cx);
        certServerUrl = config.getSignedServer();
        useCertServer();
        return mobileShieldSDK;
    }

    /** The server the SDK is initialised with (Variables.serviceUrl): the config's, when it gives one. */
    private static void useCertServer() {
        // With a null or empty URL, Variables.serviceUrl keeps whatever it held before, which may
        // be a URL from an earlier config.
        if (certServerUrl != null && !certServerUrl.isEmpty()) {
            Variables.serviceUrl = certServerUrl;
        }
    }

    /**
     * 初始化
     * @param account 用户账号
     * @param pwd 开启手机盾口令
     * @param identity 证件号码
     * @param cerID 证书标识
     * @param config 配置，提供证书服务器地址
     */
    public int SOF_Initialize(String account, String pwd, String identity, String cerID, MobileShieldConfig config) throws Exception {

        try {
            // The config is read again here, so each initialisation can choose its own server; a
            // null config throws before anything is sent.
            certServerUrl = config.getSignedServer();
            useCertServer();
            ServiceFactory serviceFactory = ServiceFactoryImpl.getInstance(this.context);
            // The user record mixes one caller value with fixed ones: identity becomes the card
            // number, while name, card type, country and province are constants.
            User user = new User();
            user.setUserName("test");
            user.setCardType("01");
            user.setCardNum(identity);
            user.setCountryName("CN");
            user.setProvince("新疆维吾尔自治区");
            // Account, password and certificate id go through unchanged, and the cert service's
            // integer result is returned as is.
            int result = serviceFactory.getCertService().SOF_Initialize(businessCode, account, user, pwd, cerID);
            return result;
        } catch (Exception e) {
            // Printing and then rethrowing hands the original exception to the caller; the methods
            // below repeat this pattern.
            e.printStackTrace();
            throw e;
        }

    }

    /**
     * 销毁数据
     */
    public int SOF_DestoryData() throws Exception {
        try {
            ServiceFactory serviceFactory = ServiceFactoryImpl.getInstance(context);
            int result = serviceFactory.getCertService().SOF_DestoryData();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * 释放资源
     */
    public void SOF_Finalize() {
        // Unlike the other methods, this one has no try/catch, so a failure propagates without a
        // printed stack trace.
        ServiceFactory serviceFactory = ServiceFactoryImpl.getInstance(context);
        serviceFactory.getCertService().SOF_Finalize();
    }
    /**
     * 获取证书序列号
     * @param nType 证书类型
     */
    public String SOF_GetCertSerialNo(int nType) throws Exception {
        try {
            ServiceFactory serviceFactory = ServiceFactoryImpl.getInstance(context);
            // nType is passed unchanged, and the cert service's string is returned directly.
            return serviceFactory.getCertService().SOF_GetCertSerialNo(nType);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }

    }

    /**
     * 获取Base64编码的证书
     * @param certId 证书标识
     */
    public String SOF_GetCertBase64(String certId) throws Exception {
        try {
            ServiceFactory serviceFactory = ServiceFactoryImpl.getInstance(context);
            // certId is handed over as given and the Base64 text comes back untouched.
            String cert = serviceFactory.getCertService().SOF_GetCertBase64(certId);
            return cert;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     *
     * @param certID 签名证书序列号
     * @param srcData 原文数据
     */
    public String SOF_SignData(String certID, byte[] srcData) throws Exception {
        try {
            ServiceFactory serviceFactory = ServiceFactoryImpl.getInstance(context);
            // From here on, signing, verification, encryption and Base64 calls go to the security
            // service rather than the cert service.
            String signVal = serviceFactory.getSecurityService().SOF_SignData(certID, srcData);
            return signVal;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     *
     * @param signedDataBase64 签名值，
     */
    public boolean SOF_VerifySignedDataByP7(String signedDataBase64) throws Exception {
        try {
            ServiceFactory serviceFactory = ServiceFactoryImpl.getInstance(context);
            // The boolean from the security service is returned unchanged, so a failed check can
            // come back as false or as a thrown exception, depending on that service.
            boolean result = serviceFactory.getSecurityService().SOF_VerifySignedDataByP7(signedDataBase64);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }

    }

    /**
     *
     * @param certBase64 加密证书,base64编码
     * @param srcData 待加密数据
     */
    public String SOF_CertEncryptData(String certBase64, byte[] srcData) throws Exception {
        try {
            ServiceFactory serviceFactory = ServiceFactoryImpl.getInstance(context);
            // The certificate arrives as Base64 text and the plaintext as raw bytes; the
            // ciphertext comes back as a String.
            String encData = serviceFactory.getSecurityService().SOF_CertEncryptData(certBase64, srcData);
            return encData;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }

    }

    /**
     *
     * @param bEncCert 证书类型
     * @param encryptDataBase64 密文,Base64编码
     */
    public byte[] SOF_CertDecryptData(int bEncCert, String encryptDataBase64) throws Exception {
        try {
            ServiceFactory serviceFactory = ServiceFactoryImpl.getInstance(context);
            // The reverse of the types in SOF_CertEncryptData: Base64 text goes in and raw bytes
            // come out, selected by the integer bEncCert.
            byte[] decData = serviceFactory.getSecurityService().SOF_CertDecryptData(bEncCert, encryptDataBase64);
            return decData;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }

    }

    /**
     *
     * @param certBase64 对称密钥加密证书Base64
     * @param srcData 原文
     */
    public byte[] SOF_EnvelopeEncrypt(String certBase64, byte[] srcData) throws Exception {
        try {
            ServiceFactory serviceFactory = ServiceFactoryImpl.getInstance(context);
            // The envelope methods work on byte arrays in both directions, unlike
            // SOF_CertEncryptData, which returns a String.
            byte[] result = serviceFactory.getSecurityService().SOF_EnvelopeEncrypt(certBase64, srcData);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     *
     * @param encryptData 密文
     */
    public byte[] SOF_EnvelopeDecrypt(byte[] encryptData) throws Exception {
        try {
            ServiceFactory serviceFactory = ServiceFactoryImpl.getInstance(context);
            byte[] result = serviceFactory.getSecurityService().SOF_EnvelopeDecrypt(encryptData);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     *
     * @param certBase64 对称密钥加密证书Base64
     * @param strInFile 待加密文件名(全名)
     * @param strOutFile 加密后输出文件名(全名)
     */
    public boolean SOF_EnvelopeEncryptFromFile(String certBase64, String strInFile, String strOutFile) throws Exception {
        try {
            ServiceFactory serviceFactory = ServiceFactoryImpl.getInstance(context);
            // The file variants take full path names and return the service's boolean result; no
            // file is opened here.
            boolean result = serviceFactory.getSecurityService().SOF_EnvelopeEncryptFromFile(certBase64, strInFile, strOutFile);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     *
     * @param strInFile 密文文件（全名，含路径）
     * @param strOutFile 解密后另存文件名（全名，含路径）
     */
    public boolean SOF_EnvelopeDecryptFromFile(String strInFile, String strOutFile) throws Exception {
        try {
            ServiceFactory serviceFactory = ServiceFactoryImpl.getInstance(context);
            boolean result = serviceFactory.getSecurityService().SOF_EnvelopeDecryptFromFile(strInFile, strOutFile);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     *
     * @param certBase64 生成随机对称密钥，并使用对方公钥加密，返回Base64编码值
     */
    public String SOF_GenSymmKey(String certBase64) throws Exception {

        try {
            ServiceFactory serviceFactory = ServiceFactoryImpl.getInstance(context);
            // The certificate text goes through unchanged, and the security service's string is
            // returned.
            String symmKey = serviceFactory.getSecurityService().SOF_GenSymmKey(certBase64);
            return symmKey;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     *
     * @param nType 0标识数据库中存在相同密钥直接获取原密钥，1标识数据库中查无此密钥，需将新密钥存入数据库
     * @param strSymmKeyBase64 使用证书私钥解密对称密钥
     */
    public long SOF_GetSymmKeyID(int nType, String strSymmKeyBase64) throws Exception {
        try {
            ServiceFactory serviceFactory = ServiceFactoryImpl.getInstance(context);
            // The long returned here is the same type of index that SOF_DestroySymmKey,
            // SOF_EncryptData and SOF_DecryptData take.
            long keyID = serviceFactory.getSecurityService().SOF_GetSymmKeyID(nType, strSymmKeyBase64);
            return keyID;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     *
     * @param uiSymmKeyIndex 密钥索引（即序列号）
     */
    public boolean SOF_DestroySymmKey(long uiSymmKeyIndex) throws Exception {
        try {
            ServiceFactory serviceFactory = ServiceFactoryImpl.getInstance(context);
            // The index is passed as given, and the service's boolean result is returned.
            boolean result = serviceFactory.getSecurityService().SOF_DestroySymmKey(uiSymmKeyIndex);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     *
     * @param uiSymmKeyIndex 密钥索引（即序列号）
     * @param srcData 待加密数据
     */
    public byte[] SOF_EncryptData(long uiSymmKeyIndex, byte[] srcData) throws Exception {
        try {
            ServiceFactory serviceFactory = ServiceFactoryImpl.getInstance(context);
            // The index and the data go through unchanged; the key lookup happens inside the
            // security service.
            byte[] encData = serviceFactory.getSecurityService().SOF_EncryptData(uiSymmKeyIndex, srcData);
            return encData;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     *
     * @param uiSymmKeyIndex 密钥索引（即序列号）
     * @param encryptData 密文
     */
    public byte[] SOF_DecryptData(long uiSymmKeyIndex, byte[] encryptData) throws Exception {
        try {
            ServiceFactory serviceFactory = ServiceFactoryImpl.getInstance(context);
            byte[] decData = serviceFactory.getSecurityService().SOF_DecryptData(uiSymmKeyIndex, encryptData);
            return decData;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    public String SOF_Base64Encode(byte[] srcData) throws Exception {
        try {
            ServiceFactory serviceFactory = ServiceFactoryImpl.getInstance(context);
            // Base64 encoding also goes through the security service, so it too needs the Context
            // set by getInstance.
            String str = serviceFactory.getSecurityService().SOF_Base64Encode(srcData);
            return str;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    public byte[] SOF_Base64Decode(String base64Data) throws Exception {
        try {
            ServiceFactory serviceFactory = ServiceFactoryImpl.getInstance(context);
            // The decoded bytes are returned directly, and a failure is printed and rethrown like
            // the others.
            return serviceFactory.getSecurityService().SOF_Base64Decode(base64Data);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }
}
