/*
 * Builds the encrypted "PartSign" request, which sends a cipher equipment id, a container id,
 * point Q1, hash e and a PIN, and reads back the signature parts s2, s3 and r. The constructor
 * fills the head and a fresh per-request key. encode signs the body XML through getXmlStr,
 * encrypts it with the server certificate and Base64-encodes it. decode runs after NetModel.decode
 * has filled the head and keeps the three parts only when the business code is 0.
 */
package com.renlelio.SecureCredential.model;

import android.content.Context;

import com.renlelio.SecureCredential.CoreComponent.Base64;
import com.renlelio.SecureCredential.CoreComponent.CryptographicLib;
import com.renlelio.SecureCredential.base.AgentSettingsUtil;
import com.renlelio.SecureCredential.util.EncryptionUtil;
import com.renlelio.SecureCredential.util.GetLog;

import java.util.Hashtable;

public class GetPartSign extends NetModel {
    private String TAG = "TAG.java";
    private String mCipherEquipmentID;
    private String mContainerId;
    /**
     * Public, and set only by the constructor from hashE; encode sends it as the "e" body field.
     */
    public String e;
    public String Q1;
    private String Pin;
    private String signatureS2;
    private String signatureS3;
    private String signatureR;

    /**
     * sid becomes the head's transaction id, and pointQ1 and hashE are sent unchanged as Q1 and e.
     * softMethodsServer must be non-null because encode calls it to sign and to encrypt.
     */
    public GetPartSign(String CipherEquipmentID, String sid	, Context cx, boolean testAppFlag, String appid,
                       String pointQ1, String hashE,	String Pin, String containerId	, CryptographicLib softMethodsServer) {
        super(testAppFlag);
        this.mHead.setTransactionID(sid);
        this.mHead.setActionCode("0");
        this.mHead.setMessageName("PartSign");
        this.mHead.setTestAppFlag(testAppFlag);
        String safeKey = EncryptionUtil.getAutoCreateAESKey();
        AgentSettingsUtil.setSigSM4(cx,safeKey);
        mHead.setSafeKey(safeKey);
        this.Q1 = pointQ1;
        this.e = hashE;
        this.mContainerId = containerId;
        this.mCipherEquipmentID = CipherEquipmentID;
        this.Pin = Pin;
        this.mSoftMethods = softMethodsServer;
    }

    public String encode() {
        GetLog.ShowLog(this.TAG,"encode入参","E");
        GetLog.ShowLog(this.TAG,"ciperDeviceId："+this.mCipherEquipmentID,"E");
        GetLog.ShowLog(this.TAG,"pin：******","E");
        GetLog.ShowLog(this.TAG,"containerId："+this.mContainerId,"E");
        GetLog.ShowLog(this.TAG,"Q1："+this.Q1,"E");
        GetLog.ShowLog(this.TAG,"e："+this.e,"E");
        // Names and values are paired by index, so both arrays must keep the same length and
        // order; here the fifth name "pin" takes this.Pin.
        String[] bodyParName = {"CipherEquipmentID","ContainerId","Q1","e","pin"};
        String[] bodyParValue = {this.mCipherEquipmentID,this.mContainerId,this.Q1,this.e,this.Pin};
        String resultXml = getXmlStr(bodyParName,bodyParValue);
        GetLog.ShowLog(this.TAG, "encode resultXml.length="+resultXml.length(), "I");
        byte[] cipher = this.mSoftMethods.EncryptByServerCert(resultXml.getBytes());
        GetLog.ShowLog(this.TAG,"cipher="+cipher,"D");
        // When encryption fails, encode returns null instead of a Base64 string.
        if(cipher == null){
            GetLog.ShowLog(this.TAG,"encode EncryptByServerCert error","E");
            return null;
        }
        GetLog.ShowLog(this.TAG,"encode EncryptByServerCert resultXml="+Base64.encodeToString(cipher, 0),"E");
        return Base64.encodeToString(cipher, 0);
    }

    public void decode(Hashtable<String, String> hash) {
        super.decode(hash);
        if (getBusinessCode() == 0) {
            // All three parts stay null when the business code is not 0, so callers should check
            // getBusinessCode before using getS2, getS3 or getR.
            this.signatureS2 = hash.get("s2");
            this.signatureS3 = hash.get("s3");
            this.signatureR = hash.get("r");
            GetLog.ShowLog(this.TAG, "GetPartSign s2=="+this.signatureS2, "I");
            GetLog.ShowLog(this.TAG, "GetPartSign s3===="+this.signatureS3, "I");
            GetLog.ShowLog(this.TAG, "GetPartSign e===="+this.signatureR, "I");
        }
    }

    public String getS2() {
        return this.signatureS2;
    }

    public String getS3() {
        return this.signatureS3;
    }

    public String getR() {
        return this.signatureR;
    }
}
