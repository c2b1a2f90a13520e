/*
 * Sends the value T1 with the PIN for one container on one cipher device under the message name
 * PartDecrypt, and takes the value T2 from the response. encode puts the equipment ID, container
 * ID, T1 and PIN into XML, encrypts it with the server certificate and returns Base64, or null
 * when encryption fails. decode stores T2 only when the business code is 0, so getT2 returns null
 * otherwise or before decode.
 */
package com.renlelio.SecureCredential.model;

import android.content.Context;

import com.renlelio.SecureCredential.CoreComponent.Base64;
import com.renlelio.SecureCredential.CoreComponent.CryptographicLib;
import com.renlelio.SecureCredential.base.AgentSettingsUtil;
import com.renlelio.SecureCredential.util.EncryptionUtil;
import com.renlelio.SecureCredential.util.GetLog;

import java.util.Hashtable;

public class GetDecryptPart extends NetModel {

    private String TAG = "TAG.java";
    private String mContainerId;
    private String mCipherEquipmentID;
    private String Pin;
    private String T1;
    private String T2;

    public GetDecryptPart(String CipherEquipmentID, String transactionid,
                          Context cx, boolean istestapp, String inappid,
                          String mContainerId, String Pin, String T1,
                          CryptographicLib cml) {
        super(istestapp);
        mHead.setTransactionID(transactionid);
        mHead.setActionCode("0");
        mHead.setMessageName("PartDecrypt");
        mHead.setTestAppFlag(istestapp);
        // Each request gets a newly generated key, stored through AgentSettingsUtil.setSigSM4 and
        // set in the head as its safe key.
        String sig = EncryptionUtil.getAutoCreateAESKey();
        AgentSettingsUtil.setSigSM4(cx, sig);
        mHead.setSafeKey(sig);
        this.mContainerId = mContainerId;
        this.mCipherEquipmentID = CipherEquipmentID;
        this.Pin = Pin;
        this.T1 = T1;
        mSoftMethods = cml;
    }

    @Override
    public String encode() {
        // Keys and values pair by position, so T1 must stay before Pin in both arrays.
        String[] key = {"CipherEquipmentID", "ContainerId", "T1", "Pin"};
        String[] values = new String[]{this.mCipherEquipmentID, this.mContainerId, this.T1, this.Pin};
        String resultXml = getXmlStr(key, values);
        // the request carries the PIN, so only its length is logged
        GetLog.ShowLog(TAG, "encode resultXml length=" + resultXml.length(), "I");
        byte[] cipher = this.mSoftMethods.EncryptByServerCert(
                resultXml.getBytes());
            // Concatenating a byte array logs its type and identity hash, not its contents.
            GetLog.ShowLog(TAG, "cipher=" + cipher, "D");
        String eresult = null;
        if (cipher == null) {
            GetLog.ShowLog(TAG, "encode EncryptByServerCert error", "E");
            return eresult;
        } else {
            GetLog.ShowLog(TAG, "encode EncryptByServerCert resultXml=" + Base64.encodeToString(cipher, 0), "D");

            eresult = Base64.encodeToString(cipher, 0);
            return eresult;
        }
    }


    @Override
    public void decode(Hashtable<String, String> hash) {
        super.decode(hash);
        if (getBusinessCode() == 0) {
            // T2 is kept only on business code 0 and stays null for any other code.
            T2 = hash.get("T2");
            GetLog.ShowLog(TAG, "GetDecryptPart T2==" + T2, "I");
        }
    }

    public String getT2() {
        return T2;
    }
}
