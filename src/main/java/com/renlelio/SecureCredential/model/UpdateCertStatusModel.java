/*
 * Builds the UpdateCertStatus request, which reports a status change for one certificate with a
 * reason code, a container and a cipher device. The constructor sets up the head and safe key in
 * the same way as UpdateCertModel and always sets the test flag to false. encode() sends six
 * fields as encrypted, Base64 encoded XML. decode() keeps no reply fields of its own, so the
 * result is read from state inherited from NetModel.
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
 * 证书状态更新
 */
public class UpdateCertStatusModel extends NetModel {

    private String TAG = "TAG.java";

    //由手机安全认证管理系统分配，20 字节
    String mAppId = null;

    //操作系统版本类型，例如Windows，Windows Phone，IOS，20字节，如无法获取，填入非0xFF即可
    String mOSVersion = null;

    //手机制造商类型，例如HUAWEI，20字节，如无法获取，填入非0xFF即可
    String mManufacturers = null;

    //手机型号类型，例如RIO-AL00A，20字节，如无法获取，填入非0xFF即可
    String mPhonModels = null;

    //交易类型 用于区分更新证书的方式，如0：证书丢失1：私钥丢失2：停用手机
    String mCrlReason = null;

    //证书序列号，20字节(应用 project.properties 中记载的sdk版本 > 23, 传入40字节)
    String mCertSN = null;

    //系统版本类型(Android 或 IOS)
    String mAndroidVersion = null;

    //sdk版本
    String mSdkInt = null;

    //手机硬件信息
    private SystemInfoUtil mSysInfo;

    //注册码，20 字节
    private String mSerialNumber;
    private String mContainerId;

    //密设ID
    private String mCipherEquipmentID;


    /**
     * crlReason and certSN are stored without any check and sent as given; the OS and device
     * details read here are not part of the encoded message.
     */
    public UpdateCertStatusModel(String transactionid, Context cx, CryptographicLib component, String appid,
                                 String crlReason, String certSN, String ciperId, String containerId) {
        super(false);
        mHead.setTransactionID(transactionid);
        mHead.setActionCode("0");
        mHead.setMessageName("UpdateCertStatus");
        mHead.setTestAppFlag(false);
        String sig = EncryptionUtil.getAutoCreateAESKey();
        AgentSettingsUtil.setSigSM4(cx, sig);
        mHead.setSafeKey(sig);
        mSysInfo = new SystemInfoUtil(cx);
        mAndroidVersion = mSysInfo.AndroidVersion();
        mOSVersion = mSysInfo.OSVersion();
        mManufacturers = mSysInfo.Manufactures();
        mPhonModels = mSysInfo.PhonModels();
        mCrlReason = crlReason;
        mCertSN = certSN;
        mSdkInt = mSysInfo.SdkIn();
        mSerialNumber = mSysInfo.getIMEI();
        mAppId = appid;
        mContainerId = containerId;
        mCipherEquipmentID = ciperId;
        mSoftMethods = component;
    }

    @Override
    public String encode() {
        // These key names start in lower case (appId, cipherEquipmentID, certSN), which differs
        // from UpdateCertModel; the six keys and values are matched by index.
        String key[] = {"appId", "SerialNumber", "cipherEquipmentID", "containerId", "crlReason", "certSN"};
        String value[] = {mAppId, mSerialNumber, mCipherEquipmentID, mContainerId, mCrlReason, mCertSN};
        String resultXml = this.getXmlStr(key, value);
        GetLog.ShowLog(TAG, "updatecertstatus encode resultXml length=" + resultXml.length(), "I");

        byte[] cipher = mSoftMethods.EncryptByServerCert(resultXml.getBytes());

        // If encryption returns null, encode returns null, and a caller must not send the request.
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
        // Only the parent stores anything from the reply; after this returns, a caller reads the
        // outcome through getBusinessCode.
        super.decode(hash);
        GetLog.ShowLog(TAG, "UpdateCertStatusModel BusinessCode:" + getBusinessCode(), "D");
    }
}
