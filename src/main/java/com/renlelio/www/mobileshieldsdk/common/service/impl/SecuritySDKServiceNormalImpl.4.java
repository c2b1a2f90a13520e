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

public class SecuritySDKServiceNormalImpl implements SecuritySDKService {
    /**
     * 移动密码控件核心组件加解密库
     */
    private static CryptographicLib mCore;
    private static SecuritySDKServiceNormalImpl sdk;
    /**
     * Log
     */
    private String TAG = SecuritySDKServiceNormalImpl.class.getSimpleName();
    BaseService base = null;
    private Context mContext;
    private static boolean hasInit = false;
    private int Base64Type = 2;

    /**
     * 写入证书（德安结构）
     */
    @Override
    public int importCertInfo_DA_ShanDong(String appID, int algorithm, String CipherEquipmentID, String containerId, String pin,
                                          String signatureCert, String encryptCert, String encryptedPrivateKey,int synAlgorithm) {
        LogHelper.d(TAG, "------德安------->>写入证书开始");
        int ir = 0;
        if (encryptCert != null && !"".equals(encryptCert)) {
            CertInfo b = analysisCert(encryptCert.getBytes());
            LogHelper.d(TAG, "加密证书公钥："+b.getPubkey());
            String[] params = new String[]{appID, "" + algorithm, containerId, pin, signatureCert, "" + synAlgorithm};
            if (!StringUtil.checkNull(params)) {
                GetLog.ShowLog(TAG, "params error", "D");
                ir = -3;
            } else {
                //验证安全组件初始化
                if (!hasInit) {
                    ir = -23;
                } else {
                    if (0 != checkPin(pin, containerId).getResultCode()) {
                        ir = checkPin(pin, containerId).getResultCode();
                    } else {
                        if (mCore == null)
                            mCore = CryptographicFactory.getCryLib();
                        byte[] ninHash256 = getHash(301, pin.getBytes());
                        if (encryptCert != null && !"".equals(encryptCert)) {
                            if (synAlgorithm == 202) {
                                String hash = Base64.encodeToString(ninHash256, Base64Type);
                                LogHelper.d(TAG, "------------->>SM4");
                                if (encryptedPrivateKey != null && !"".equals(encryptedPrivateKey)) {
                                    LogHelper.d(TAG, "-----调用德安导入-------->>SM4");
                                    LogHelper.d(TAG, "-----调用德安导入1-------->>SM4");
                                    LogHelper.d(TAG, "-----调用德安导入2-------->>SM4" + algorithm);
                                    LogHelper.d(TAG, "-----调用德安导入3-------->>SM4" + Base64.decode(encryptCert, Base64Type));
                                    LogHelper.d(TAG, "-----调用德安导入4-------->>SM4" + Base64.decode(encryptedPrivateKey.getBytes(), Base64Type));
                                    LogHelper.d(TAG, "-----调用德安导入6-------->>SM4" + containerId);
                                    LogHelper.d(TAG, "-----调用德安导入7-------->>SM4" + synAlgorithm);
                                    ir = mCore.ImportDeAnStructureEncKeyPair(hash, algorithm, Base64.decode(encryptCert, Base64Type), Base64.decode(encryptedPrivateKey.getBytes(), Base64Type), containerId, synAlgorithm);
                                    if (ir != 0) {
                                        return ir;
                                    }
                                }
                            } else if (synAlgorithm == 206) {
                                LogHelper.d(TAG, "------------->>SM1");
                                if (encryptedPrivateKey != null && !"".equals(encryptedPrivateKey)) {
                                    LogHelper.d(TAG, "--------进入----->>SM1");
                                    //获取密钥
                                    byte[] key = null;
                                    if (encryptedPrivateKey != null && !"".equals(encryptedPrivateKey)) {
                                        LogHelper.d(TAG, "--------进入----->>拆解");
                                        LogHelper.d(TAG, "--------进入1----->>");
                                        LogHelper.d(TAG, "--------进入2----->>" + algorithm);
                                        LogHelper.d(TAG, "--------进入3--String--->>" + encryptedPrivateKey);
                                        LogHelper.d(TAG, "--------进入4----->>" + containerId);

                                        //生成pin的哈希
                                        String hash32Data = Base64.encodeToString(sdk.getHash(301, pin.getBytes()), Base64Type);
                                        LogHelper.d(TAG, "--------哈希pin----->>");

                                        //拆解密钥
                                        if (103 != algorithm) {
                                            key = base.GetSM1KeyFromQingDaoStructure(hash32Data, algorithm, Base64.decode(encryptedPrivateKey.getBytes(), Base64Type), containerId);
                                        } else {
                                            key = base.GetSM1KeyFromDeAnStructure(hash32Data, algorithm, Base64.decode(encryptedPrivateKey.getBytes(), Base64Type), containerId);
                                        }
                                        LogHelper.d(TAG, "--------拆解的结果----->>" + key);
                                        if (key != null) {
                                            int kenlength = key.length;
                                            LogHelper.d(TAG, "长度：" + kenlength);
                                            if (kenlength <= 3) {
                                                LogHelper.d(TAG, "错误了：" + key[0]);
                                                return ResultUtil.CoreComponentResultCheck(key[0]);
                                            }
                                            if (key[kenlength - 1] < 0 || key[kenlength - 1] > kenlength - 1) {
                                                LogHelper.d(TAG, "对称密钥长度错误：" + key[kenlength - 1]);
                                                return -9999;
                                            }
                                            // 末字节为对称密钥长度，其前为对称密钥，其后至末字节前为密文
                                            byte[] SM1 = new byte[key[kenlength - 1]];
                                            for (int i = 0; i < key[kenlength - 1]; i++) {
                                                SM1[i] = key[i];
                                            }
                                            //密文
                                            byte[] SM1MW = new byte[kenlength - 1 - key[kenlength - 1]];
                                            int index = 0;
                                            for (int i = key[kenlength - 1]; i < kenlength - 1; i++) {
                                                SM1MW[index] = key[i];
                                                index++;
                                            }
                                            //明文
                                            String mkey = Base64.encodeToString(SM1, Base64Type);

                                            String mwkey = Base64.encodeToString(SM1MW, Base64Type);
                                            LogHelper.d(TAG, "对称秘钥：");
                                            LogHelper.d(TAG, "密文：" + mwkey);

                                            //对密码进行数字信封解析 获取签名证书
                                            CertInfo b1 = analysisCert(signatureCert.getBytes());
                                            LogHelper.d(TAG, "签名证书公钥：" + b1.getPubkey());

                                            String cip = null;
                                            if (103 != algorithm) {
                                                cip = base.digitalEnvelopeAnalysis(appID, mkey, b1.getPubkey(), mwkey, containerId);
                                            } else {
                                                String modulus = b1.getPubkey();
                                                byte[] modulus_byte = Base64.decode(modulus,Base64Type);
                                                byte[] SM2PublicKey_X_Y = sm2PubKeyDerEncode(modulus_byte);
                                                String SM2PublicKey_X_Y_str = Base64.encodeToString(SM2PublicKey_X_Y,Base64Type);
                                                cip = base.digitalEnvelopeAnalysis(appID, mkey, SM2PublicKey_X_Y_str, mwkey, containerId);
                                            }
                                            LogHelper.d(TAG, "--------cip----->>");

                                            if (cip != null) {
                                                LogHelper.d(TAG, "成功解信封:");
                                                LogHelper.d(TAG, "------shandong--pin----->>");
                                                LogHelper.d(TAG, "------shandong--algorithm----->>" + algorithm);
                                                LogHelper.d(TAG, "------shandong--encrypt----->>" + encryptCert);
                                                LogHelper.d(TAG, "------shandong--containerId----->>" + containerId);
                                                LogHelper.d(TAG, "------shandong--AlgorithmConstant.SYM_SM4----->>202");
                                                //导入
                                                ir = mCore.ImportP7StructureEncKeyPair(hash32Data, algorithm, Base64.decode(encryptCert.getBytes(), Base64Type), Base64.decode(cip.getBytes(), Base64Type), containerId, 202);
                                                LogHelper.d(TAG, "---shandong---ir------->>" + ir);
                                                if (ir != 0) {
                                                    return ir;
                                                }
                                            } else {
                                                LogHelper.d(TAG, "解信封失败：");
                                                return -9998;
                                            }
                                        } else {
                                            LogHelper.d(TAG, "没有秘钥");
                                            return -9999;
                                        }
                                    }
                                }
                            } else {
                                return -301;
                            }
                            String encryptCertAlias = BaseService.getEncryptCertTag(appID, CipherEquipmentID, containerId);
                            AgentSettingsUtil.setmCert(mContext, encryptCert, encryptCertAlias);
                        }
                        String signatureCertAlias = BaseService.getSigCertTag(appID, CipherEquipmentID, containerId);
                        AgentSettingsUtil.setmCert(mContext, signatureCert, signatureCertAlias);
                        ir = 0;
                    }
                }
            }
        } else {
            String[] params = new String[]{appID, "" + algorithm, containerId, pin, signatureCert, "" + synAlgorithm};
            if (!StringUtil.checkNull(params)) {
                GetLog.ShowLog(TAG, "params error", "D");
                ir = -3;
            } else {
                String signatureCertAlias = BaseService.getSigCertTag(appID, CipherEquipmentID, containerId);
                AgentSettingsUtil.setmCert(mContext, signatureCert, signatureCertAlias);
                ir = 0;
            }
        }
        return ir;
    }

