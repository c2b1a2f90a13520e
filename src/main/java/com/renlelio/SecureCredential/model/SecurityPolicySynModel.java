/*
 * Builds the SecurityPolicySyn request and reads the policy values in its reply. The constructor
 * fills the inherited message head (transaction id, message name, test flag), makes a new key that
 * is both stored through AgentSettingsUtil and set as the head's safe key, and reads the device
 * serial from SystemInfoUtil. encode() turns six key/value pairs into XML with the inherited
 * getXmlStr, encrypts it with the given CryptographicLib and returns Base64 text. decode() passes
 * the reply table to the parent first, then copies the policy fields that the getters return only
 * when the business code is 0.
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
 * 安全策略同步
 * <p>
 * 输出参数： AppStatus : APP应用状态 0 正常 1 停用 CipherEquipmentStatus : 密码设备状态 0
 * 正常 1 停用 DevStatus : 设备状态 0 正常 1 停用 CertStatus : 证书状态 0 有效 1 过期 AgentVersion
 * : Agent版本信息 IsForceUpdate : 是否强制更新 0 否 1 是 UpdateURL : Agent更新地址
 */
public class SecurityPolicySynModel extends NetModel {

    /**
     * 密设ID，共60字节 只有在获取证书的时候不用填写，其他均填写该字段
     **/
    private String mCipherEquipmentID = null;

    /**
     * 通讯方式 0：SE/TF密钥容器模式，1：软应用模式
     **/
    String mIsAgent = "1";

    /**
     * 由手机安全认证管理系统分配，20 字节
     **/
    String mAppId = null;

    /**
     * APP应用状态 0 正常 1 停用
     **/
    String mAppStatus = null;

    /**
     * 密码设备状态 0 正常 1 停用
     **/
    String mCipherEquipmentStatus = null;

    /**
     * 设备状态 0 正常 1 停用
     **/
    String mDevStatus = null;

    /**
     * Agent版本信息
     **/
    String mAgentVersion = null;

    /**
     * 是否强制更新 0 否 1 是
     **/
    String mIsForceUpdate = null;

    /**
     * Agent更新地址
     **/
    String mUpdateURL = null;

    /**
     * 证书状态 0 有效 1 过期
     **/
    String mCertStatus = null;

    /**
     * 过期容器号集合
     */
    String mOutOfDataContainers = null;

    /**
     * 服务器时间
     */
    String serviceTime = null;

    /**
     * 当前软核版本
     */
    String soVersion = null;

    private String TAG = "SecurityPolicySynModel.java";

    /**
     * 注册码，20 字节
     **/
    private String mSerialNumber;

    private SystemInfoUtil mSysInfo;

    /**
     * 核心类型
     **/
    String mIsSoftorHard;


    /**
     * Only the IMEI is read from SystemInfoUtil here, and coreType is kept as its decimal string,
     * so a coreType of 2 is sent as "2".
     */
    public SecurityPolicySynModel(String transactionid, Context cx, CryptographicLib component, boolean testAppFlag
            , String appid, String ciperDeviceId, boolean isAgent, int coreType, String version) {
        super(testAppFlag);
        mHead.setTransactionID(transactionid);
        mHead.setActionCode("0");
        mHead.setMessageName("SecurityPolicySyn");
        mHead.setTestAppFlag(testAppFlag);
        // The same key string goes both to AgentSettingsUtil with this Context and into the head,
        // so the stored setting and this request share one key.
        String sig = EncryptionUtil.getAutoCreateAESKey();
        AgentSettingsUtil.setSigSM4(cx, sig);
        mHead.setSafeKey(sig);
        mSysInfo = new SystemInfoUtil(cx);
        mSerialNumber = mSysInfo.getIMEI();
        mAppId = appid;
        mCipherEquipmentID = ciperDeviceId;
        if (isAgent) {
            mIsAgent = "1";
        }

        mIsSoftorHard = coreType + "";
        soVersion = version;

        // encode calls this component directly, so it must be set before encode runs; a null
        // component would make encode throw a NullPointerException.
        mSoftMethods = component;
    }

