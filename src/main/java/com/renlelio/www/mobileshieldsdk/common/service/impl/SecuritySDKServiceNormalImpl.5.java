package com.renlelio.www.mobileshieldsdk.common.service.impl;

import android.content.Context;

import com.renlelio.SecureCredential.CoreComponent.Base64;
import com.renlelio.SecureCredential.CoreComponent.CryptographicFactory;
import com.renlelio.SecureCredential.CoreComponent.CryptographicLib;
import com.renlelio.SecureCredential.base.AgentSettingsUtil;
import com.renlelio.SecureCredential.base.BaseService;
import com.renlelio.SecureCredential.bean.ResultVo;
import com.renlelio.SecureCredential.util.CertInfo;
import com.renlelio.SecureCredential.util.GetLog;
import com.renlelio.SecureCredential.util.ResultUtil;
import com.renlelio.SecureCredential.util.StringUtil;
import com.renlelio.base.se.LogHelper;
import com.renlelio.www.mobileshieldsdk.common.service.SecuritySDKService;
import com.renlelio.www.mobileshieldsdk.constant.Variables;

/**
 * Service entry points that check their inputs and the static hasInit flag, then hand work to the
 * shared crypto library or to base. The mCore, hasInit, checkAppId and mResult fields are static,
 * so every instance shares them.
 */
public class SecuritySDKServiceNormalImpl implements SecuritySDKService {
    private String TAG = SecuritySDKServiceNormalImpl.class.getSimpleName();
    /**
     * Written by generateCSR on a parameter error. Because it is static, concurrent callers can
     * overwrite each other's value.
     */
    private static int mResult;
    BaseService base = null;

    private Context mContext;


    private static CryptographicLib mCore;
    /**
     * Flag passed to every Base64 encode and decode of certificates, keys and envelopes in this
     * class, so stored and imported values all use one encoding.
     */
    private int Base64Type = 2;

