/*
 * Builds the encrypted "GetPdfDecryptToken" request, which sends the app id, device IMEI, file
 * hash, cipher device id and container id, and reads back a PDF decrypt token and its validity.
 * The constructor fills the head and a fresh per-request key. encode signs the body through
 * getXmlStr, encrypts it with the server certificate and Base64-encodes it. decode stores the two
 * reply values only when the business code is 0.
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

public class GetPdfTokenModel extends NetModel {

    private String mAppId, mDevSerial, mFileHash, mBussinessId;

    private String mPdfDecryptToken;

    private String mPdfValidity;
    private String GetPdfTokenModel_Tag = "GetPdfTokenModel.java";
    private SystemInfoUtil mSysInfo;

    /**
     * Holds the ciperDeviceId argument, which encode sends under the body name "UserID".
     */
    private String mUserID;

    public GetPdfTokenModel(String transactionid, Context cx, CryptographicLib softMethodsServer,
                            String appId, boolean testAppFlag,
                            String ciperDeviceId, String fileHash, String containerId) {
        super(testAppFlag);
        this.mHead.setTransactionID(transactionid);
        this.mHead.setActionCode("0");
        this.mHead.setMessageName("GetPdfDecryptToken");
        this.mHead.setTestAppFlag(testAppFlag);
        String safeKey = EncryptionUtil.getAutoCreateAESKey();
        AgentSettingsUtil.setSigSM4(cx, safeKey);
        mHead.setSafeKey(safeKey);
        mSysInfo = new SystemInfoUtil(cx);
        // DevSerialID is read from the device IMEI once, here at construction.
        this.mDevSerial = this.mSysInfo.getIMEI();
        this.mUserID = ciperDeviceId;
        this.mAppId = appId;
        this.mBussinessId = containerId;
        this.mFileHash = fileHash;
        this.mSoftMethods = softMethodsServer;
    }

    public String encode() {
        // Names and values pair by index, so "FileHash" takes mFileHash as the third entry;
        // reordering one array without the other sends values under the wrong names.
        String[] bodyParName = {"AppID", "DevSerialID", "FileHash", "UserID", "BusinessId"};
        String[] bodyParValue = {this.mAppId, this.mDevSerial, this.mFileHash, this.mUserID, this.mBussinessId};

        String resultXml = getXmlStr(bodyParName, bodyParValue);
        GetLog.ShowLog(this.GetPdfTokenModel_Tag, "encode resultXml length=" + resultXml.length(), "I");
        GetLog.ShowLog(this.GetPdfTokenModel_Tag, "encode resultXml length=" + resultXml.length(), "I");

        byte[] cipher = this.mSoftMethods.EncryptByServerCert(resultXml.getBytes());
        // A null cipher makes encode return null.
        if (cipher == null) {
            GetLog.ShowLog(this.GetPdfTokenModel_Tag, "encode EncryptByServerCert error", "E");
            return null;
        }
        return Base64.encodeToString(cipher, 0);
    }

    public void decode(Hashtable<String, String> hash) {
        super.decode(hash);
        if (getBusinessCode() == 0) {
            this.mPdfDecryptToken = hash.get("PdfDecryptToken");
            this.mPdfValidity = hash.get("PdfValidity");
        }
        // These logs run whatever the business code is, so on a failed reply the logged token is
        // null unless an earlier successful decode set it.
        GetLog.ShowLog(this.GetPdfTokenModel_Tag, "GetPdfTokenModel PdfDecryptToken结果" + this.mPdfDecryptToken, "I");
        GetLog.ShowLog(this.GetPdfTokenModel_Tag, "GetPdfTokenModel head.result:" + this.mHead.getResult(), "D");
        GetLog.ShowLog(this.GetPdfTokenModel_Tag, "GetPdfTokenModel BusinessCode:" + getBusinessCode(), "D");
    }

    public String getPdfToken() {
        return this.mPdfDecryptToken;
    }

    public String getValidity() {
        return this.mPdfValidity;
    }
}
