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

/**
 * SecuritySDKService built on BaseService and CryptographicLib. Results are plain int codes where
 * 0 means success and negative values are errors, or ResultVo objects carrying such a code.
 * Certificates are kept in the settings store under tags built from appId, cipherEquipmentId and
 * containerId.
 */
public class SecuritySDKServiceNormalImpl implements SecuritySDKService {
    private static CryptographicLib mCore; //密码核心组件
    private static int mResult;
    private String TAG = "SecuritySDKServiceNormalImpl";
    private Context mContext;
    BaseService base = null;
    private int Base64Type = 2;
    private static boolean hasInit = false;

    @Override
    public int verifySigBySM2Pubkey(int algType, byte[] pSig, byte[] pPublicKey, byte[] pSrc) {
        // Any null argument returns -3 before base is touched.
        if ((pPublicKey != null) && (pSrc != null) && (pSig != null)) {
            byte[] sm2pubkey = new byte[64];
            // A 91-byte key holds the 64 key bytes after a 27-byte prefix, so only its last 64
            // bytes are kept. A 64-byte key is used as is, and any other length returns -3.
            if (pPublicKey.length == 91) {
                System.arraycopy(pPublicKey, 0 + 27, sm2pubkey, 0, 64);
            } else if (pPublicKey.length == 64) {
                System.arraycopy(pPublicKey, 0, sm2pubkey, 0, 64);
            } else {
                mResult = -3;
                GetLog.ShowLog(TAG, "public key length is error ", "D");
                return mResult;
            }
            return base.verifySigBySM2Pubkey(algType, pSig, sm2pubkey, pSrc);
        } else {
            mResult = -3;
            GetLog.ShowLog(TAG, "verifySigBySM2Pubkey params error ", "D");
            return mResult;
        }
    }

    /**
     * 产生密钥对
     */
    @Override
    public ResultVo generateKeyPair(String appId, int algType, String pin, String cipherEquipmentId, String containerId) {
        String[] strParams = new String[]{appId, pin};
        ResultVo resultVo = new ResultVo();
        // Only appId and pin are checked. cipherEquipmentId and containerId go to base unchecked.
        if (!StringUtil.checkNull(strParams)) {
            GetLog.ShowLog(TAG, "params error", "D");
            resultVo.setResultCode(-3);
        } else {
            // A null or empty appId or pin gives -3 and an uninitialised service gives -23. Both
            // are checked before base is used.
            if (!hasInit) {
                resultVo.setResultCode(-23);
            } else {
                resultVo = base.generateKeyPair(appId, algType, pin, cipherEquipmentId, containerId);
            }
        }
        return resultVo;
    }

    @Override
    public ResultVo getContainerIdList(String appId, String devId) {
        return base.getContainerIdList(appId, devId);
    }

