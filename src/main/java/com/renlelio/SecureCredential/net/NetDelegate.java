package com.renlelio.SecureCredential.net;

import android.content.Context;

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

import java.util.List;

/**
 * The platform client: sends each model to the platform server and decodes its reply.
 * Signatures only so far (the calls BaseService and PDFService make); no message is sent yet.
 */
public class NetDelegate {

	public NetDelegate(Context cx, CryptographicLib core, String path, String hostPort, int timeout) {
	}

	private static UnsupportedOperationException notYet() {
		return new UnsupportedOperationException("platform client not written yet");
	}

	public SecurityPolicySynModel securityPolicySyn(String sid, boolean test, String appID, String cipherDevId, boolean isAgent, int coreType, String version) {
		throw notYet();
	}

	public GetPartPublicKeyModel getPartPublicKey(String sid, boolean test, String appID, String cipherDevId, String pinHash, String cid) {
		throw notYet();
	}

	public ApplyCertModel applyCert(User user, String sid, boolean test, String appID, String pubKey, String softOrHard, String cipherDevId, String alg, String cid, String caFlag) {
		throw notYet();
	}

	public void sendReq(String appID, NetModel model, String cipherDevId) {
		throw notYet();
	}

	public PostIllicitLogModel postIllicitLog(String sid, boolean test, String appId, List<PostIllicitLog> logs, String cipherDevId) {
		throw notYet();
	}

	public GetDecryptPart decryptPart(String cipherDevId, String sid, boolean test, String appId, String cid, String pin, String t1) {
		throw notYet();
	}

	public GetPartSign getPartSign(String cipherDevId, String sid, boolean test, String appId, String q1, String e, String pin, String cid) {
		throw notYet();
	}

	public ChangePin changePin(String sid, Context cx, String oldPin, String newPin, String cipherDevId, String cid, boolean test, String appid) {
		throw notYet();
	}

	public DigitalEnvelopeAnalysis digitalEnvelopeAnalysis(Context cx, String sid, boolean test, String appID, String symKey, String pubKey, String ciphertext, String cipherDevId) {
		throw notYet();
	}
}
