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

    BaseService base = null;
    private static CryptographicLib mCore;
    private String TAG = "SecuritySDKServiceNormalImpl";
    private static boolean hasInit = false;
    private Context mContext;
    private int Base64Type = 2;

    @Override
    public int importCertInfo(String appID, int algorithm, int mod, byte[] IV, String CipherEquipmentID,
                              String containerId, String pin, String signatureCert,
                              String encryptCert, String EncryptedPrivateKey, int synAlgorithm,
                              String encryptKeyType, String encCertPin) {
        LogHelper.d(TAG, "------------->>写入证书开始");
        String certSignature = signatureCert;
        int rv = -9999;
        // 逻辑判断，有加密证书
        if (!"".equals(encryptCert)) {
            LogHelper.d(TAG, "加密证书：" + encryptCert);
            CertInfo cert = analysisCert(encryptCert.getBytes());
            LogHelper.d(TAG, "加密证书公钥：" + cert.getPubkey());
            // 判断参数是否为空
            if (!StringUtil.checkNull(new String[]{appID, "" + algorithm, containerId, pin, signatureCert, "" + synAlgorithm})) {
                GetLog.ShowLog(TAG, "params error", "D");
                rv = -3;
                return rv;
            }
            // 判断是否已初始化
            else if (!hasInit) {
                rv = -23;
                return rv;
            }
            // 验证pin码
            else if (checkPin(pin, containerId).getResultCode() != 0) {
                rv = checkPin(pin, containerId).getResultCode();
                return rv;
            }
            // 导入证书
            else {
                // new出密码设备操作类
                if (mCore == null) {
                    mCore = CryptographicFactory.getCryLib();
                }
                // PIN码的摘要
                byte[] digest = getHash(301, pin.getBytes());
                String base64PINHash1 = Base64.encodeToString(digest, 2);

                // 逻辑判断，有加密证书
                if (!"".equals(encryptCert) && encryptCert != null) {
                    // 对称算法为SM1
                    if (synAlgorithm == 206) {
                        LogHelper.d(TAG, "------------->>SM1");
                        LogHelper.d(TAG, "------------->>EncryptedPrivateKey" + EncryptedPrivateKey);
                        // 判断对称密钥是否为空
                        if ("".equals(EncryptedPrivateKey) || EncryptedPrivateKey == null || "encKey_pfx".equals(encryptKeyType)) {
                            if (encryptKeyType.endsWith("encKey_pfx")) {
                                LogHelper.d(TAG, "------------->>pfx/p12文件");
                                byte[] encCert_p12 = new byte[8192];
                                Integer intEnCertLen_P12 = new Integer(8192);
                                LogHelper.d(TAG, "---------->>algorithm: " + algorithm);
                                LogHelper.d(TAG, "---------->>encrypt: " + encryptCert);
                                LogHelper.d(TAG, "---------->>encCertPin: ***");
                                LogHelper.d(TAG, "---------->>containerId: " + containerId);
                                LogHelper.d(TAG, "---------->>encCert_p12: " + encCert_p12);
                                LogHelper.d(TAG, "---------->>encCertLen_p12: " + intEnCertLen_P12);
                                int ret = mCore.ImportP12StructureEncKeyPair(base64PINHash1, algorithm, Base64.decode(encryptCert.getBytes(), Base64Type), Base64.decode(encCertPin.getBytes(), Base64Type), containerId, encCert_p12, intEnCertLen_P12);
                                LogHelper.d(TAG, "------开始调用p12导入结果------->>" + ret);
                                if (ret != 0) {
                                    return ret;
                                }
                                byte[] resp = new byte[intEnCertLen_P12];
                                System.arraycopy(encCert_p12, 0, resp, 0, intEnCertLen_P12);
                                LogHelper.d(TAG, "------开始调用p12导入结果------->>" + new String(resp));
                                encryptCert = new String(Base64.encode(resp, Base64Type));
                            } else {
                                GetLog.ShowLog(TAG, "params error---EncryptedPrivateKey" + EncryptedPrivateKey, "D");
                                rv = -3;
                                LogHelper.d(TAG, "params error---EncryptedPrivateKey");
                                return rv;
                            }
                        } else {
                            LogHelper.d(TAG, "------------->>SM1in");
                            LogHelper.d(TAG, "------------->>SM1in" + encryptKeyType);
                            byte[] result = null;
                            // 是否为国密P7结构
                            if (encryptKeyType.endsWith("encKey_p7")) {
                                result = base.GetSM1KeyFromP7Structure(base64PINHash1, algorithm, Base64.decode(EncryptedPrivateKey.getBytes(), Base64Type), containerId);
                                LogHelper.d(TAG, "encKey_p7" + result);
                            } else if (encryptKeyType.endsWith("encKey_gb")) {
                                // 从数字信封中获取对称密钥
                                result = base.GetSymKeyFromEnvelope(base64PINHash1, algorithm, Base64.decode(EncryptedPrivateKey.getBytes(), Base64Type), containerId);
                                LogHelper.d(TAG, "encKey_gb" + result);
                            }
                            if (result == null) {
                                LogHelper.d(TAG, "没有秘钥");
                                return -9999;
                            }
                            int hhhh = result.length;
                            LogHelper.d(TAG, "长度：" + hhhh);
                            if (hhhh <= 3) {
                                LogHelper.d(TAG, "错误了：" + result[0]);
                                return ResultUtil.CoreComponentResultCheck(result[0]);
                            }
                            // 对称密钥（最后一个字节为其长度）
                            if (result[hhhh - 1] < 0 || result[hhhh - 1] > hhhh - 1) {
                                LogHelper.d(TAG, "秘钥长度错误");
                                return -9999;
                            }
                            byte[] symmetricKey = new byte[result[hhhh - 1]];
                            for (int i = 0; i < result[hhhh - 1]; i++) {
                                symmetricKey[i] = result[i];
                            }
                            // 密文
                            byte[] CipherEnvelopedData = new byte[hhhh - 1 - result[hhhh - 1]];
                            int p = 0;
                            for (int i = result[hhhh - 1]; i < hhhh - 1; i++) {
                                CipherEnvelopedData[p] = result[i];
                                p++;
                            }
                            String symmetricKeySM1 = Base64.encodeToString(symmetricKey, Base64Type);
                            String CipherEnvelopedDataSM1 = Base64.encodeToString(CipherEnvelopedData, Base64Type);
                            LogHelper.d(TAG, "对称秘钥：***");
                            LogHelper.d(TAG, "密文：" + CipherEnvelopedDataSM1);
                            // 读取签名证书的公钥
                            CertInfo key = analysisCert(certSignature.getBytes());
                            LogHelper.d(TAG, "加密证书公钥：" + key.getPubkey());
                            String envelope = base.digitalEnvelopeAnalysis(appID, symmetricKeySM1,
                                    Base64.encodeToString(sm2PubKeyDerEncode(Base64.decode(key.getPubkey(), Base64Type)), Base64Type),
                                    CipherEnvelopedDataSM1, containerId);
                            String res = envelope;
                            if (res == null) {
                                LogHelper.d(TAG, "解信封失败：");
                                return -9998;
                            }
                            LogHelper.d(TAG, "成功解信封");
                            int ret = -9998;
                            byte[] enCodedPrivateKey_p7 = sm2PubKeyDerEncode(Base64.decode(key.getPubkey(), Base64Type));
                            if (encryptKeyType.endsWith("encKey_p7")) {
                                // 导入P7结构的密钥对
                                ret = mCore.ImportP7StructureEncKeyPair(base64PINHash1, algorithm, enCodedPrivateKey_p7, Base64.decode(res.getBytes(), Base64Type), containerId, 202);
                                LogHelper.d(TAG, "mCore.ImportP7导入" + ret);
                            } else if (encryptKeyType.endsWith("encKey_gb")) {
                                // 导入国密结构的密钥对
                                LogHelper.d(TAG, "mCore.ImportGM导入sm1");
                                ret = mCore.ImportP7StructureEncKeyPair(base64PINHash1, algorithm, Base64.decode(encryptCert.getBytes(), Base64Type), Base64.decode(res.getBytes(), Base64Type), containerId, 202);
                                LogHelper.d(TAG, "mCore.ImportGM导入" + ret);
                            }
                            if (ret != 0) {
                                rv = ret;
                                return rv;
                            }
                        }
                    } else if (synAlgorithm == 202) {
                        LogHelper.d(TAG, "------------->>SM4");
                        LogHelper.d(TAG, "------EncryptedPrivateKey------->>" + EncryptedPrivateKey);
                        LogHelper.d(TAG, "------encryptKeyType------->>" + encryptKeyType);
                        // 判断对称密钥是否为空
                        if (!"".equals(EncryptedPrivateKey) && EncryptedPrivateKey != null) {
                            LogHelper.d(TAG, "------encryptKeyType1111------->>" + encryptKeyType);
                            if (encryptKeyType.endsWith("encKey_p7")) {
                                LogHelper.d(TAG, "------开始调用p7导入------->>" + "SM4");
                                LogHelper.d(TAG, "------开始调用p7导入------->>" + "新版导入密钥对");
                                rv = mCore.ImportP7StructureEncKeyPair(base64PINHash1, algorithm, mod, IV, Base64.decode(encryptCert, Base64Type), Base64.decode(EncryptedPrivateKey.getBytes(), Base64Type), containerId, synAlgorithm);
                                LogHelper.d(TAG, "------开始调用p7导入结果------->>" + rv);
                                if (rv != 0) {
                                    return rv;
                                }
                            } else if (encryptKeyType.endsWith("encKey_gb")) {
                                rv = mCore.ImportGMStructureEncKeyPair(base64PINHash1, algorithm, mod, IV, Base64.decode(encryptCert, Base64Type), Base64.decode(EncryptedPrivateKey.getBytes(), Base64Type), containerId, synAlgorithm);
                                if (rv != 0) {
                                    return rv;
                                }
                            } else if (encryptKeyType.endsWith("encKey_pfx")) {
                                byte[] encCert_p12 = new byte[8192];
                                Integer intEnCertLen_P12 = new Integer(8192);
                                //导入密钥对
                                int ret = mCore.ImportP12StructureEncKeyPair(base64PINHash1, algorithm, Base64.decode(encryptCert.getBytes(), Base64Type), Base64.decode(encCertPin.getBytes(), Base64Type), containerId, encCert_p12, intEnCertLen_P12);
                                LogHelper.d(TAG, "------开始调用p12导入结果------->>" + ret);
                            } else {
                                rv = -301;
                                return rv;
                            }
                        }
                    } else if (synAlgorithm == 201 || synAlgorithm == 203) {
                        LogHelper.d(TAG, "------------->>AES");
                        if ("".equals(EncryptedPrivateKey) || EncryptedPrivateKey == null) {

                        } else if (encryptKeyType.endsWith("encKey_p7")) {
                            LogHelper.d(TAG, "------------->>AES--------encKey_p7");
                            rv = mCore.ImportP7StructureEncKeyPair(base64PINHash1, algorithm, mod, IV, Base64.decode(encryptCert, Base64Type), Base64.decode(EncryptedPrivateKey.getBytes(), Base64Type), containerId, synAlgorithm);
                            if (rv != 0) {
                                return rv;
                            }
                        } else if (encryptKeyType.endsWith("encKey_gb")) {
                            rv = mCore.ImportGMStructureEncKeyPair(base64PINHash1, algorithm, mod, IV, Base64.decode(encryptCert, Base64Type), Base64.decode(EncryptedPrivateKey.getBytes(), Base64Type), containerId, synAlgorithm);
                            if (rv != 0) {
                                return rv;
                            }
                        } else if (encryptKeyType.endsWith("encKey_pfx")) {
                        }
                    } else {
                        rv = -301;
                        return rv;
                    }
                    // 保存加密证书
                    String encryptCert_tag = BaseService.getEncryptCertTag(appID, CipherEquipmentID, containerId);
                    LogHelper.d(TAG, "------加密证书保存标签------->>" + encryptCert_tag);
                    LogHelper.d(TAG, "------加密证书保存参数1------->>" + encryptCert);
                    LogHelper.d(TAG, "------加密证书保存参数2------->>" + mContext);
                    AgentSettingsUtil.setmCert(mContext, encryptCert, encryptCert_tag);

                    LogHelper.d(TAG, "------加密证书保存参数5------->>");
                    String signaturecert = getCert(Variables.appId, 1, containerId);
                    LogHelper.d(TAG, "------加密证书保存参数6------->>");
                    String encryptcert = getCert(Variables.appId, 0, containerId);
                    LogHelper.d(TAG, "------加密证书保存参数3------->>" + signaturecert);
                    LogHelper.d(TAG, "------加密证书保存参数4------->>" + encryptcert);

                }
                String sigCert_tag = BaseService.getSigCertTag(appID, CipherEquipmentID, containerId);
                AgentSettingsUtil.setmCert(mContext, certSignature, sigCert_tag);
                rv = 0;
            }
        } else {
            if (!StringUtil.checkNull(new String[]{appID, "" + algorithm, containerId, pin, certSignature, "" + synAlgorithm})) {
                GetLog.ShowLog(TAG, "params error", "D");
                return -3;
            } else {
                LogHelper.d(TAG, "------加密证书保存标签------->>" + appID);
                LogHelper.d(TAG, "------加密证书保存参数1------->>" + CipherEquipmentID);
                LogHelper.d(TAG, "------加密证书保存参数2------->>" + containerId);
                String signCert_tag = BaseService.getSigCertTag(appID, CipherEquipmentID, containerId);
                AgentSettingsUtil.setmCert(mContext, certSignature, signCert_tag);

                String signaturecert = getCert(Variables.appId, 0, containerId);
                LogHelper.d(TAG, "------加密证书保存参数3------->>" + signaturecert);
                rv = 0;
            }
        }
        return rv;
    }

}