    /**
     * 写入证书（广东结构）
     */
    @Override
    public int importCertInfo_GD(String appID, int algorithm, String CipherEquipmentID, String containerId, String pin,
                                 String signatureCert, String encryptCert, String encryptedPrivateKey,int synAlgorithm) {
        LogHelper.d(TAG, "------广东------->>写入证书开始");
        int ir = 0;
        if (encryptCert != null && !"".equals(encryptCert)) {
            analysisCert(encryptCert.getBytes());
            String[] params = new String[]{appID, "" + algorithm, containerId, pin, signatureCert, "" + synAlgorithm};
            if (!StringUtil.checkNull(params)) {
                GetLog.ShowLog(TAG, "params error", "D");
                ir = -3;
            } else {
                //验证安全组件初始化
                if (!hasInit) {
                    ir = -23;
                } else {
                    if (0 != checkPin(pin, containerId).getResultCode()) {
                        ir = checkPin(pin, containerId).getResultCode();
                    } else {
                        if (mCore == null)
                            mCore = CryptographicFactory.getCryLib();
                        byte[] ninHash256 = getHash(301, pin.getBytes());

                        LogHelper.d(TAG, "------广东synAlgorithm------->>" + synAlgorithm);
                        if (synAlgorithm == 201) {
                            //AES
                            String hash = Base64.encodeToString(ninHash256, Base64Type);
                            LogHelper.d(TAG, "------------->>AES");
                            if (encryptedPrivateKey != null && !"".equals(encryptedPrivateKey)) {
                                LogHelper.d(TAG, "-----调用广东导入-------->>AES");
                                LogHelper.d(TAG, "-----调用广东导入1-------->>AES");
                                LogHelper.d(TAG, "-----调用广东导入2-------->>AES" + algorithm);
                                LogHelper.d(TAG, "-----调用广东导入3-------->>AES" + Base64.decode(encryptCert, Base64Type));
                                LogHelper.d(TAG, "-----调用广东导入4-------->>AES" + Base64.decode(encryptedPrivateKey.getBytes(), Base64Type));
                                LogHelper.d(TAG, "-----调用广东导入6-------->>AES" + containerId);
                                LogHelper.d(TAG, "-----调用广东导入7-------->>AES" + synAlgorithm);
                                ir = mCore.ImportGuangDongStructureEncKeyPair(hash, algorithm, Base64.decode(encryptCert, Base64Type), Base64.decode(encryptedPrivateKey.getBytes(), Base64Type), containerId);
                                if (ir != 0) {
                                    return ir;
                                }
                            }
                        } else if (synAlgorithm == 206) {
                            //SM1
                            LogHelper.d(TAG, "------------->>SM1");
                            if (encryptedPrivateKey != null && !"".equals(encryptedPrivateKey)) {
                                LogHelper.d(TAG, "--------进入广东----->>SM1");
                                //获取密钥
                                byte[] key = null;
                                if (encryptedPrivateKey != null && !"".equals(encryptedPrivateKey)) {
                                    LogHelper.d(TAG, "--------进入----->>拆解");
                                    LogHelper.d(TAG, "--------进入1----->>");
                                    LogHelper.d(TAG, "--------进入2----->>" + algorithm);
                                    LogHelper.d(TAG, "--------进入3--String--->>" + encryptedPrivateKey);
                                    LogHelper.d(TAG, "--------进入4----->>" + containerId);

                                    //生成pin的哈希
                                    String hash32Data = Base64.encodeToString(sdk.getHash(301, pin.getBytes()), Base64Type);
                                    LogHelper.d(TAG, "--------哈希pin----->>");

                                    //拆解密钥
                                    key = base.GetSM1KeyFromGuangDongStructure(hash32Data, algorithm, Base64.decode(encryptedPrivateKey.getBytes(), Base64Type), containerId);
                                    LogHelper.d(TAG, "--------拆解的结果----->>" + key);
                                    if (key != null) {
                                        int kenlength = key.length;
                                        LogHelper.d(TAG, "长度：" + kenlength);
                                        if (kenlength <= 3) {
                                            LogHelper.d(TAG, "错误了：" + key[0]);
                                            return ResultUtil.CoreComponentResultCheck(key[0]);
                                        }
                                        if (key[kenlength - 1] < 0 || key[kenlength - 1] > kenlength - 1) {
                                            LogHelper.d(TAG, "对称密钥长度错误：" + key[kenlength - 1]);
                                            return -9999;
                                        }
                                        // 末字节为对称密钥长度，其前为对称密钥，其后至末字节前为密文
                                        byte[] SM1 = new byte[key[kenlength - 1]];
                                        for (int i = 0; i < key[kenlength - 1]; i++) {
                                            SM1[i] = key[i];
                                        }
                                        //密文
                                        byte[] SM1MW = new byte[kenlength - 1 - key[kenlength - 1]];
                                        int index = 0;
                                        for (int i = key[kenlength - 1]; i < kenlength - 1; i++) {
                                            SM1MW[index] = key[i];
                                            index++;
                                        }
                                        //明文
                                        String mkey = Base64.encodeToString(SM1, Base64Type);

                                        String mwkey = Base64.encodeToString(SM1MW, Base64Type);
                                        LogHelper.d(TAG, "对称秘钥：");
                                        LogHelper.d(TAG, "密文：" + mwkey);

                                        //对密码进行数字信封解析 获取签名证书
                                        CertInfo b1 = analysisCert(signatureCert.getBytes());
                                        LogHelper.d(TAG, "签名证书公钥：" + b1.getPubkey());

                                        String cip = null;
                                        String modulus = b1.getPubkey();
                                        byte[] modulus_byte = Base64.decode(modulus,Base64Type);
                                        byte[] SM2PublicKey_X_Y = sm2PubKeyDerEncode(modulus_byte);
                                        String SM2PublicKey_X_Y_str = Base64.encodeToString(SM2PublicKey_X_Y,Base64Type);
                                        cip = base.digitalEnvelopeAnalysis(appID, mkey, SM2PublicKey_X_Y_str, mwkey, containerId);

                                        LogHelper.d(TAG, "--------cip----->>");
                                        if (cip != null) {
                                            LogHelper.d(TAG, "成功解信封:");
                                            LogHelper.d(TAG, "------shandong--pin----->>");
                                            LogHelper.d(TAG, "------shandong--algorithm----->>" + algorithm);
                                            LogHelper.d(TAG, "------shandong--encrypt----->>" + encryptCert);
                                            LogHelper.d(TAG, "------shandong--containerId----->>" + containerId);
                                            LogHelper.d(TAG, "------shandong--AlgorithmConstant.SYM_SM4----->>202");
                                            //导入
                                            ir = mCore.ImportP7StructureEncKeyPair(hash32Data, algorithm, Base64.decode(encryptCert.getBytes(), Base64Type), Base64.decode(cip.getBytes(), Base64Type), containerId, 202);
                                            LogHelper.d(TAG, "---shandong---ir------->>" + ir);
                                            if (ir != 0) {
                                                return ir;
                                            }
                                        } else {
                                            LogHelper.d(TAG, "解信封失败：");
                                            return -9998;
                                        }
                                    } else {
                                        LogHelper.d(TAG, "没有秘钥");
                                        return -9999;
                                    }
                                }
                            }
                        } else {
                            return -301;
                        }
                        String encryptCertAlias = BaseService.getEncryptCertTag(appID, CipherEquipmentID, containerId);
                        AgentSettingsUtil.setmCert(mContext, encryptCert, encryptCertAlias);
                        String signatureCertAlias = BaseService.getSigCertTag(appID, CipherEquipmentID, containerId);
                        AgentSettingsUtil.setmCert(mContext, signatureCert, signatureCertAlias);
                        ir = 0;
                    }
                }
            }
        } else {
            String[] params = new String[]{appID, "" + algorithm, containerId, pin, signatureCert, "" + synAlgorithm};
            if (!StringUtil.checkNull(params)) {
                GetLog.ShowLog(TAG, "params error", "D");
                ir = -3;
            } else {
                String signatureCertAlias = BaseService.getSigCertTag(appID, CipherEquipmentID, containerId);
                AgentSettingsUtil.setmCert(mContext, signatureCert, signatureCertAlias);
                ir = 0;
            }
        }
        return ir;
    }