    /**
     * Imports the encryption key pair carried in a digital envelope and stores the certificates.
     * The raw PIN is passed to the core.
     */
    @Override
    public int importCertInfo_Sh(String appId, int algType, String cipherEquipmentId, String containerId, String pin,
                                 String signatureCert, String encryptCert, String envelopeEncKey, int encAlgType) {
        // This local shadows the static mResult. Only verifySigBySM2Pubkey writes the static
        // field.
        int mResult = 0;
        LogHelper.d(TAG, "------------->>写入证书开始");
        String[] strParams = new String[]{appId, algType + "", containerId, pin, signatureCert, encAlgType + ""};
        if (!StringUtil.checkNull(strParams)) {
            GetLog.ShowLog(TAG, "params error", "D");
            mResult = -3;
        } else {
            if (!hasInit) {
                mResult = -23;
            } else {
                // On failure the code from checkPin is returned unchanged, and nothing is imported
                // or saved.
                if (checkPin(pin, containerId).getResultCode() != 0) {
                    mResult = checkPin(pin, containerId).getResultCode();
                } else {
                    // The core library is created lazily and shared by all instances through the
                    // static field.
                    if (mCore == null) {
                        mCore = CryptographicFactory.getCryLib();
                    }
                    // With no encryption certificate, no key pair is imported and only the
                    // signature certificate is saved.
                    if (("".equals(encryptCert)) || (encryptCert == null)) {
                    } else {
                        if (encAlgType == 206) {//SM1
                            LogHelper.d(TAG, "------------->>SM1");
                            // An empty or null envelope skips the import, yet the encryption
                            // certificate is still saved below.
                            if (("".equals(envelopeEncKey)) || (envelopeEncKey == null)) {
                            } else {
                                byte tempKey[] = base.GetSymKeyFromEnvelope(pin,algType, Base64.decode(envelopeEncKey.getBytes(), Base64Type),containerId);
                                if(tempKey == null){
                                    LogHelper.d(TAG, "没有秘钥");
                                    return -9999;
                                }
                                int tLength = tempKey.length;
                                LogHelper.d(TAG, "长度：" + tLength);
                                // A result of three bytes or fewer is not key material. Its first
                                // byte is a core status that is mapped to a result code.
                                if (tLength <= 3) {//返回值需判断
                                    LogHelper.d(TAG, "错误了：" + tempKey[0]);
                                    return ResultUtil.CoreComponentResultCheck(tempKey[0]);
                                }
                                // The last byte of tempKey gives the symmetric key length n.
                                // Rejecting n below 0 (bytes above 127 read as negative) or above
                                // tLength - 1 keeps both slices below in bounds.
                                if (tempKey[tLength - 1] < 0 || tempKey[tLength - 1] > tLength - 1) {
                                    LogHelper.d(TAG, "没有秘钥");
                                    return -9999;
                                }
                                //得到对称密钥
                                byte[] symkeyByte = new byte[tempKey[tLength - 1]];
                                for (int i = 0; i < tempKey[tLength - 1]; i++) {
                                    symkeyByte[i] = tempKey[i];
                                }
                                //得到对称密钥密文
                                int count = 0;
                                byte[] symkeyMWByte = new byte[tLength - 1 - tempKey[tLength - 1]];
                                for (int i = tempKey[tLength - 1]; i < tLength - 1; i++) {
                                    symkeyMWByte[count] = tempKey[i];
                                    count++;
                                }
                                String symkey = Base64.encodeToString(symkeyByte, Base64Type);
                                String symkeyMW = Base64.encodeToString(symkeyMWByte, Base64Type);
                                LogHelper.d(TAG, "对称秘钥：***");
                                LogHelper.d(TAG, "密文：" + symkeyMW);
                                //去签名证书里的公钥解信封
                                CertInfo certInfo = analysisCert(signatureCert.getBytes());
                                LogHelper.d(TAG, "签名公钥：" + certInfo.getPubkey());
                                String enckeyList = symkeyMW;
                                // The envelope is opened with the signature certificate's public
                                // key, DER-wrapped, not the encryption certificate's key.
                                String decKeyList = base.digitalEnvelopeAnalysis(appId, symkey, Base64.encodeToString(sm2PubKeyDerEncode(Base64.decode(certInfo.getPubkey(), Base64Type)), Base64Type), enckeyList,containerId);
                                if (decKeyList == null) {
                                    LogHelper.d(TAG, "解信封失败：");
                                    return -9998;
                                }
                                LogHelper.d(TAG, "成功解信封");
                                // Once the envelope is opened, the key pair is imported with type
                                // 202 whatever encAlgType was.
                                mResult = mCore.ImportP7StructureEncKeyPair(pin, algType, Base64.decode(encryptCert.getBytes(), Base64Type),
                                        Base64.decode(decKeyList.getBytes(), Base64Type), containerId, 202);
                                if (mResult != 0) {
                                    return mResult;
                                }
                            }
                        } else if (encAlgType == 202) {//SM4
                            LogHelper.d(TAG, "------------->>SM4");
                            if (("".equals(envelopeEncKey)) || (envelopeEncKey == null)) {

                            } else {
                                mResult = mCore.ImportP7StructureEncKeyPair(pin, algType, Base64.decode(encryptCert.getBytes(), Base64Type),
                                        Base64.decode(envelopeEncKey.getBytes(), Base64Type), containerId, encAlgType);
                                if (mResult != 0) {
                                    return mResult;
                                }
                            }
                        } else if (encAlgType == 201) {//AES
                            LogHelper.d(TAG, "------------->>AES");
                            if (("".equals(envelopeEncKey)) || (envelopeEncKey == null)) {

                            } else {
                                mResult = mCore.ImportP7StructureEncKeyPair(pin, encAlgType, Base64.decode(encryptCert.getBytes(), Base64Type),
                                        Base64.decode(envelopeEncKey.getBytes(), Base64Type), containerId, encAlgType);
                                if (mResult != 0) {
                                    return mResult;
                                }
                            }
                        } else {//其他算法暂不支持
                            // Any encAlgType other than 206, 202 or 201 returns -301 before either
                            // certificate is saved.
                            return -301;
                        }
                        //保存加密证书到配置文件
                        String encTag = BaseService.getEncryptCertTag(appId, cipherEquipmentId, containerId);
                        AgentSettingsUtil.setmCert(mContext, encryptCert, encTag);
                    }
                    //保存签名证书到配置文件
                    String signTag = BaseService.getSigCertTag(appId, cipherEquipmentId, containerId);
                    // The signature certificate is written last and mResult is reset to 0.
                    // Reaching here means success.
                    AgentSettingsUtil.setmCert(mContext, signatureCert, signTag);
                    mResult = 0;
                }
            }
        }
        return mResult;
    }