    private static boolean hasInit = false;
    private static String checkAppId;
    private boolean testFlag = true;// true 替换appId

    
    @Override
    public ResultVo generateCSR(String appID, int algorithm, String pin, String containerId, String subject, int keyFlag) {
        // The library instance is created lazily and shared through a static field. The version
        // log on the next line needs it to be non-null.
        if (mCore == null) {
            mCore = CryptographicFactory.getCryLib();
        }
        GetLog.ShowLog(TAG, "So-Version:" + mCore.getLibVersion(), "D");
        ResultVo driverCsr = new ResultVo();
        String[] param = {appID, pin, subject};
        if (!StringUtil.checkNull(param)) {
            GetLog.ShowLog(TAG, "initService params error ", "D");
            mResult = -3;
            driverCsr.setResultCode(mResult);
            return driverCsr;
        }

        // checkAppId is static and keeps the caller's id, or the fixed value below while testFlag
        // is true, which is its default. It is set before the hasInit check, so it changes even
        // when the call returns -23.
        checkAppId = appID;
        if (testFlag){
            checkAppId = "1111";
        }

        // Nothing is sent to base until hasInit is true. Until then every call ends here with -23.
        if (hasInit == false){
            driverCsr.setResultCode(-23);
            return driverCsr;
        }

        driverCsr = base.genCSR(appID, algorithm, pin, subject, containerId, keyFlag);
        return driverCsr;
    }

    
    @Override
    public ResultVo generateKeyPair_non(String appID, int algorithm, String pin, String pubType, String CipherEquipmentID, String containerId) {
        ResultVo resultVo = new ResultVo();
        String[] param = {appID, pin};
        if (!StringUtil.checkNull(param)) {
            GetLog.ShowLog(TAG, "params error", "D");
            resultVo.setResultCode(-3);
            return resultVo;
        }

        if (hasInit == false) {
            resultVo.setResultCode(-23);
            return resultVo;
        }

        resultVo = base.generateKeyPair_non(appID, algorithm, pin, pubType, CipherEquipmentID, containerId);
        return resultVo;
    }

    
    @Override
    public int importCertInfo(String appID, int algorithm, String CipherEquipmentID, String containerId, String pin, String signatureCert, String encryptCert,
                              String EncryptedPrivateKey, int synAlgorithm, String encryptKeyType, String encCertPin) {
        LogHelper.d(TAG, "------------->>写入证书开始");
        int resultCode = 0;
        String signCertW = signatureCert;
        String encCertE = encryptCert;
        // algorithm and synAlgorithm become strings here, so their entries are never empty.
        // checkNull can only fail on appID, containerId, pin or signatureCert.
        String[] param = {appID, algorithm + "", containerId, pin,
                signatureCert, synAlgorithm + ""};


        // 保存、写入加密证书
        if (!"".equals(encryptCert)) {
            LogHelper.d(TAG, "加密证书：" + encCertE);
            // 解析证书得到加密证书公钥
            CertInfo decodeCert = analysisCert(encCertE.getBytes());
            LogHelper.d(TAG, "加密证书公钥：" + decodeCert.getPubkey());

            if (!StringUtil.checkNull(param)) {
                GetLog.ShowLog(TAG, "params error", "D");
                resultCode = -3;
                return resultCode;
            }
            if (hasInit == false) {
                resultCode = -23;
                return resultCode;
            }

            // Any non-zero PIN check result stops the import before any key material is touched.
            int mresultCode = checkPin(pin, containerId).getResultCode();
            if (mresultCode != 0) {
                resultCode = checkPin(pin, containerId).getResultCode();
                return resultCode;
            }

            if (mCore == null) {
                mCore = CryptographicFactory.getCryLib();
            }

            // The library import calls get the Base64 of this PIN hash, never the raw PIN.
            byte[] hash = getHash(301, pin.getBytes());
            String pinHashBase64 = Base64.encodeToString(hash, 2);

            //  信封拆分
            if (!"".equals(encryptCert) && encryptCert != null) {
                if (synAlgorithm == 206) {
                    LogHelper.d(TAG, "------------->>SM1");
                    LogHelper.d(TAG, "------------->>EncryptedPrivateKey" + EncryptedPrivateKey);
                    // A pfx type is accepted even when an envelope is supplied. Without pfx, a
                    // missing envelope is a parameter error (-3).
                    if ("".equals(EncryptedPrivateKey) || EncryptedPrivateKey == null || "encKey_pfx".equals(encryptKeyType)) {
                        if (encryptKeyType.endsWith("encKey_pfx")) {
                            LogHelper.d(TAG, "------------->>pfx/p12文件");
                            //  pfx/p12文件
                            byte[] encCert = new byte[8192];
                            Integer encCertLen = new Integer(8192);
                            LogHelper.d(TAG, "---------->>algorithm: " + algorithm);
                            LogHelper.d(TAG, "---------->>encrypt: " + encCertE);
                            LogHelper.d(TAG, "---------->>encCertPin: ***");
                            LogHelper.d(TAG, "---------->>containerId: " + containerId);
                            LogHelper.d(TAG, "---------->>encCert_p12: " + encCert);
                            LogHelper.d(TAG, "---------->>encCertLen_p12: " + encCertLen);
                            int p12Result = mCore.ImportP12StructureEncKeyPair(pinHashBase64, algorithm,
                                    Base64.decode(encCertE.getBytes(), Base64Type),
                                    Base64.decode(encCertPin.getBytes(), Base64Type), containerId,
                                    encCert, encCertLen);
                            LogHelper.d(TAG, "------开始调用p12导入结果------->>" + p12Result);
                            if (p12Result != 0){
                                resultCode = p12Result;
                                return resultCode;
                            }
                            // The extracted certificate replaces encCertE, so the certificate
                            // stored later is the one from the p12, not the caller's input.
                            byte[] tempcerte = new byte[encCertLen.intValue()];
                            System.arraycopy(encCert, 0, tempcerte, 0, encCertLen);
                            LogHelper.d(TAG, "------开始调用p12导入结果------->>" + new String(tempcerte));
                            String tempCertBase64 = new String(Base64.encode(tempcerte, Base64Type));
                            encCertE = tempCertBase64;
                        }
                        else{
                            GetLog.ShowLog(TAG, "params error---EncryptedPrivateKey" + EncryptedPrivateKey, "D");
                            LogHelper.d(TAG, "params error---EncryptedPrivateKey");
                            resultCode = -3;
                            return resultCode;
                        }
                    }
                    else {
                        LogHelper.d(TAG, "------------->>SM1in");
                        LogHelper.d(TAG, "------------->>SM1in" + encryptKeyType);
                        int NewResult;
                        byte[] soft_SymEncKeyRela = null;
                        if (encryptKeyType.endsWith("encKey_p7")) {
                            // 不同的信封类型，调用不同的算法
                            soft_SymEncKeyRela = base.GetSM1KeyFromP7Structure(pinHashBase64, algorithm,
                                    Base64.decode(EncryptedPrivateKey.getBytes(), Base64Type), containerId);
                            LogHelper.d(TAG, "encKey_p7" + soft_SymEncKeyRela);
                        } else if (encryptKeyType.endsWith("encKey_gb")) {
                            soft_SymEncKeyRela = base.GetSymKeyFromEnvelope(pinHashBase64, algorithm,
                                    Base64.decode(EncryptedPrivateKey.getBytes(), Base64Type), containerId);
                            LogHelper.d(TAG, "encKey_gb" + soft_SymEncKeyRela);
                        }
                        // An encryptKeyType that ends in neither encKey_p7 nor encKey_gb leaves
                        // this null and returns -9999.
                        if (soft_SymEncKeyRela == null) {
                            LogHelper.d(TAG, "没有秘钥");
                            resultCode = -9999;
                            return resultCode;
                        }
                        int keyRelayLen = soft_SymEncKeyRela.length;
                        LogHelper.d(TAG, "长度：" + keyRelayLen);
                        // A reply of 3 bytes or fewer carries only an error code, in its first
                        // byte, which ResultUtil maps to a result code.
                        if (keyRelayLen <= 3){
                            // 长度过短时首字节为错误码
                            LogHelper.d(TAG, "错误了：" + soft_SymEncKeyRela[0]);
                            resultCode = ResultUtil.CoreComponentResultCheck(soft_SymEncKeyRela[0]);
                            return resultCode;
                        }
                        // 末字节为对称密钥长度，得到对称密钥
                        int mw_EncKeyLen = soft_SymEncKeyRela[keyRelayLen - 1];
                        // Java bytes are signed, so a length byte of 128 or more reads as negative
                        // and is rejected. This bound also keeps mw_Data_Len at zero or above.
                        if (mw_EncKeyLen < 0 || mw_EncKeyLen > keyRelayLen - 1) {
                            LogHelper.d(TAG, "秘钥长度错误：" + mw_EncKeyLen);
                            resultCode = -9999;
                            return resultCode;
                        }
                        byte[] mw_EncKey = new byte[soft_SymEncKeyRela[keyRelayLen - 1]];
                        int nIndex = 0;
                        for (nIndex = 0; nIndex < soft_SymEncKeyRela[keyRelayLen - 1]; nIndex++) {
                            mw_EncKey[nIndex] = soft_SymEncKeyRela[nIndex];
                        }

                        // 得到密文 Encdata
                        int mw_Data_Len = soft_SymEncKeyRela.length - 1 - soft_SymEncKeyRela[keyRelayLen - 1];
                        byte[] mw_Data = new byte[mw_Data_Len];
                        int l = 0;
                        // Copying starts right after the key and stops before the trailing length
                        // byte.
                        for (nIndex = mw_EncKeyLen; nIndex < keyRelayLen - 1; nIndex++) {
                            mw_Data[l] = soft_SymEncKeyRela[nIndex];
                            l++;
                        }
                        String PrivateKeyRela = Base64.encodeToString(mw_EncKey, Base64Type);
                        String EncdataBase64 = Base64.encodeToString(mw_Data, Base64Type);
                        LogHelper.d(TAG, "对称秘钥：***");
                        LogHelper.d(TAG, "密文：" + EncdataBase64);
                        CertInfo decodeSignCert = analysisCert(signCertW.getBytes());
                        LogHelper.d(TAG, "加密证书公钥：" + decodeSignCert.getPubkey());
                        // The envelope is opened with the signing certificate's public key,
                        // DER-encoded by sm2PubKeyDerEncode. A null result means failure (-9998).
                        String plaintext = base.digitalEnvelopeAnalysis(appID, PrivateKeyRela, Base64.encodeToString(SecuritySDKServiceNormalImpl.sm2PubKeyDerEncode(Base64.decode(decodeSignCert.getPubkey(), Base64Type)), Base64Type), EncdataBase64, containerId);
                        if (plaintext == null) {
                            LogHelper.d(TAG, "解信封失败：");
                            resultCode = -9998;
                            return resultCode;
                        }
                        LogHelper.d(TAG, "成功解信封");

                        NewResult = -9998;
                        byte[] pubKey = sm2PubKeyDerEncode(Base64.decode(decodeSignCert.getPubkey(), Base64Type));
                        if (encryptKeyType.endsWith("encKey_p7")) {
                            NewResult = mCore.ImportP7StructureEncKeyPair(pinHashBase64, algorithm,
                                    pubKey, Base64.decode(plaintext.getBytes(), Base64Type),
                                    containerId, 202);
                            LogHelper.d(TAG, "mCore.ImportP7导入" + NewResult);
                        } else if (encryptKeyType.endsWith("encKey_gb")) {
                            LogHelper.d(TAG, "mCore.ImportGM导入sm1");
                            NewResult = mCore.ImportP7StructureEncKeyPair(pinHashBase64, algorithm,
                                    111, new byte[16], Base64.decode(encCertE.getBytes(), Base64Type),
                                    Base64.decode(plaintext.getBytes(), Base64Type),
                                    containerId, 202);
                            LogHelper.d(TAG, "mCore.ImportGM导入" + NewResult);
                        }
                        // A library failure is returned as is, and no certificate is stored.
                        if (NewResult != 0){
                            resultCode = NewResult;
                            return resultCode;
                        }
                    }

                }
                else if (synAlgorithm == 202) {
                    LogHelper.d(TAG, "------------->>SM4");
                    LogHelper.d(TAG, "------EncryptedPrivateKey------->>" + EncryptedPrivateKey);
                    LogHelper.d(TAG, "------encryptKeyType------->>" + encryptKeyType);
                    if (!"".equals(EncryptedPrivateKey) && EncryptedPrivateKey != null) {
                        int NewResult;
                        LogHelper.d(TAG, "------encryptKeyType1111------->>" + encryptKeyType);
                        if (encryptKeyType.endsWith("encKey_p7")) {
                            LogHelper.d(TAG, "------开始调用p7导入------->>SM4");
                            NewResult = mCore.ImportP7StructureEncKeyPair(pinHashBase64, algorithm,
                                    111, new byte[16], Base64.decode(encCertE, Base64Type),
                                    Base64.decode(EncryptedPrivateKey.getBytes(), Base64Type),
                                    containerId, synAlgorithm);
                            LogHelper.d(TAG, "------开始调用p7导入结果------->>" + NewResult);
                            if (NewResult != 0){
                                resultCode = NewResult;
                                return resultCode;
                            }

                        } else if (encryptKeyType.endsWith("encKey_gb")) {
                            NewResult = mCore.ImportGMStructureEncKeyPair(pinHashBase64, algorithm,
                                    111, new byte[16], Base64.decode(encCertE, Base64Type),
                                    Base64.decode(EncryptedPrivateKey.getBytes(), Base64Type),
                                    containerId, synAlgorithm);
                            if (NewResult != 0){
                                resultCode = NewResult;
                                return resultCode;
                            }
                        } else {
                            // Any type other than p7, gb or pfx is rejected with -301 before
                            // anything is stored.
                            if (!encryptKeyType.endsWith("encKey_pfx")) {
                                resultCode = -301;
                                return resultCode;
                            }
                            //  开始写入加密证书（P12格式）
                            byte[] encCert = new byte[8192];
                            Integer encCertLen = new Integer(8192);
                            int p12Result = mCore.ImportP12StructureEncKeyPair(pinHashBase64, algorithm,
                                    Base64.decode(encCertE.getBytes(), Base64Type),
                                    Base64.decode(encCertPin.getBytes(), Base64Type),
                                    containerId, encCert, encCertLen);
                            LogHelper.d(TAG, "------开始调用p12导入结果------->>" + p12Result);
                        }
                    }
                }
                else if (synAlgorithm == 201
                        || synAlgorithm == 203) {
                    LogHelper.d(TAG, "------------->>AES");
                    if (!"".equals(EncryptedPrivateKey) && EncryptedPrivateKey != null) {
                        int NewResult;
                        if (encryptKeyType.endsWith("encKey_p7")) {
                            NewResult = mCore.ImportP7StructureEncKeyPair(pinHashBase64, algorithm,
                                    111, new byte[16], Base64.decode(encCertE, Base64Type),
                                    Base64.decode(EncryptedPrivateKey.getBytes(), Base64Type),
                                    containerId, synAlgorithm);
                            if (NewResult != 0){
                                resultCode = NewResult;
                                return resultCode;
                            }

                        } else if (encryptKeyType.endsWith("encKey_gb")) {
                            NewResult = mCore.ImportGMStructureEncKeyPair(pinHashBase64, algorithm,
                                    111, new byte[16], Base64.decode(encCertE, Base64Type),
                                    Base64.decode(EncryptedPrivateKey.getBytes(), Base64Type),
                                    containerId, synAlgorithm);
                            if (NewResult != 0){
                                resultCode = NewResult;
                                return resultCode;
                            }
                        } else {
                            // nothing is imported for pfx envelopes
                            encryptKeyType.endsWith("encKey_pfx");
                        }

                    }

                } else {
                    resultCode =-301;
                    return resultCode;
                }

                // Reached only after the import steps above have not returned, so the encryption
                // certificate is saved before the signing certificate.
                String encTag = BaseService.getEncryptCertTag(appID, CipherEquipmentID, containerId);
                LogHelper.d(TAG, "------加密证书保存标签------->>" + encTag);
                LogHelper.d(TAG, "------加密证书保存参数1------->>" + encCertE);
                LogHelper.d(TAG, "------加密证书保存参数2------->>" + mContext);
                AgentSettingsUtil.setmCert(mContext, encCertE, encTag);
                LogHelper.d(TAG, "------加密证书保存参数5------->>" );
                // These reads use Variables.appId rather than appID. Their results are only
                // logged.
                String signCert = getCert(Variables.appId, 1, containerId);
                LogHelper.d(TAG, "------加密证书保存参数6------->>" );
                String Cert = getCert(Variables.appId, 0, containerId);
                LogHelper.d(TAG, "------加密证书保存参数3------->>" + signCert);
                LogHelper.d(TAG, "------加密证书保存参数4------->>" + Cert);

            }

            // 保存、写入签名证书
            String sigTag = BaseService.getSigCertTag(appID, CipherEquipmentID, containerId);
            AgentSettingsUtil.setmCert(mContext, signCertW, sigTag);
        } else if (!StringUtil.checkNull(param)) {
            GetLog.ShowLog(TAG, "params error", "D");
            resultCode = -3;
        } else {
            LogHelper.d(TAG, "------加密证书保存标签------->>" + appID);
            LogHelper.d(TAG, "------加密证书保存参数1------->>" + CipherEquipmentID);
            LogHelper.d(TAG, "------加密证书保存参数2------->>" + containerId);
            String sigTag = BaseService.getSigCertTag(appID, CipherEquipmentID, containerId);
            AgentSettingsUtil.setmCert(mContext, signCertW, sigTag);
            String signCert = getCert(Variables.appId, 0, containerId);
            LogHelper.d(TAG, "------加密证书保存参数3------->>" + signCert);
        }

        return resultCode;
    }


}
