/*
 * Sends a batch of risk log entries as the "SysOperLog" request. It builds its own XML instead of
 * calling getXmlStr, because the body is a RiskList with one Item per log. It signs head plus body
 * with the device key under the constructor's app id, wraps everything in a Request element,
 * encrypts it with the server certificate and Base64-encodes it. decode only parses the common
 * head and logs the business code, since there are no body values to keep.
 */
package com.renlelio.SecureCredential.model;

import android.content.Context;

import com.renlelio.SecureCredential.CoreComponent.Base64;
import com.renlelio.SecureCredential.CoreComponent.CryptographicLib;
import com.renlelio.SecureCredential.base.AgentSettingsUtil;
import com.renlelio.SecureCredential.util.EncryptionUtil;
import com.renlelio.SecureCredential.util.GetLog;
import com.renlelio.SecureCredential.util.XmlUtil;

import java.util.Hashtable;
import java.util.List;

public class PostIllicitLogModel extends NetModel{

    String mAppId;
    /**
     * Held by reference; encode walks it in list order, so the Items appear in the same order as
     * the logs.
     */
    List<PostIllicitLog> mLogs;
    private String TAG = "PostIllicitLogModel.java";
    public PostIllicitLogModel(String transactionid, CryptographicLib softMethodsServer,
                               boolean testAppFlag, String appId, List<PostIllicitLog> logs,  Context cx) {
        super(testAppFlag);

        this.mHead.setTransactionID(transactionid);
        this.mHead.setActionCode("0");
        this.mHead.setMessageName("SysOperLog");
        this.mHead.setTestAppFlag(testAppFlag);
        String safeKey = EncryptionUtil.getAutoCreateAESKey();
        AgentSettingsUtil.setSigSM4(cx,safeKey);
        mHead.setSafeKey(safeKey);
        this.mLogs = logs;
        this.mAppId = appId;
        this.mSoftMethods = softMethodsServer;
    }

    public String encode() {
        StringBuffer xmlBuffer = new StringBuffer();
        xmlBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        String head = XmlUtil.getHead(this.mHead);
        StringBuffer bodyBuffer = new StringBuffer();
        bodyBuffer.append("<Body>").append("<RiskList>");
        // An empty list still yields an empty RiskList element.
        for (PostIllicitLog aLog : this.mLogs) {
            // Only the cipher equipment id and the serial number are trimmed, so each log must
            // have both non-null or trim throws. The other fields are appended as they are, and a
            // null one appends the text "null".
            String CipherEquipmentID = aLog.getCipherEquipmentID().trim();
            String SerialNumber = aLog.getSerialNumber().trim();
            GetLog.ShowLog(TAG, "encode result CipherEquipmentID:"+CipherEquipmentID+"/SerialNumber"+SerialNumber+"/","E");
            bodyBuffer.append("<Item>");
            bodyBuffer.append("<RiskType>").append(aLog.getRiskType()).append("</RiskType>");
            bodyBuffer.append("<AppID>").append(aLog.getAppID()).append("</AppID>");
            bodyBuffer.append("<CipherEquipmentID>").append(CipherEquipmentID).append("</CipherEquipmentID>");
            bodyBuffer.append("<SerialNumber>").append(SerialNumber).append("</SerialNumber>");
            bodyBuffer.append("<Frequency>").append(aLog.getFrequency()).append("</Frequency>");
            bodyBuffer.append("</Item>");
        }
        bodyBuffer.append("</RiskList>").append("</Body>");
        String signatureValue = null;
        // As in getXmlStr, only head plus body is signed, before the signature element and the
        // Request wrapper are added.
        byte[] sigSrc = (head + bodyBuffer.toString()).getBytes();
        // Signs under this model's mAppId, not the BaseService.checkAppId that getXmlStr uses.
        byte[] sigRs = this.mSoftMethods.SignatureByDevKey(sigSrc,sigSrc.length,mAppId);
        if (sigRs != null) {
            signatureValue = Base64.encodeToString(sigRs, 0);
        }
        String signature = XmlUtil.getSignature(signatureValue);
        xmlBuffer.append("<Request>");
        xmlBuffer.append(head).append(bodyBuffer.toString()).append(signature);
        xmlBuffer.append("</Request>");
        String resultXml = xmlBuffer.toString();
        GetLog.ShowLog(TAG, "encode resultXml="+resultXml, "I");
        byte[] cipher = this.mSoftMethods.EncryptByServerCert(resultXml.getBytes());
        if(cipher == null){
            GetLog.ShowLog(this.TAG,"encode EncryptByServerCert error","E");
            return null;
        }
        return Base64.encodeToString(cipher, 0);
    }

    public void decode(Hashtable<String, String> hash) {
        super.decode(hash);

        int businessCode = getBusinessCode();
        GetLog.ShowLog(TAG,"PostIllicitLogModel BusinessCode:" + businessCode,"D");
    }
}
