/*
 * Builds the encrypted certificate application request and reads the issued certificates and keys
 * from its response. The constructor fills the message head, gives it a freshly generated key, and
 * copies device details from SystemInfoUtil and the applicant's details from the User. encode
 * pairs these values with field names into XML, encrypts it with the server certificate through
 * the supplied CryptographicLib, and returns it as Base64, or null when encryption fails. decode
 * reads the signing and encryption certificates and the two encrypted keys only when the business
 * code is 0, so the getters return null otherwise or before decode.
 */
package com.renlelio.SecureCredential.model;

import android.content.Context;

import com.renlelio.SecureCredential.CoreComponent.Base64;
import com.renlelio.SecureCredential.CoreComponent.CryptographicLib;
import com.renlelio.SecureCredential.base.AgentSettingsUtil;
import com.renlelio.SecureCredential.bean.User;
import com.renlelio.SecureCredential.util.EncryptionUtil;
import com.renlelio.SecureCredential.util.GetLog;
import com.renlelio.SecureCredential.util.SystemInfoUtil;

import java.util.Hashtable;

/**
 * 用于申请证书
 */
public class ApplyCertModel extends NetModel {
    private SystemInfoUtil mSysInfo;
    private String TAG = "TAG.java";
    String mAppId = null;
    String mOSVersion = null;
    String mManufacturers = null;
    String mPhonModels = null;
    String mPublicKey = null;
    private String mContainerId;
    private String mIsSoftorHard;
    private String mCipherEquipmentID;
    private String mAlg;
    private String mUserName;
    private String mCardType;
    private String mCardNum;
    private String mMobilePhone;
    private String mMail;
    private String mAddress;
    private String mPostalCode;
    private String mProvince;
    private String mCity;
    private String mUnitName;
    private String mUserOrg;
    private String mNotBefore;
    private String mNotAfter;
    private String mcaFlag;
    String mAndroidVersion = null;
    String mSdkInt = null;
    private String mSerialNumber;
    String mSignCert = null;
    String mEncryptCert = null;
    String mEncryptedPrivateKey = null;
    String mEncryptedSymKey = null;

    public ApplyCertModel(User user, String transactionid, Context cx,
                          CryptographicLib cml, boolean istestapp, String inappid,
                          String mPublicKey, String mIsSoftorHard,
                          String mCipherEquipmentID, String mAlg, String mContainerId,String mcaFlag
            ){
        super(istestapp);
        mHead.setTransactionID(transactionid);
        mHead.setActionCode("0");
        mHead.setMessageName("CertApply");
        mHead.setTestAppFlag(istestapp);
        // Each request gets a newly generated key, which is both stored through
        // AgentSettingsUtil.setSigSM4 and set in the head as its safe key.
        String sig = EncryptionUtil.getAutoCreateAESKey();
        AgentSettingsUtil.setSigSM4(cx, sig);
        mHead.setSafeKey(sig);
        mSysInfo = new SystemInfoUtil(cx);
        mAndroidVersion = mSysInfo.AndroidVersion();
        mOSVersion = mSysInfo.OSVersion();
        mManufacturers = mSysInfo.Manufactures();
        mPhonModels = mSysInfo.PhonModels();
        this.mPublicKey = mPublicKey;
        this.mSdkInt = mSysInfo.SdkIn();
        // The SerialNumber field sent in the request is the value getIMEI returns.
        this.mSerialNumber = mSysInfo.getIMEI();
        this.mAppId = inappid;
        this.mContainerId = mContainerId;
        this.mIsSoftorHard = mIsSoftorHard;
        this.mCipherEquipmentID = mCipherEquipmentID;
        this.mUserName = user.getUsername();
        this.mCardType = user.getCardtype();
        this.mCardNum = user.getCardnum();
        this.mMobilePhone = user.getMobilephone();
        this.mAddress = user.getAddress();
        this.mPostalCode = user.getPostalcode();
        this.mMail = user.getMail();
        this.mProvince = user.getProvince();
        this.mCity = user.getCity();
        this.mUnitName = user.getUnitname();
        this.mUserOrg = user.getUserorg();
        this.mAlg = mAlg;
        this.mcaFlag = mcaFlag;
        // encode depends on this library for the server-certificate encryption, so it must be set
        // before encode runs.
        mSoftMethods = cml;
    }

    @Override
    public String encode() {
        // Keys and values are matched by position, so a field added to one array must go in at the
        // same index in the other; both hold 29 entries, the last five sent as empty extensions.
        String[] key = {"appID", "SerialNumber", "CipherEquipmentID", "OSVersion",
                "Manufacturers", "PhonModels", "ContainerId", "IsSoftorHard",
                "username", "alg", "cardtype", "cardnum", "subjectpubkey","mobilephone", "address",
                "postalcode", "mail", "province", "city", "unitname", "userorg", "notbefore",
                "notafter", "caflag", "extend1", "extend2", "extend3", "extend4", "extend5"};
        // The three device strings pass through interceptionField with 50 as its second argument
        // before they are sent.
        String[] values = new String[]{this.mAppId, this.mSerialNumber,
                this.mCipherEquipmentID, interceptionField(this.mOSVersion, 50),
                interceptionField(this.mManufacturers, 50),
                interceptionField(this.mPhonModels, 50), this.mContainerId,
                this.mIsSoftorHard,
                this.mUserName, this.mAlg, this.mCardType, this.mCardNum, this.mPublicKey,
                this.mMobilePhone, this.mAddress, this.mPostalCode, this.mMail,
                this.mProvince, this.mCity, this.mUnitName, this.mUserOrg, this.mNotBefore,
                this.mNotAfter, this.mcaFlag, "", "", "", "", ""};
        String resultXml = getXmlStr(key, values);
        // Only the length is logged; the XML itself holds the card number, phone, address and
        // other personal details.
        GetLog.ShowLog(TAG, "applycert encode resultXml length=" + resultXml.length(), "I");
        // getBytes uses the platform default charset, which is UTF-8 on Android.
        byte[] cipher = mSoftMethods.EncryptByServerCert(resultXml.getBytes());
        String eresult = null;
        // A null result from encryption makes encode return null, so callers must check it before
        // sending.
        if (cipher == null) {
            GetLog.ShowLog(TAG, "encode EncryptByServerCert error", "E");
            return eresult;
        } else {
            eresult = Base64.encodeToString(cipher,
                    0);
            return eresult;
        }
    }

    @Override
    public void decode(Hashtable<String, String> hash) {
        super.decode(hash);
        // The four response fields are read only on business code 0; for any other code they stay
        // null.
        if (getBusinessCode() == 0) {
            mSignCert = hash.get("SignCert");
            mEncryptCert = hash.get("EncryptCert");
            mEncryptedPrivateKey = hash.get("EncryptedPrivateKey");
            mEncryptedSymKey = hash.get("EncryptedSymKey");
            GetLog.ShowLog(TAG, "ApplyCertModel mSignCert==" + mSignCert, "I");
            GetLog.ShowLog(TAG, "ApplyCertModel mEncryptCert==" + mEncryptCert, "I");
            GetLog.ShowLog(TAG, "ApplyCertModel head.result:" + mHead.getResult(), "D");
            GetLog.ShowLog(TAG, "ApplyCertModel BusinessCode:" + getBusinessCode(), "D");
        }
    }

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
