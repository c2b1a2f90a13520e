/*
 * Base class for the request models: it holds the request head and signature, builds signed
 * request XML, parses the reply fields every message shares, and checks the reply signature. A
 * subclass constructor fills mHead and sets mSoftMethods, and its encode calls getXmlStr to sign
 * head plus body with the device key. Once the reply is parsed into a Hashtable, decode copies the
 * head, the signature and the business code. getBusinessCode and getHeadResult turn the stored
 * strings into ints and give -1 for missing or unreadable values.
 */
package com.renlelio.SecureCredential.model;

import android.content.Context;

import com.renlelio.SecureCredential.CoreComponent.Base64;
import com.renlelio.SecureCredential.CoreComponent.CryptographicLib;
import com.renlelio.SecureCredential.base.BaseService;
import com.renlelio.SecureCredential.model.schema.Head_Schema;
import com.renlelio.SecureCredential.model.schema.Signature_schema;
import com.renlelio.SecureCredential.util.GetLog;
import com.renlelio.SecureCredential.util.XmlUtil;
import com.renlelio.base.se.LogHelper;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

public abstract class NetModel {
    /**
     * BusinessCode values (BUSINESSCODE_) and head Result values (HEADRESULT_) are separate code
     * sets that reuse numbers: 2 is a message-name error as a head result but a parameter error as
     * a business code.
     */
    public static final int BUSINESSCODE_APP_NOTEXIST = 10;
    public static final int BUSINESSCODE_APP_STATUS_ABNOMAL = 11;
    public static final int BUSINESSCODE_DEVICESTATUS_STATUS_ABNOMAL = 8;
    public static final int BUSINESSCODE_DEVICESTATUS_STATUS_REMOVEKEY = 9;
    public static final int BUSINESSCODE_OPSUCCESS = 0;
    public static final int BUSINESSCODE_PARA_ERROR = 2;
    public static final int BUSINESSCODE_SIMLOGIN_FAILD = 12;
    public static final int BUSINESSCODE_SYSTEM_ERROR = 3;
    public static final int BUSINESSCODE_USERSTATUS_STATUS_ABNOMAL = 6;
    public static final int BUSINESSCODE_USERSTATUS_STATUS_REMOVEKEY = 7;
    public static final int BUSINESSCODE_VERIFYCAODE_ERROR = 4;
    public static final int BUSINESSCODE_VERIFYCAODE_OVERDUE = 5;
    public static final int HEADDRESULT_MESSAGENAME_ERROR = 2;
    public static final int HEADRESULT_DECRYPTION = 1;
    public static final int HEADRESULT_PARAMETER_ERROR = 3;
    public static final int HEADRESULT_SERVER_SYSTEM_ERROR = 4;
    public static final int HEADRESULT_SUCCESS = 0;
    public static final int HEADRESULT_TRANSACTIONID_ERROR = 5;
    public static final String NetWorkEncoding = "UTF-8";
    public static final String REQ_TAG_MESSAGENAME = "MessageName";
    public static final String RESP_TAG_ActionCode = "ActionCode";
    public static final String RESP_TAG_BUSINESSCODE = "BusinessCode";
    public static final String RESP_TAG_ProcessTime = "ProcessTime";
    public static final String RESP_TAG_RESULT = "Result";
    public static final String RESP_TAG_SignatureAlg = "SignatureAlg";
    public static final String RESP_TAG_SignatureValue = "SignatureValue";
    public static final String RESP_TAG_TransactionID = "TransactionID";
    public static final String RESP_TAG_Version = "Version";
    /**
     * Kept as the raw reply string and parsed again on each getBusinessCode call.
     */
    private String mBusinessCode;
    protected Context mContext;
    protected CryptographicLib mSoftMethods;
    int netResult;
    protected Signature_schema mSignature = null;
    protected Head_Schema mHead = null;
    private String NetModel_Tag = "NetModel.java";

    public abstract String encode();

    public NetModel(boolean testAppFlag) {
        this.mSignature = new Signature_schema();
        this.mHead = new Head_Schema();
    }

    /**
     * A field missing from the reply becomes null, since Hashtable.get returns null for an absent
     * key. Subclasses call this first and then read their own body keys.
     */
    public void decode(Hashtable<String, String> hash) {
        this.mHead.setActionCode(hash.get(RESP_TAG_ActionCode));
        this.mHead.setTransactionID(hash.get(RESP_TAG_TransactionID));
        this.mHead.setVersion(hash.get(RESP_TAG_Version));
        this.mHead.setProcessTime(hash.get(RESP_TAG_ProcessTime));
        this.mHead.setMessageName(hash.get(REQ_TAG_MESSAGENAME));
        this.mHead.setResult(hash.get(RESP_TAG_RESULT));
        this.mSignature.setAlg(hash.get(RESP_TAG_SignatureAlg));
        this.mSignature.setValue(hash.get(RESP_TAG_SignatureValue));
        this.mBusinessCode = hash.get(RESP_TAG_BUSINESSCODE);
    }

