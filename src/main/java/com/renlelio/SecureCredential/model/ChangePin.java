/*
 * Builds the encrypted PIN change request, under the message name UpdatePin, for one container on
 * one cipher device. The constructor fills the head with a freshly generated key and keeps the old
 * and new PIN for encode. encode puts the equipment ID, container ID, new PIN and old PIN into
 * XML, encrypts it with the server certificate and returns it as Base64, or null on failure.
 * decode adds nothing to the base decoding.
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
 * 用于修改PIN码
 */
public class ChangePin extends NetModel {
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
    private String Pin;
    private String OldPin;
    private SystemInfoUtil mSysInfo;
    String mAndroidVersion = null;
    String mSdkInt = null;
    private String mSerialNumber;
    String mSignCert = null;
    String mEncryptCert = null;
    String mEncryptedPrivateKey = null;
    String mEncryptedSymKey = null;

    public ChangePin(String transactionid, Context cx, String old_pin, String new_pin,
                     String CipherEquipmentID, String ContainerId, CryptographicLib cml,
                     boolean istestapp, String inappid
    ) {
        super(istestapp);
        mHead.setTransactionID(transactionid);
        mHead.setActionCode("0");
        mHead.setMessageName("UpdatePin");
        mHead.setTestAppFlag(istestapp);
        // Each request gets a newly generated key, stored through AgentSettingsUtil.setSigSM4 and
        // set in the head as its safe key.
        String sig = EncryptionUtil.getAutoCreateAESKey();
        AgentSettingsUtil.setSigSM4(cx, sig);
        mHead.setSafeKey(sig);
        this.mContainerId = ContainerId;
        this.mCipherEquipmentID = CipherEquipmentID;
        this.Pin = new_pin;
        this.OldPin = old_pin;
        mSoftMethods = cml;
    }

    @Override
    public String encode() {
        // Values pair with keys by position: the new PIN is sent under Pin and the old one under
        // OldPin.
        String[] key = {"CipherEquipmentID", "ContainerId", "Pin", "OldPin"};
        String[] values = new String[]{this.mCipherEquipmentID, this.mContainerId, this.Pin, this.OldPin};
        String resultXml = getXmlStr(key, values);
        // the request carries both PINs, so only its length is logged
        GetLog.ShowLog(TAG, "encode resultXml length=" + resultXml.length(), "I");
        byte[] cipher = this.mSoftMethods.EncryptByServerCert(
                resultXml.getBytes());
        // Concatenating a byte array logs its type and identity hash, not its contents.
        GetLog.ShowLog(TAG, "cipher=" + cipher, "D");
        String eresult = null;
        // Encryption failure makes encode return null, so nothing is Base64 encoded.
        if (cipher == null) {
            GetLog.ShowLog(TAG, "encode EncryptByServerCert error", "E");
            return eresult;
        } else {
            GetLog.ShowLog(TAG, "encode EncryptByServerCert resultXml=" + Base64.encodeToString(cipher, 0), "E");
            eresult = Base64.encodeToString(cipher, 0);
            return eresult;
        }
    }

    @Override
    public void decode(Hashtable<String, String> hash) {
        super.decode(hash);
        // The business code is fetched and discarded here, so decode keeps no state of its own
        // beyond what the base class stores.
        getBusinessCode();
    }
}