    @Override
    public String encode() {
        // Keys and values are matched by index, so both arrays must keep the same order and
        // length; a null entry, such as a missing cipher device id, is passed to getXmlStr
        // unchanged.
        String key[] = {"AppID", "CipherEquipmentID", "SerialNumber", "IsAgent", "IsSoftorHard", "Version"};
        String value[] = {mAppId, mCipherEquipmentID, mSerialNumber, mIsAgent, mIsSoftorHard, soVersion};
        String resultXml = this.getXmlStr(key, value);
        GetLog.ShowLog(TAG, "encode resultXml length=" + resultXml.length(), "I");
        // getBytes() uses the platform default charset, so the server must decode the XML with the
        // same charset.
        byte[] cipher = mSoftMethods.EncryptByServerCert(resultXml.getBytes());
        GetLog.ShowLog(TAG, "cipher=" + cipher, "D");
        // When encryption returns null, encode returns null instead of Base64 text, so a caller
        // must check the result before sending it.
        if (cipher == null) {
            GetLog.ShowLog(TAG, "encode EncryptByServerCert error", "E");
            resultXml = null;
        } else {
            GetLog.ShowLog(TAG, "encode EncryptByServerCert resultXml=" + Base64.encodeToString(cipher, 0), "D");
            resultXml = Base64.encodeToString(cipher, 0);
        }
        return resultXml;
    }

    @Override
    public void decode(Hashtable<String, String> hash) {
        // super.decode gets the whole table before the business code is checked; for any code
        // other than 0 no field below changes, so a fresh model's getters still return null.
        super.decode(hash);
        if (getBusinessCode() == 0) {
            mAppStatus = hash.get("AppStatus");
            mCipherEquipmentStatus = hash.get("CipherEquipmentStatus");
            mDevStatus = hash.get("DevStatus");
            mCertStatus = hash.get("CertStatus");
            mAgentVersion = hash.get("AgentVersion");
            mIsForceUpdate = hash.get("IsForceUpdate");
            mUpdateURL = hash.get("UpdateURL");
            // The device id in the reply replaces the one given to the constructor, and becomes
            // null if the reply has no CipherEquipmentID, because Hashtable.get returns null for
            // an absent key.
            mCipherEquipmentID = hash.get("CipherEquipmentID");
            // The reply key ContainerId fills the expired-container field, and CurrentTime fills
            // serviceTime; both are kept as raw strings.
            mOutOfDataContainers = hash.get("ContainerId");
            serviceTime = hash.get("CurrentTime");
            GetLog.ShowLog(TAG, "SecurityPolicySynModel ContainerId:" + mOutOfDataContainers, "D");
            GetLog.ShowLog(TAG, "SecurityPolicySynModel BusinessCode:" + getBusinessCode(), "D");
            GetLog.ShowLog(TAG, "服务器时间  serviceTime:" + getServiceTime(), "D");
        }
    }

    /**
     * Each getter returns the reply string as received, for example "0" or "1" for a status, or
     * null before a decode with business code 0.
     */
    public String getmAppStatus() {
        return mAppStatus;
    }

    public String getmCipherEquipmentStatus() {
        return mCipherEquipmentStatus;
    }

    public String getmDevStatus() {
        return mDevStatus;
    }


    public String getmAgentVersion() {
        return mAgentVersion;
    }

    public String getmIsForceUpdate() {
        return mIsForceUpdate;
    }

    public String getmUpdateURL() {
        return mUpdateURL;
    }

    public String getmCertStatus() {
        return mCertStatus;
    }


    public String getmCipherEquipmentID() {
        return mCipherEquipmentID;
    }

    public String getmOutOfDataContainers() {
        return mOutOfDataContainers;
    }

    /**
     * The server time is returned as the unparsed CurrentTime string.
     */
    public String getServiceTime() {
        return serviceTime;
    }
}
