package com.renlelio.www.mobileshieldsdk.common.service.impl;

import android.content.Context;

import com.renlelio.SecureCredential.CoreComponent.Base64;
import com.renlelio.SecureCredential.CoreComponent.CryptographicFactory;
import com.renlelio.SecureCredential.CoreComponent.CryptographicLib;
import com.renlelio.SecureCredential.base.AgentSettingsUtil;
import com.renlelio.SecureCredential.base.BaseService;
import com.renlelio.SecureCredential.util.CertInfo;
import com.renlelio.SecureCredential.util.GetLog;
import com.renlelio.SecureCredential.util.ResultUtil;
import com.renlelio.SecureCredential.util.StringUtil;
import com.renlelio.base.se.LogHelper;
import com.renlelio.www.mobileshieldsdk.common.service.SecuritySDKService;
import com.renlelio.www.mobileshieldsdk.constant.Variables;

public class SecuritySDKServiceNormalImpl implements SecuritySDKService {
    private static CryptographicLib mCore = null;
    private static boolean hasInit = false;
    private String TAG = "SecuritySDKServiceNormalImpl";
    BaseService base = null;
    private Context mContext;
    private int Base64Type = 2;

    /**
     * 导入证书数据
     *
     * @param appId                应用ID
     * @param algorithm            算法
     * @param cipherType           密码设备
     * @param containerId          容器ID
     * @param pin                  PIN码
     * @param signatureCert        签名证书
     * @param encryptCert          加密证书
     * @param EncryptedPrivateKey  加密私钥
     * @param synAlgorithm         对称算法
     * @param encryptKeyType       加密密钥类型
     * @param encCertPin           加密证书PIN码
     * @param mode                 模式
     * @return 结果码，0 表示成功
     */
    @Override
    public int importCertInfo(String appId, int algorithm, String cipherType, String containerId, String pin, String signatureCert, String encryptCert,
                              String EncryptedPrivateKey,int synAlgorithm, String encryptKeyType, String encCertPin,String mode) {
        LogHelper.d(TAG, "------------->>写入证书开始");
        String sig_cert = signatureCert;
        String encrypt = encryptCert;
        int rtn=0;
        String[] params = {appId, algorithm + "", containerId, pin, signatureCert,synAlgorithm+""};
        if (!"".equals(encryptCert)){
            LogHelper.d(TAG, "加密证书：" + encrypt);
            CertInfo mCertInfo_enc = analysisCert(encrypt.getBytes());
            LogHelper.d(TAG, "加密证书公钥：" + mCertInfo_enc.getPubkey());
            if (false == StringUtil.checkNull(params)) {
                GetLog.ShowLog(TAG, "params error", "D");
                return -3;
            }
            if (!hasInit) {
                return -23;
            }
            if (this.checkPin(pin, containerId).getResultCode() != 0) {
                return this.checkPin(pin, containerId).getResultCode();
            } else {
                if (mCore == null) {
                    mCore = CryptographicFactory.getCryLib();
                }

                byte[] asPin = pin.getBytes();
                byte bAsPinHash[] = getHash(301, asPin);
                String pinHash = Base64.encodeToString(bAsPinHash, 2);
                //加密证书不为空
                if (!"".equals(encryptCert) && encryptCert != null) {
                    if (synAlgorithm==206) {
                        LogHelper.d(TAG, "------------->>SM1");
                        LogHelper.d(TAG, "------------->>EncryptedPrivateKey" + EncryptedPrivateKey);
                        if (!"".equals(EncryptedPrivateKey) && EncryptedPrivateKey != null && !"encKey_pfx".equals(encryptKeyType)) {
                            LogHelper.d(TAG, "------------->>SM1in");
                            LogHelper.d(TAG, "------------->>SM1in" + encryptKeyType);
                            byte[] b64edId;
                            if (encryptKeyType.endsWith("encKey_p7")) {
                                b64edId = base.GetSM1KeyFromP7Structure(pinHash, algorithm, Base64.decode(EncryptedPrivateKey.getBytes(), Base64Type), containerId);
                                LogHelper.d(TAG, "encKey_p7" + b64edId);
                            } else if (encryptKeyType.endsWith("encKey_gb")) {
                                b64edId = base.GetSymKeyFromEnvelope(pinHash, algorithm, Base64.decode(EncryptedPrivateKey.getBytes(), Base64Type), containerId);
                                LogHelper.d(TAG, "encKey_gb" + b64edId);
                            } else {
                                b64edId = null;
                            }
                            if (b64edId == null) {
                                LogHelper.d(TAG, "没有秘钥");
                                return -9999;
                            }
                            int b64edId_len = b64edId.length;
                            LogHelper.d(TAG, "长度：" + b64edId_len);
                            if (b64edId_len <= 3) {
                                LogHelper.d(TAG, "错误了：" + b64edId[0]);
                                return ResultUtil.CoreComponentResultCheck(b64edId[0]);
                            }
                            // 最后一个字节为对称密钥长度，其前为对称密钥，其后至末尾前为密文
                            int symKeyLen = b64edId[b64edId_len - 1];
                            if (symKeyLen < 0 || symKeyLen > b64edId_len - 1) {
                                LogHelper.d(TAG, "没有秘钥");
                                return -9999;
                            }
                            byte[] symKey = new byte[symKeyLen];
                            for (int index = 0; index < symKeyLen; index++) {
                                symKey[index] = b64edId[index];
                            }
                            byte[] byteEnc = new byte[b64edId_len - 1 - symKeyLen];
                            int j = 0;
                            for (int index = symKeyLen; index < b64edId_len - 1; index++) {
                                byteEnc[j] = b64edId[index];
                                j++;
                            }
                            String symKey_base64 = Base64.encodeToString(symKey, Base64Type);

                            String byteEnc_base64 = Base64.encodeToString(byteEnc, Base64Type);
                            LogHelper.d(TAG, "对称秘钥长度：" + symKey.length);
                            LogHelper.d(TAG, "密文：" + byteEnc_base64);
                            CertInfo mCertInfo_sign = analysisCert(sig_cert.getBytes());
                            LogHelper.d(TAG, "加密证书公钥：" + mCertInfo_sign.getPubkey());
                            String enveDec = base.digitalEnvelopeAnalysis(appId, symKey_base64, Base64.encodeToString(sm2PubKeyDerEncode(Base64.decode(mCertInfo_sign.getPubkey(), Base64Type)), Base64Type), byteEnc_base64, containerId);
                            if (enveDec == null) {
                                LogHelper.d(TAG, "解信封失败：");
                                return -9998;
                            }
                            LogHelper.d(TAG, "成功解信封");
                            rtn=-9998;
                            byte[] pubkey = sm2PubKeyDerEncode(Base64.decode(mCertInfo_sign.getPubkey(), Base64Type));
                            if (encryptKeyType.endsWith("encKey_p7")) {
                                rtn = mCore.ImportP7StructureEncKeyPair(pinHash, algorithm, pubkey, Base64.decode(enveDec.getBytes(), Base64Type), containerId, 202);
                                LogHelper.d(TAG, "mCore.ImportP7导入" + rtn);
                            } else if (encryptKeyType.endsWith("encKey_gb")) {
                                LogHelper.d(TAG, "mCore.ImportGM导入sm1");
                                rtn = mCore.ImportP7StructureEncKeyPair(pinHash, algorithm, Base64.decode(encrypt.getBytes(), Base64Type), Base64.decode(enveDec.getBytes(), Base64Type), containerId, 202);
                                LogHelper.d(TAG, "mCore.ImportGM导入" + rtn);
                            }
                            if (rtn != 0) {
                                return rtn;
                            }
                        } else {
                            if (encryptKeyType.endsWith("encKey_pfx")){
                                LogHelper.d(TAG, "------------->>pfx/p12文件");
                                byte[] encCert_p12 = new byte[8192];
                                Integer encCertLen_p12 = new Integer(8192);
                                LogHelper.d(TAG, "---------->>algorithm: "+algorithm);
                                LogHelper.d(TAG, "---------->>encrypt: "+encrypt);
                                LogHelper.d(TAG, "---------->>containerId: "+containerId);
                                LogHelper.d(TAG, "---------->>encCert_p12: "+encCert_p12);
                                LogHelper.d(TAG, "---------->>encCertLen_p12: "+encCertLen_p12);
                                rtn=mCore.ImportP12StructureEncKeyPair(pinHash, algorithm, Base64.decode(encrypt.getBytes(), Base64Type),Base64.decode(encCertPin.getBytes(), Base64Type), containerId,encCert_p12,encCertLen_p12);
                                LogHelper.d(TAG, "------开始调用p12导入结果------->>" + rtn);
                                if(rtn!=0){
                                    return rtn;
                                }
                                byte[] encCert_p12_01 = new byte[encCertLen_p12];
                                System.arraycopy(encCert_p12, 0, encCert_p12_01, 0, encCertLen_p12);
                                LogHelper.d(TAG, "------开始调用p12导入结果------->>" + new String(encCert_p12_01));
                                encrypt =new String(Base64.encode(encCert_p12_01, Base64Type));
                            }else {
                                GetLog.ShowLog(TAG, "params error---EncryptedPrivateKey" + EncryptedPrivateKey, "D");
                                LogHelper.d(TAG, "params error---EncryptedPrivateKey");
                                return -3;
                            }
                        }
                    } else if (synAlgorithm==202) {
                        LogHelper.d(TAG, "------------->>SM4");
                        LogHelper.d(TAG, "------EncryptedPrivateKey------->>" + EncryptedPrivateKey);
                        LogHelper.d(TAG, "------encryptKeyType------->>" + encryptKeyType);
                        if (!"".equals(EncryptedPrivateKey) && EncryptedPrivateKey != null) {
                            LogHelper.d(TAG, "------encryptKeyType1111------->>" + encryptKeyType);
                            if (encryptKeyType.endsWith("encKey_p7")) {
                                LogHelper.d(TAG, "------开始调用p7导入------->>SM4" );
                                rtn = mCore.ImportP7StructureEncKeyPair(pinHash, algorithm, Base64.decode(encrypt, Base64Type), Base64.decode(EncryptedPrivateKey.getBytes(), Base64Type), containerId,synAlgorithm );
                                LogHelper.d(TAG, "------开始调用p7导入结果------->>" + rtn);
                                if (rtn != 0) {
                                    return rtn;
                                }
                            } else if (encryptKeyType.endsWith("encKey_gb")) {
                                rtn = mCore.ImportGMStructureEncKeyPair(pinHash, algorithm, Base64.decode(encrypt, Base64Type), Base64.decode(EncryptedPrivateKey.getBytes(), Base64Type), containerId, synAlgorithm);
                                if (rtn != 0) {
                                    return rtn;
                                }
                            } else if (encryptKeyType.endsWith("encKey_pfx")) {
                                byte[] encCert = new byte[8192];
                                Integer encCertLen = new Integer(8192);
                                rtn = mCore.ImportP12StructureEncKeyPair(pinHash, algorithm, Base64.decode(encrypt.getBytes(), Base64Type),Base64.decode(encCertPin.getBytes(), Base64Type), containerId,encCert,encCertLen );
                                LogHelper.d(TAG, "------开始调用p12导入结果------->>" + rtn);
                            } else {
                                return -301;
                            }
                        }
                    } else if (synAlgorithm==201 || synAlgorithm==203) {
                        LogHelper.d(TAG, "------------->>AES");
                        if (!"".equals(EncryptedPrivateKey) && EncryptedPrivateKey != null) {
                            if (encryptKeyType.endsWith("encKey_p7")) {
                                rtn = mCore.ImportP7StructureEncKeyPair(pinHash, algorithm, Base64.decode(encrypt, Base64Type), Base64.decode(EncryptedPrivateKey.getBytes(), Base64Type), containerId,synAlgorithm );
                                if (rtn != 0) {
                                    return rtn;
                                }
                            } else if (encryptKeyType.endsWith("encKey_gb")) {
                                rtn = mCore.ImportGMStructureEncKeyPair(pinHash, algorithm, Base64.decode(encrypt, Base64Type), Base64.decode(EncryptedPrivateKey.getBytes(), Base64Type), containerId, synAlgorithm);
                                if (rtn != 0) {
                                    return rtn;
                                }
                            } else if (encryptKeyType.endsWith("encKey_pfx")) {
                            }
                        }
                    } else {
                        return -301;
                    }
                    String alisa = BaseService.getEncryptCertTag(appId, cipherType, containerId);
                    LogHelper.d(TAG, "------加密证书保存标签------->>" + alisa);
                    LogHelper.d(TAG, "------加密证书保存参数1------->>" + encrypt);
                    LogHelper.d(TAG, "------加密证书保存参数2------->>" + mContext);
                    AgentSettingsUtil.setmCert(mContext, encrypt, alisa);
                    String signCert = getCert(Variables.appId, 1, containerId);
                    String Cert = getCert(Variables.appId, 0, containerId);
                    LogHelper.d(TAG,"------加密证书保存参数3------->>" +signCert);
                    LogHelper.d(TAG,"------加密证书保存参数4------->>" +Cert);
                }
                String alisa = BaseService.getSigCertTag(appId, cipherType, containerId);
                AgentSettingsUtil.setmCert(mContext, sig_cert, alisa);
                rtn = 0;
            }
        } else {
            if (false == StringUtil.checkNull(params)) {
                GetLog.ShowLog(TAG, "params error", "D");
                return -3;
            }

            LogHelper.d(TAG, "------加密证书保存标签------->>" + appId);
            LogHelper.d(TAG, "------加密证书保存参数1------->>" + cipherType);
            LogHelper.d(TAG, "------加密证书保存参数2------->>" + containerId);
            String alisa = BaseService.getSigCertTag(appId, cipherType, containerId);
            AgentSettingsUtil.setmCert(mContext, sig_cert, alisa);
            String signCert = getCert(Variables.appId, 0, containerId);
            LogHelper.d(TAG,"------加密证书保存参数3------->>" +signCert);
        }

        return rtn;
    }
}