    /**
     * Returns true only when VerifyResult is still 0 after the check. A null signature object, a
     * null message or signature value, or a null softMethodsServer (which forces the result to 1)
     * all return false.
     */
    public boolean isSignatureCorrect(CryptographicLib softMethodsServer) {
        if (this.mSignature != null) {
        	GetLog.ShowLog(this.NetModel_Tag, "VerifyByContainerKey into1", "E");
            String message = this.mSignature.OriginalStr();
            String signature = this.mSignature.SignatureValue();
            LogHelper.e("=====message======>>",message);
            LogHelper.e("=====signature======>>",signature);
            if (signature == null || message == null) {
            	GetLog.ShowLog(this.NetModel_Tag, "VerifyByContainerKey into2", "E");
                return false;
            }

            // The stored signature value is Base64 text and is decoded to raw bytes before
            // verification; the message is verified as its UTF-8 bytes.
            byte[] decode = Base64.decode(signature.getBytes(), 0);
            int VerifyResult = 0;
            if (softMethodsServer != null) {
                try {
                    VerifyResult = softMethodsServer.VerifyByServerCert(message.getBytes("UTF-8"), decode);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                VerifyResult = 1;
            }

            GetLog.ShowLog(NetModel_Tag, "VerifyByContainerKey VerifyResult=" + VerifyResult, "I");
            if (VerifyResult == 0) {
            	GetLog.ShowLog(this.NetModel_Tag, "VerifyByContainerKey into3", "E");
                return true;
            }
            GetLog.ShowLog(this.NetModel_Tag, "Agent isSignatureCorrect result = " + VerifyResult, "D");
        }
        GetLog.ShowLog(this.NetModel_Tag, "VerifyByContainerKey into4", "E");
        return false;
    }

    public Signature_schema getSignature() {
        return this.mSignature;
    }

    public Head_Schema getHead() {
        return this.mHead;
    }

    /**
     * For example, "0" gives 0 (success) and "12" gives 12, while null or "abc" give -1; -1 means
     * no usable code and matches no defined constant.
     */
    public int getBusinessCode() {
        try {
            if (this.mBusinessCode != null) {
                return Integer.parseInt(this.mBusinessCode);
            }
        } catch (NumberFormatException e) {
            GetLog.ShowLog(this.NetModel_Tag, "Body.mBusinessCode:" + e.getLocalizedMessage(), "E");
        }
        return -1;
    }

    public int getHeadResult() {
        try {
            if (this.mHead.getResult() != null) {
                return Integer.parseInt(this.mHead.getResult());
            }
        } catch (NumberFormatException e) {
            GetLog.ShowLog(this.NetModel_Tag, "Head.result:" + e.getLocalizedMessage(), "E");
        }
        return -1;
    }

    /**
     * Cuts str to at most length characters; "abcdef" with 4 gives "abcd". str must be non-null.
     */
    protected String interceptionField(String str, int length) {
        return str.length() > length ? str.substring(0, length) : str;
    }

    /**
     * The name and value arrays must be paired by index. The signed bytes are exactly the head
     * followed by the body, without the XML declaration, the Request wrapper or the signature
     * element itself.
     */
    protected String getXmlStr(String[] head_par_name, String[] head_par_value) {
        StringBuffer xmlBuffer = new StringBuffer();
        xmlBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        String  head = XmlUtil.getHead(this.mHead);
        String body = XmlUtil.getBody(head_par_name, head_par_value);
        String signatureValue = null;
        byte[] sigSrc = (head + body).getBytes();
        GetLog.ShowLog(this.NetModel_Tag, "sigSrc.length："+sigSrc.length,"E");
        GetLog.ShowLog(this.NetModel_Tag, "BaseService.checkAppId："+BaseService.checkAppId,"E");
        // Signs with the device key for BaseService.checkAppId; mSoftMethods must already be set,
        // which subclass constructors do before encode can run.
        byte[] sigRs = mSoftMethods.SignatureByDevKey(sigSrc,sigSrc.length,BaseService.checkAppId);
        GetLog.ShowLog(this.NetModel_Tag, "sigRs："+sigRs,"E");
        // If signing fails, signatureValue stays null, that null is passed to
        // XmlUtil.getSignature, and the request is still built.
        if (sigRs != null) {
            signatureValue = Base64.encodeToString(sigRs, 0);
        }
        String signature = XmlUtil.getSignature(signatureValue);
        xmlBuffer.append("<Request>");
        xmlBuffer.append(head).append(body).append(signature);
        xmlBuffer.append("</Request>");

        return xmlBuffer.toString();
    }

    public int getNetResult() {
        return netResult;
    }

    public void setNetResult(int netResult) {
        this.netResult = netResult;
    }
}
