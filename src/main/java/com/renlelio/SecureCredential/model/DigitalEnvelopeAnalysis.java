/*
 * Sends a digital envelope, a symmetric key, public key and ciphertext together with the app ID,
 * to the server as an encrypted request under the message name DigitalEnvelopeAnalysis, and takes
 * the Ciphertext field from the response. encode builds XML from the four values, encrypts it with
 * the server certificate and returns Base64, or null if encryption fails. decode reads Ciphertext
 * only when the business code is 0, so getCiphertext returns null otherwise or before decode.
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

public class DigitalEnvelopeAnalysis extends NetModel {

    String mAppId = null;
    private String mSerialNumber;
    private String mSymKey = null;
    private String mPublicKey = null;
    private String mCiphertext = null;
    String ciphertext = null;
    private SystemInfoUtil mSysInfo;
    /**
     * Logs from this class appear under this tag.
     */
    private String TAG = "SecurityPolicySynModel.java";

    public DigitalEnvelopeAnalysis(Context cx, String transactionid,
                               CryptographicLib cml, boolean istestapp, String inappid, String mSymKey,
                               String mPublicKey, String mCiphertext
                               ) {
        super(istestapp);
        mHead.setTransactionID(transactionid);
        mHead.setActionCode("0");
        mHead.setMessageName("DigitalEnvelopeAnalysis");
        mHead.setTestAppFlag(istestapp);
        // Each request gets a newly generated key, stored through AgentSettingsUtil.setSigSM4 and
        // set in the head as its safe key.
        String sig = EncryptionUtil.getAutoCreateAESKey();
        AgentSettingsUtil.setSigSM4(cx, sig);
        mHead.setSafeKey(sig);
        this.mAppId = inappid;
        this.mSymKey = mSymKey;
        this.mPublicKey = mPublicKey;
        this.mCiphertext = mCiphertext;
        mSoftMethods = cml;
    }

    @Override
    public String encode() {
        // Keys and values pair by position, so both arrays must keep the same order.
        String[] key = {"AppID","SymKey","PublicKey","Ciphertext"};
        String[] values = new String[] {this.mAppId, this.mSymKey, this.mPublicKey, this.mCiphertext};
        String resultXml = getXmlStr(key, values);
        GetLog.ShowLog(TAG, "encode resultXml length=" + resultXml.length(), "I");
        byte[] cipher = mSoftMethods.EncryptByServerCert(resultXml.getBytes());
        // Concatenating a byte array logs its type and identity hash, not its contents.
        GetLog.ShowLog(TAG, "cipher=" + cipher, "D");
        String eresult = null;
        if (cipher == null) {
            GetLog.ShowLog(TAG, "encode EncryptByServerCert error", "E");
            return eresult;
        } else {
            eresult = Base64.encodeToString(cipher, 0);
            return eresult;
        }
    }

    @Override
    public void decode(Hashtable<String, String> hash) {
        super.decode(hash);
        if (getBusinessCode() == 0) {
            // Held apart from mCiphertext, which is the ciphertext sent in the request; this field
            // is the one returned by the server.
            ciphertext = hash.get("Ciphertext");
            GetLog.ShowLog(TAG, "SecurityPolicySynModel BusinessCode:" + getBusinessCode(), "D");
            GetLog.ShowLog(TAG, "密文  ciphertext:" + getCiphertext(), "D");
        }
    }

    public String getCiphertext() {
        return ciphertext;
    }
}
