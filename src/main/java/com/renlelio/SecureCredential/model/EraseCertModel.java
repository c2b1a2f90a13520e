/*
 * Reports a certificate erase result to the server under the message name EraseResultSyn,
 * identifying the device only by its cipher equipment ID. The request is always built with the
 * test flag off. encode wraps the single ID in XML, encrypts it with the server certificate and
 * returns Base64, or null when encryption fails; decode runs the base decoding and logs the
 * business code.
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
 * 证书擦除结果同步
 */
public class EraseCertModel extends NetModel {

    private SystemInfoUtil mSysInfo;
    private String TAG = "TAG.java";
    String mAppId = null;
    String mOSVersion = null;
    String mManufacturers = null;
    String mPhonModels = null;
    String mCrlReason = null;
    String mCertSN = null;
    private String mCipherEquipmentID;
    private String mContainerId;
    String mAndroidVersion = null;
    String mSdkInt = null;
    private String mSerialNumber;

    public EraseCertModel(String transactionid, Context cx,
                          CryptographicLib cml ,String CipherEquipmentID
                          ) {
        // The test flag is fixed to false both in the super call and in the head, since the
        // constructor takes no test flag.
        super(false);
        mHead.setTransactionID(transactionid);
        mHead.setActionCode("0");
        mHead.setMessageName("EraseResultSyn");
        mHead.setTestAppFlag(false);
        // Each request gets a newly generated key, stored through AgentSettingsUtil.setSigSM4 and
        // set in the head as its safe key.
        String sig = EncryptionUtil.getAutoCreateAESKey();
        AgentSettingsUtil.setSigSM4(cx, sig);
        mHead.setSafeKey(sig);
        this.mCipherEquipmentID = CipherEquipmentID;
        GetLog.ShowLog(TAG, "EraseCertModel入参mCipherEquipmentID="+mCipherEquipmentID, "I");
        mSoftMethods = cml;
    }

    @Override
    public String encode() {
       // The equipment ID is the only field sent, so the XML logged below holds nothing else.
       String[] key = {"CipherEquipmentID"};
       String[] values = new String[] {this.mCipherEquipmentID};
       String resultXml = getXmlStr(key,values);
        GetLog.ShowLog(TAG, "EraseCertModel encode入参 resultXml="+resultXml, "I");
            byte[] cipher = mSoftMethods.EncryptByServerCert(resultXml.getBytes());
        String eresult = null;
        // Encryption failure makes encode return null instead of a Base64 string.
        if (cipher == null) {
            GetLog.ShowLog(TAG, "encode EraseCertModel error", "E");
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
        GetLog.ShowLog(TAG, "EraseCertModel BusinessCode:" + getBusinessCode(), "D");
    }

}
