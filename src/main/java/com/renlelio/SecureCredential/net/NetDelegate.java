/*
 * Builds one request model per platform message, posts it through sendReq and returns that same
 * model. The caller then reads the model's net result and, if the reply verified, its decoded
 * fields. sendReq works in a fixed order: encode, post, check the status, decrypt with the model's
 * own Head safe key, parse, verify the server signature over the span from the Head start to the
 * Body end, then decode. The delegate holds only its context, core, URL and timeout, all fixed
 * when it is built.
 */
package com.renlelio.SecureCredential.net;

import android.content.Context;

import com.renlelio.SecureCredential.CoreComponent.Base64;
import com.renlelio.SecureCredential.CoreComponent.CryptographicLib;
import com.renlelio.SecureCredential.bean.User;
import com.renlelio.SecureCredential.model.ApplyCertModel;
import com.renlelio.SecureCredential.model.ChangePin;
import com.renlelio.SecureCredential.model.DigitalEnvelopeAnalysis;
import com.renlelio.SecureCredential.model.GetDecryptPart;
import com.renlelio.SecureCredential.model.GetPartPublicKeyModel;
import com.renlelio.SecureCredential.model.GetPartSign;
import com.renlelio.SecureCredential.model.GetPdfTokenModel;
import com.renlelio.SecureCredential.model.NetModel;
import com.renlelio.SecureCredential.model.PostIllicitLog;
import com.renlelio.SecureCredential.model.PostIllicitLogModel;
import com.renlelio.SecureCredential.model.SecurityPolicySynModel;
import com.renlelio.SecureCredential.util.GetLog;
import com.renlelio.SecureCredential.util.XmlUtil;

import org.kxml2.io.KXmlParserChaungYuan;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;
import java.util.List;

/**
 * Talks to the platform server. Each message is one POST to http://host:port/path whose body is the
 * model's encode() (the request XML, signed with the device key and encrypted to the server
 * certificate, in Base64). The server answers with Base64 of the reply XML encrypted with the
 * request's Head/SafeKey (AES, ECB); in it,
 * the Signature is the server's signature over the Head and Body elements as they stand in the
 * reply. A reply is handed to the model's decode only when that signature verifies; the HTTP status
 * is the model's net result.
 */
public class NetDelegate {
    private static final String TAG = "NetDelegate.java";
    private Context mContext;
    /**
     * Passed to every model, and used both to decrypt replies and to check their signatures.
     */
    private CryptographicLib mCore;
    private String mUrl;
    private int mTimeout;

    /**
     * @param path path below the server address, "" for its root
     * @param platformIp the server's host:port
     * @param timeout connect and read timeout in milliseconds
     */
    public NetDelegate(Context context, CryptographicLib core, String path, String platformIp, int timeout) {
        this.mContext = context;
        this.mCore = core;
        this.mUrl = "http://" + platformIp + "/" + path;
        // Applied separately to connecting and to reading. HttpURLConnection treats zero as no
        // limit.
        this.mTimeout = timeout;
    }

    public SecurityPolicySynModel securityPolicySyn(String sid, boolean testAppFlag, String appID, String ciperDeviceId,
                                                    boolean isAgent, int coreType, String version) {
        SecurityPolicySynModel model = new SecurityPolicySynModel(sid, mContext, mCore, testAppFlag, appID,
                ciperDeviceId, isAgent, coreType, version);
        // The model is built first because sendReq takes the Head and safe key from it; the object
        // returned is the one sendReq wrote its results into.
        sendReq(appID, model, ciperDeviceId);
        return model;
    }

    public GetPartPublicKeyModel getPartPublicKey(String sid, boolean testAppFlag, String appID, String ciperDeviceId,
                                                  String pin, String containerId) {
        GetPartPublicKeyModel model = new GetPartPublicKeyModel(sid, mContext, mCore, testAppFlag, containerId, pin,
                ciperDeviceId);
        sendReq(appID, model, ciperDeviceId);
        return model;
    }

    public ApplyCertModel applyCert(User user, String sid, boolean testAppFlag, String appID, String publicKey,
                                    String isSoftorHard, String ciperDeviceId, String alg, String containerId,
                                    String caFlag) {
        ApplyCertModel model = new ApplyCertModel(user, sid, mContext, mCore, testAppFlag, appID, publicKey,
                isSoftorHard, ciperDeviceId, alg, containerId, caFlag);
        sendReq(appID, model, ciperDeviceId);
        return model;
    }

    public PostIllicitLogModel postIllicitLog(String sid, boolean testAppFlag, String appId, List<PostIllicitLog> logs,
                                              String ciperDeviceId) {
        // Unlike most messages here, this model is built without the device id, which is passed
        // only to sendReq.
        PostIllicitLogModel model = new PostIllicitLogModel(sid, mCore, testAppFlag, appId, logs, mContext);
        sendReq(appId, model, ciperDeviceId);
        return model;
    }

    public GetDecryptPart decryptPart(String ciperDeviceId, String sid, boolean testAppFlag, String appId,
                                      String containerId, String pin, String t1) {
        GetDecryptPart model = new GetDecryptPart(ciperDeviceId, sid, mContext, testAppFlag, appId, containerId, pin,
                t1, mCore);
        sendReq(appId, model, ciperDeviceId);
        return model;
    }

    public GetPartSign getPartSign(String ciperDeviceId, String sid, boolean testAppFlag, String appId, String q1,
                                   String e, String pin, String containerId) {
        GetPartSign model = new GetPartSign(ciperDeviceId, sid, mContext, testAppFlag, appId, q1, e, pin,
                containerId, mCore);
        sendReq(appId, model, ciperDeviceId);
        return model;
    }

