/*
 * Builds the UpdateCert request, which sends a public key and certificate serial for a container,
 * and keeps the certificates and encrypted keys in the reply. The constructor always sets the test
 * flag to false, makes and stores a new safe key in the same way as the other request models, and
 * collects device details from SystemInfoUtil. encode() sends seven fields as XML, encrypted with
 * the server certificate and then Base64 encoded. decode() stores four reply values only when the
 * business code is 0.
 */
package com.renlelio.SecureCredential.model;

import android.content.Context;

import com.renlelio.SecureCredential.CoreComponent.Base64;
import com.renlelio.SecureCredential.CoreComponent.CryptographicLib;
import com.renlelio.SecureCredential.base.AgentSettingsUtil;
import com.renlelio.SecureCredential.util.EncryptionUtil;
import com.renlelio.SecureCredential.util.GetLog;
import com.renlelio.SecureCredential.util.SystemInfoUtil;

import java.util.Hashtable;

/**
 * 证书更新
 */
public class UpdateCertModel extends NetModel {
    //由手机安全认证管理系统分配，20 字节
    String mAppId = null;
    private String TAG = "TAG.java";

    //操作系统版本类型，例如Windows，Windows Phone，IOS，20字节，如无法获取，填入非0xFF即可
    String mOSVersion = null;

    //手机制造商类型，例如HUAWEI，20字节，如无法获取，填入非0xFF即可
    String mManufacturers = null;

    //手机型号类型，例如RIO-AL00A，20字节，如无法获取，填入非0xFF即可
    String mPhonModels = null;

    //密码设备公钥，65字节(应用 project.properties 中记载的sdk版本 > 23, 传入97字节)，HEX编码
    String mPublicKey = null;

    //证书序列号，20字节(应用 project.properties 中记载的sdk版本 > 23, 传入40字节)
    String mCertSN = null;

    //系统版本类型(Android 或 IOS)
    String mAndroidVersion = null;

    //sdk版本
    String mSdkInt = null;

    //输出参数：
    //签名证书，通过服务端PKCS10(CSR)请求获得的证书(Base64)
    String mSignCert = null;

    //加密证书，通过服务端PKCS10(CSR)请求获得的证书(Base64)
    String mEncryptCert = null;

    //加密私钥，使用服务端证书加密的私钥密文
    String mEncryptedPrivateKey = null;

    //加密对称密钥，与原应用保持一致
    String mEncryptedSymKey = null;

    //手机硬件信息
    private SystemInfoUtil mSysInfo;

    //注册码，20 字节
    private String mSerialNumber;
    private String mContainerId;

    //密设ID
    private String mCipherEquipmentID;

    //签名算法
    private String mAlg;

    /**
     * The test flag is set to false both in the super call and in the head, whatever the caller
     * wants; publicKey, certSN, algorithm and containerId are stored as given and used only in
     * encode.
     */
    public UpdateCertModel(String transactionid, Context cx, CryptographicLib component, String appid,
                           String publicKey, String certSN, String ciperId, String algorithm, String containerId) {
        super(false);
        mHead.setTransactionID(transactionid);
        mHead.setActionCode("0");
        mHead.setMessageName("UpdateCert");
        mHead.setTestAppFlag(false);
        String sig = EncryptionUtil.getAutoCreateAESKey();
        AgentSettingsUtil.setSigSM4(cx, sig);
        mHead.setSafeKey(sig);
        mSysInfo = new SystemInfoUtil(cx);
        mAndroidVersion = mSysInfo.AndroidVersion();
        mOSVersion = mSysInfo.OSVersion();
        mManufacturers = mSysInfo.Manufactures();
        mPhonModels = mSysInfo.PhonModels();
        mPublicKey = publicKey;
        mCertSN = certSN;
        mSdkInt = mSysInfo.SdkIn();
        mSerialNumber = mSysInfo.getIMEI();
        mAppId = appid;
        mContainerId = containerId;
        mCipherEquipmentID = ciperId;
        mAlg = algorithm;
        mSoftMethods = component;
    }

    @Override
    public String encode() {
        // The public key goes out under the name subjectpubkey and the algorithm under alg; keys
        // and values are matched by index, so the two arrays must stay in the same order.
        String key[] = {"appID", "SerialNumber", "CipherEquipmentID",  "ContainerId", "subjectpubkey", "CertSN", "alg"};
        String value[] = {mAppId, mSerialNumber, mCipherEquipmentID, mContainerId, mPublicKey, mCertSN, mAlg};
        String resultXml = this.getXmlStr(key, value);
        GetLog.ShowLog(TAG, "updatecert encode resultXml length=" + resultXml.length(), "I");

        // A null result from encryption makes encode return null, so a caller must check for null
        // before sending.
        byte[] cipher = mSoftMethods.EncryptByServerCert(resultXml.getBytes());

        if (cipher == null) {
            GetLog.ShowLog(TAG, "encode EncryptByServerCert error", "E");
            resultXml = null;
        } else {
            resultXml = Base64.encodeToString(cipher, 0);
        }
        return resultXml;
    }

    @Override
    public void decode(Hashtable<String, String> hash) {
        // The parent parses the reply first; when the business code is not 0, the four output
        // fields stay null on a fresh model.
        super.decode(hash);
        if (getBusinessCode() == 0) {

            // Values are stored exactly as received: both certificates in Base64, and the private
            // and symmetric keys still encrypted; this class does not decrypt them.
            mSignCert = hash.get("SignCert");
            mEncryptCert = hash.get("EncryptCert");
            mEncryptedPrivateKey = hash.get("EncryptedPrivateKey");
            mEncryptedSymKey = hash.get("EncryptedSymKey");

            GetLog.ShowLog(TAG, "UpdateCertModel mSignCert==" + mSignCert, "I");
            GetLog.ShowLog(TAG, "UpdateCertModel mEncryptCert==" + mEncryptCert, "I");
            GetLog.ShowLog(TAG, "UpdateCertModel head.result:" + mHead.getResult(), "D");
            GetLog.ShowLog(TAG, "UpdateCertModel BusinessCode:" + getBusinessCode(), "D");
        }
    }

    /**
     * Each getter returns null until a decode with business code 0 has run, or when the reply
     * lacks that key.
     */
    public String getmSignCert() {
        return mSignCert;
    }

    public String getmEncryptCert() {
        return mEncryptCert;
    }

    public String getmEncryptedPrivateKey() {
        return mEncryptedPrivateKey;
    }

    public String getmEncryptedSymKey() {
        return mEncryptedSymKey;
    }
}