    /*
    **将SM2的公钥的X和Y使用DER编码
    *   SubjectPublicKeyInfo ::= SEQUENCE {
                algorithm         AlgorithmIdentifier,
                subjectPublicKey     BIT STRING
                }
                AlgorithmIdentifier ::= SEQUENCE {
                algorithm          OBJECT IDENTIFIER ,
                parameters     DERNull OPTIONAL
            }
     */
    private static byte [] sm2PubKeyDerEncode(byte[] sm2pubkey_XY){

        if (sm2pubkey_XY != null){
            //SM2平台OID  30 59 30 13 06 07 2A 86 48 CE 3D 02 01 06 08 2A 81 1C CF 55 01 82 2D 03 42 00 04 + sm2pubkey_XY
            byte[] SM2OIDHeader = new byte[]{
                    0x30, 0x59,
                    0x30, 0x13,
                    0x06, 0x07,
                    0x2A, (byte) 0x86, 0x48, (byte) 0xCE, 0x3D, 0x02, 0x01,
                    0x06, 0x08,
                    0x2A, (byte) 0x81, 0x1C, (byte) 0xCF, 0x55, 0x01, (byte) 0x82, 0x2D,
                    0x03, 0x42, 0x00, 0x04
            };

            byte[] SM2PublicKey_XY = sm2pubkey_XY;
            byte[] SM2PublicKeyInfo = new byte[91];
            //complete the whole SM2PublicKeyInfo
            for (int i=0;i<SM2OIDHeader.length;i++){
                SM2PublicKeyInfo[i] = SM2OIDHeader[i];
            }
            for (int i=0;i< SM2PublicKey_XY.length;i++){
                SM2PublicKeyInfo[SM2OIDHeader.length+i] = SM2PublicKey_XY[i];
            }
            return SM2PublicKeyInfo;
        }
        else {
            return null;
        }
    }
}