    /**
     * Same flow as importCertInfo_Sh, but the core receives a hashed PIN. For 202 and 201 the
     * certificate is decoded straight from the string.
     */
    @Override
    public int importCertInfo(String appId, int algType, String cipherEquipmentId, String containerId, String pin,
                              String signatureCert, String encryptCert, String envelopeEncKey, int encAlgType) {
        int mResult = 0;
        LogHelper.d(TAG, "------------->>写入证书开始");
        String[] strParams = new String[]{appId, algType + "", containerId, pin, signatureCert, encAlgType + ""};
        // With no encryption certificate, the init and PIN checks are both skipped and only the
        // signature certificate is stored.
        if (!("".equals(encryptCert)) && encryptCert != null) {
            //解析加密公钥
            CertInfo certInfo = analysisCert(encryptCert.getBytes());
            LogHelper.d(TAG, "加密证书公钥：" + certInfo.getPubkey());
            //加公钥头
            byte[] XY = Base64.decode(certInfo.getPubkey(), Base64Type);
            byte[] deEncode = sm2PubKeyDerEncode(XY);
            String headEncode = Base64.encodeToString(deEncode, Base64Type);
            LogHelper.d(TAG, "加头公钥：" + headEncode);
            if (!StringUtil.checkNull(strParams)) {
                GetLog.ShowLog(TAG, "params error", "D");
                mResult = -3;
            } else {
                if (!hasInit) {
                    mResult = -23;
                } else {
                    if (checkPin(pin, containerId).getResultCode() != 0) {
                        mResult = checkPin(pin, containerId).getResultCode();
                    } else {
                        if (mCore == null) {
                            mCore = CryptographicFactory.getCryLib();
                        }
                        // This variant gives the core a Base64 hash of the PIN rather than the PIN
                        // itself. Every core call below must get pinNew so that both sides match.
                        byte[] pinHash = getHash(301, pin.getBytes());
                        String pinNew = Base64.encodeToString(pinHash, 2);
                        if (("".equals(encryptCert)) || (encryptCert == null)) {
                        } else {
                            if (encAlgType == 206) {//SM1
                                LogHelper.d(TAG, "------------->>SM1");
                                if (("".equals(envelopeEncKey)) || (envelopeEncKey == null)) {
                                } else {
                                    byte tempKey[] = base.GetSymKeyFromEnvelope(pinNew,algType, Base64.decode(envelopeEncKey.getBytes(), Base64Type),containerId);
                                    if(tempKey == null){
                                        LogHelper.d(TAG, "没有秘钥");
                                        return -9999;
                                    }
                                    int tLength = tempKey.length;
                                    LogHelper.d(TAG, "长度：" + tLength);
                                    // A result of three bytes or fewer carries a core status in
                                    // its first byte instead of key material.
                                    if (tLength <= 3) {//返回值需判断
                                        LogHelper.d(TAG, "错误了：" + tempKey[0]);
                                        return ResultUtil.CoreComponentResultCheck(tempKey[0]);
                                    }
                                    if (tempKey[tLength - 1] < 0 || tempKey[tLength - 1] > tLength - 1) {
                                        LogHelper.d(TAG, "没有秘钥");
                                        return -9999;
                                    }
                                    //得到对称密钥
                                    byte[] symkeyByte = new byte[tempKey[tLength - 1]];
                                    for (int i = 0; i < tempKey[tLength - 1]; i++) {
                                        symkeyByte[i] = tempKey[i];
                                    }
                                    //得到对称密钥密文
                                    int count = 0;
                                    byte[] symkeyMWByte = new byte[tLength - 1 - tempKey[tLength - 1]];
                                    for (int i = tempKey[tLength - 1]; i < tLength - 1; i++) {
                                        symkeyMWByte[count] = tempKey[i];
                                        count++;
                                    }
                                    String symkey = Base64.encodeToString(symkeyByte, Base64Type);
                                    String symkeyMW = Base64.encodeToString(symkeyMWByte, Base64Type);
                                    LogHelper.d(TAG, "对称秘钥：***");
                                    LogHelper.d(TAG, "密文：" + symkeyMW);
                                    //去签名证书里的公钥解信封
                                    certInfo = analysisCert(signatureCert.getBytes());
                                    LogHelper.d(TAG, "加密证书公钥：" + certInfo.getPubkey());
                                    String enckeyList = symkeyMW;
                                    String decKeyList = base.digitalEnvelopeAnalysis(appId,symkey, Base64.encodeToString(sm2PubKeyDerEncode(Base64.decode(certInfo.getPubkey(), Base64Type)), Base64Type), enckeyList,containerId);
                                    if (decKeyList == null) {
                                        LogHelper.d(TAG, "解信封失败：");
                                        return -9998;
                                    }
                                    LogHelper.d(TAG, "成功解信封");
                                    // This variant passes the DER-wrapped encryption public key
                                    // built at the top, not the decoded certificate.
                                    mResult = mCore.ImportP7StructureEncKeyPair(pinNew, algType, deEncode,
                                            Base64.decode(decKeyList.getBytes(), Base64Type), containerId, 202);
                                    if (mResult != 0) {
                                        return mResult;
                                    }
                                }
                            } else if (encAlgType == 202) {//SM4
                                LogHelper.d(TAG, "------------->>SM4");
                                if (("".equals(envelopeEncKey)) || (envelopeEncKey == null)) {

                                } else {
                                    mResult = mCore.ImportP7StructureEncKeyPair(pinNew, algType, Base64.decode(encryptCert, Base64Type),
                                            Base64.decode(envelopeEncKey.getBytes(), Base64Type), containerId, encAlgType);
                                    if (mResult != 0) {
                                        return mResult;
                                    }
                                }
                            } else if (encAlgType == 201) {//AES
                                LogHelper.d(TAG, "------------->>AES");
                                if (("".equals(envelopeEncKey)) || (envelopeEncKey == null)) {

                                } else {
                                    mResult = mCore.ImportP7StructureEncKeyPair(pinNew, encAlgType, Base64.decode(encryptCert, Base64Type),
                                            Base64.decode(envelopeEncKey.getBytes(), Base64Type), containerId, encAlgType);
                                    if (mResult != 0) {
                                        return mResult;
                                    }
                                }
                            } else {//其他算法暂不支持
                                return -301;
                            }
                            //保存加密证书到配置文件
                            String encTag = BaseService.getEncryptCertTag(appId, cipherEquipmentId, containerId);
                            AgentSettingsUtil.setmCert(mContext, encryptCert, encTag);
                        }
                        //保存签名证书到配置文件
                        String signTag = BaseService.getSigCertTag(appId, cipherEquipmentId, containerId);
                        AgentSettingsUtil.setmCert(mContext, signatureCert, signTag);
                        mResult = 0;
                    }
                }
            }
        } else {
            if (!StringUtil.checkNull(strParams)) {
                GetLog.ShowLog(TAG, "params error", "D");
                mResult = -3;
            } else {
                //保存签名证书到配置文件
                String signTag = BaseService.getSigCertTag(appId, cipherEquipmentId, containerId);
                AgentSettingsUtil.setmCert(mContext, signatureCert, signTag);
                mResult = 0;
            }
        }
        return mResult;
    }

}