    public ChangePin changePin(String sid, Context cx, String oldPin, String newPin, String ciperDeviceId,
                               String containerId, boolean testAppFlag, String appId) {
        // The model gets the caller's cx rather than the delegate's context.
        ChangePin model = new ChangePin(sid, cx, oldPin, newPin, ciperDeviceId, containerId, mCore, testAppFlag,
                appId);
        sendReq(appId, model, ciperDeviceId);
        return model;
    }

    public DigitalEnvelopeAnalysis digitalEnvelopeAnalysis(Context cx, String sid, boolean testAppFlag, String appID,
                                                           String symKey, String publicKey, String ciphertext,
                                                           String ciperDeviceId) {
        // This model also takes the caller's cx, and it gets no device id.
        DigitalEnvelopeAnalysis model = new DigitalEnvelopeAnalysis(cx, sid, mCore, testAppFlag, appID, symKey,
                publicKey, ciphertext);
        sendReq(appID, model, ciperDeviceId);
        return model;
    }

    public GetPdfTokenModel getPdfToken(String sid, boolean testAppFlag, String appId, String ciperDeviceId,
                                        String fileHash, String containerId) {
        GetPdfTokenModel model = new GetPdfTokenModel(sid, mContext, mCore, appId, testAppFlag, ciperDeviceId,
                fileHash, containerId);
        sendReq(appId, model, ciperDeviceId);
        return model;
    }

    /**
     * Posts the model and decodes a verified reply into it. The net result is the HTTP status, or 0
     * when the request could not be built or sent. A reply that can't be read or whose signature
     * fails is not decoded, so the model's head result stays unknown.
     */
    public void sendReq(String appID, NetModel model, String ciperDeviceId) {
        // Reset first, so that a failed encode, a failed connection or a timeout before any status
        // leaves 0 rather than an older value.
        model.setNetResult(0);
        String request = model.encode();
        // No connection is opened when encode returns null.
        if (request == null) {
            GetLog.ShowLog(TAG, "sendReq: request could not be built", "E");
            return;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(mUrl).openConnection();
            conn.setConnectTimeout(mTimeout);
            conn.setReadTimeout(mTimeout);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // The header names the same charset that is used to turn the body into bytes below.
            conn.setRequestProperty("Content-Type", "text/plain; charset=" + NetModel.NetWorkEncoding);
            OutputStream out = conn.getOutputStream();
            out.write(request.getBytes(NetModel.NetWorkEncoding));
            out.close();
            // Connection failures and timeouts throw at or before this call, and in that case the
            // net result stays 0.
            int status = conn.getResponseCode();
            model.setNetResult(status);
            GetLog.ShowLog(TAG, "sendReq " + model.getHead().getMessageName() + " status=" + status, "D");
            // Any status other than 200, for example 500, is kept as the net result, and no body
            // is read.
            if (status != 200) {
                return;
            }
            // The key is read from the model's Head after encode ran, which is the same Head that
            // went out with the request.
            String reply = openReply(readAll(conn.getInputStream()), model.getHead().getSafeKey());
            if (reply == null) {
                GetLog.ShowLog(TAG, "sendReq: reply could not be decrypted", "E");
                return;
            }
            KXmlParserChaungYuan parser = new KXmlParserChaungYuan();
            parser.setInput(new ByteArrayInputStream(reply.getBytes(NetModel.NetWorkEncoding)), NetModel.NetWorkEncoding);
            Hashtable<String, String> hash = XmlUtil.xmlParser(parser);
            // Both indexes are taken on the raw decrypted text rather than on the parsed values,
            // so the span keeps the reply's exact characters.
            int start = reply.indexOf(XmlUtil.HANDSTAR);
            int end = reply.indexOf(XmlUtil.BODYEND);
            // A failed parse, a missing Head start, or a Body end found before it all stop here,
            // with the net result at 200 and nothing decoded.
            if (hash == null || start < 0 || end < start) {
                GetLog.ShowLog(TAG, "sendReq: reply is no Response", "E");
                return;
            }
            model.getSignature().setAlg(hash.get(NetModel.RESP_TAG_SignatureAlg));
            model.getSignature().setValue(hash.get(NetModel.RESP_TAG_SignatureValue));
            // For example, with the Head start at index 40 and the Body end at 600, the span is
            // reply.substring(40, 600 + BODYEND.length()), which includes BODYEND itself.
            model.getSignature().setOriginalStr(reply.substring(start, end + XmlUtil.BODYEND.length()));
            // decode runs only after this check passes, so fields from a reply that fails
            // verification never reach the model.
            if (!model.isSignatureCorrect(mCore)) {
                GetLog.ShowLog(TAG, "sendReq: server signature does not verify", "E");
                return;
            }
            model.decode(hash);
        } catch (Exception e) {
            GetLog.ShowLog(TAG, "sendReq error:" + e, "E");
        } finally {
            // Runs on every path, including the early returns inside the try block.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private String openReply(byte[] body, String safeKey) throws Exception {
        // The body is read as text in NetModel.NetWorkEncoding, then Base64-decoded with flags 0.
        byte[] cipher = Base64.decode(new String(body, NetModel.NetWorkEncoding), 0);
        byte[] plain = mCore.SymDecrypt(201, 111, new byte[16], safeKey.getBytes(), cipher);
        // A null from the core becomes null here, which sendReq logs and treats as an unreadable
        // reply.
        return plain == null ? null : new String(plain, NetModel.NetWorkEncoding);
    }

    /**
     * Reads the stream to its end in 4096-byte chunks, then closes it. The loop stops at the first
     * read that returns a non-positive count, so an empty body gives an empty array.
     */
    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buf.write(chunk, 0, n);
        }
        in.close();
        return buf.toByteArray();
    }
}
