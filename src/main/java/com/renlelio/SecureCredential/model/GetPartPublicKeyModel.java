/*
 * Builds the encrypted "CreatePartPublicKey" request, which sends a PIN, a container id, a cipher
 * equipment number and the device IMEI, and reads the returned key value from the reply. The
 * constructor fills the shared head and a fresh per-request key. encode turns the four body fields
 * into signed XML through NetModel.getXmlStr, then encrypts it with the server certificate.
 * decode, called with the parsed reply, stores the "P1" value only when the business code is 0.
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

public class GetPartPublicKeyModel extends NetModel
{

    /**
     * mserialNumber comes from the device IMEI at construction, not from a caller argument.
     */
    private String mPin,mserialNumber,mBussinessId,mcipherequipmentnum;

    private String mPartPublicKey;
    private String GetPartPublicKeyModel_TAG = "GetPartPublicKeyModel";
    private SystemInfoUtil mSysInfo;

    public GetPartPublicKeyModel(String transactionid	, Context cx, CryptographicLib softMethodsServer, boolean testAppFlag,
                                 String containerId	, String Pin	, String cipherequipmentnum) {
        super(testAppFlag);
        this.mHead.setTransactionID(transactionid);
        this.mHead.setActionCode("0");
        this.mHead.setMessageName("CreatePartPublicKey");
        this.mHead.setTestAppFlag(testAppFlag);
        // A new key is generated for every request object and is both saved through
        // AgentSettingsUtil with the context and set on the head, so the stored setting and the
        // head hold the same value.
        String safeKey = EncryptionUtil.getAutoCreateAESKey();
        AgentSettingsUtil.setSigSM4(cx,safeKey);
        mHead.setSafeKey(safeKey);
        this.mSysInfo = new SystemInfoUtil(cx);
        this.mserialNumber = this.mSysInfo.getIMEI();
        this.mPin = Pin;
        this.mBussinessId = containerId;
        this.mcipherequipmentnum = cipherequipmentnum;
        this.mSoftMethods = softMethodsServer;
    }

    public String encode() {
        String[] bodyParName = {"Pin", "Containerid", "cipherequipmentnum", "serialNumber"};
        String[] bodyParValue = {this.mPin,this.mBussinessId,this.mcipherequipmentnum,this.mserialNumber};
        String resultXml = getXmlStr(bodyParName,bodyParValue);
        GetLog.ShowLog(this.GetPartPublicKeyModel_TAG, "encode resultXml.length="+resultXml.length(), "I");
        byte[] cipher = this.mSoftMethods.EncryptByServerCert(resultXml.getBytes());
        // A null cipher means encryption failed, and encode then returns null instead of Base64
        // text, so callers must check for null before sending.
        if (cipher == null) {
            GetLog.ShowLog(this.GetPartPublicKeyModel_TAG, "encode EncryptByServerCert error", "E");
            return null;
        }
        return Base64.encodeToString(cipher, 0);
    }

    public void decode(Hashtable<String, String> hash) {
        super.decode(hash);
        if (getBusinessCode() == 0) {
            // Stays null when the reply's business code is not 0 or the reply has no "P1" entry.
            this.mPartPublicKey = hash.get("P1");
            GetLog.ShowLog(this.GetPartPublicKeyModel_TAG, "UpdateCertModel mSignCert=="+this.mPartPublicKey, "I");
            GetLog.ShowLog(this.GetPartPublicKeyModel_TAG, "UpdateCertModel head.result:" + this.mHead.getResult(), "D");
            GetLog.ShowLog(this.GetPartPublicKeyModel_TAG, "UpdateCertModel BusinessCode:" + getBusinessCode(), "D");
        }
    }

    public String getmPartPublicKey() {
        return this.mPartPublicKey;
    }
}
