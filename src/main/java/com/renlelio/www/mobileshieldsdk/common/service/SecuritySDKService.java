package com.renlelio.www.mobileshieldsdk.common.service;

import com.renlelio.SecureCredential.bean.ResultVo;
import com.renlelio.SecureCredential.bean.User;
import com.renlelio.SecureCredential.util.CertInfo;

/**
 * SDK加密API
 */
public interface SecuritySDKService {

    /**
     * getAppFingerprint
     * @param nAppInfoType
     * @param nFlag
     * @param strPackageName
     * @return
     */
    String getAppFingerprint(int nAppInfoType, int nFlag, String strPackageName);

    /**
     * initSDK
     * @param strServerSignCert
     * @param bRSAPadding
     * @param strAppID
     * @param nCertType
     * @return
     */
    ResultVo initSDK(String strServerSignCert, boolean bRSAPadding,
                     String strAppID, int nCertType);

    /**
     * initSDKLocal
     * @param strUID
     * @param bRSAPadding
     * @param strAppID
     * @param nCertType
     * @return
     */
    ResultVo initSDKLocal(String strUID, boolean bRSAPadding,
                          String strAppID, int nCertType);

    /**
     * UnLockPin
     * @param strContainerPwd
     * @return
     */
    int UnLockPin(String strContainerPwd);

    /**
     * importCertInfo_GD
     *
     * @param strCertChain
     * @param nCertType
     * @param strContainerID
     * @param strPin
     * @param strContainerPwd
     * @param strCaPKCS7
     * @param strCrlPKCS7
     * @param strServerEncPubCert
     * @param nAlg
     * @return
     */
    int importCertInfo_GD(String strCertChain, int nCertType,
                          String strContainerID, String strPin,
                          String strContainerPwd, String strCaPKCS7,
                          String strCrlPKCS7, String strServerEncPubCert, int nAlg);

    /**
     * importCertInfo_DA_ShanDong
     * @param strCertChain
     * @param nCertType
     * @return
     */
    int importCertInfo_DA_ShanDong(String strCertChain,
                                   int nCertType, String strContainerID,
                                   String strPin, String strContainerPwd,
                                   String strCaPKCS7, String strCrlPKCS7,
                                   String strServerEncPubCert, int nAlg);

    /**
     * importCertInfo_DA_GuiZhou
     *
     * @param strSignCert
     * @param nCertType
     * @param strContainerID
     * @param strPin
     * @param strContainerPwd
     * @param strCaPKCS7
     * @param strCrlPKCS7
     * @param strServerEncPubCert
     * @param nAlg
     * @return
     */
    int importCertInfo_DA_GuiZhou(String strSignCert,
                                  int nCertType, String strContainerID,
                                  String strPin, String strContainerPwd,
                                  String strCaPKCS7, String strCrlPKCS7,
                                  String strServerEncPubCert, int nAlg);

    /**
     * importCertInfo_AH
     * @param strCertChain
     * @param nCertType
     * @param strContainerID
     * @param strPin
     * @param strContainerPwd
     * @param strCaPKCS7
     * @param strCrlPKCS7
     * @param strServerEncPubCert
     * @param nAlg
     * @return
     */
    int importCertInfo_AH(String strCertChain, int nCertType,
                          String strContainerID, String strPin,
                          String strContainerPwd, String strCaPKCS7,
                          String strCrlPKCS7, String strServerEncPubCert, int nAlg);

    /**
     * importCertInfo_JX
     * @param strServerEncPubCert
     * @param strPublicKey
     * @param strContainerID
     * @param strPIN
     * @param strContainerPwd
     * @return
     */
    int importCertInfo_JX(String strServerEncPubCert, String strPublicKey,
                          String strContainerID, String strPIN, String strContainerPwd);


    /**
     * importCertInfo_JX
     * @param strExChangeCert
     * @param nCertType
     * @param strContainerID
     * @param strPin
     * @param strContainerPwd
     * @param strCaPKCS7
     * @param strCrlPKCS7
     * @param strServerEncPubCert
     * @param nAlg
     * @return
     */
    int importCertInfo_JX(String strExChangeCert,
                          int nCertType, String strContainerID,
                          String strPin, String strContainerPwd,
                          String strCaPKCS7, String strCrlPKCS7,
                          String strServerEncPubCert, int nAlg);

    /**
     * importCertInfo_Sh
     * @param strCertChain
     * @param nCertType
     * @param strContainerID
     * @param strPin
     * @param strContainerPwd
     * @param strCaPKCS7
     * @param strCrlPKCS7
     * @param strServerEncPubCert
     * @param nAlg
     * @return
     */
    int importCertInfo_Sh(String strCertChain, int nCertType,
                          String strContainerID, String strPin,
                          String strContainerPwd, String strCaPKCS7,
                          String strCrlPKCS7, String strServerEncPubCert, int nAlg);

    /**
     * importCertInfo_HB
     * @param strCertChain
     * @param nCertType
     * @param strContainerID
     * @param strPin
     * @param strContainerPwd
     * @param strCaPKCS7
     * @param strCrlPKCS7
     * @param strServerEncPubCert
     * @param nAlg
     * @return
     */
    int importCertInfo_HB(String strCertChain, int nCertType,
                          String strContainerID, String strPin,
                          String strContainerPwd, String strCaPKCS7,
                          String strCrlPKCS7, String strServerEncPubCert, int nAlg);

    /**
     * fileEncrypt
     *
     * @param nAlg
     * @param strInFile
     * @param strOutfile
     * @param abKey
     * @param bFlag
     * @return
     */
    int fileEncrypt(int nAlg, String strInFile,
                    String strOutfile, byte[] abKey, boolean bFlag);

    /**
     * fileDecrypt
     * @param nAlg
     * @param strInFile
     * @param strOutfile
     * @param abKey
     * @param bFlag
     * @return
     */
    int fileDecrypt(int nAlg, String strInFile,
                    String strOutfile, byte[] abKey, boolean bFlag);

    /**
     * symEncrypt
     * @param nSAlg
     * @param nMode
     * @param abKey
     * @param abIV
     * @param indata
     * @return
     */
    byte[] symEncrypt(int nSAlg, int nMode, byte[] abKey,
                      byte[] abIV, byte[] indata);

    /**
     * symEncrypt
     * @param nSAlg
     * @param abKey
     * @param indata
     * @return
     */
    byte[] symEncrypt(int nSAlg, byte[] abKey, byte[] indata);

    /**
     * symDecrypt
     * @param nSAlg
     * @param nMode
     * @param abKey
     * @param abIV
     * @param indata
     * @return
     */
    byte[] symDecrypt(int nSAlg, int nMode, byte[] abKey,
                      byte[] abIV, byte[] indata);

    /**
     * symDecrypt
     * @param nSAlg
     * @param abKey
     * @param indata
     * @return
     */
    byte[] symDecrypt(int nSAlg, byte[] abKey, byte[] indata);

    /**
     * signature
     * @param nAlg
     * @param abData
     * @param strPIN
     * @return
     */
    byte[] signature(int nAlg, byte[] abData, String strPIN);

    /**
     * signature
     * @param nDataType
     * @param nKeyIdx
     * @param abHashData
     * @param strPIN
     * @param strContainerID
     * @param nEquipType
     * @return
     */
    byte[] signature(int nDataType, int nKeyIdx,
                     byte[] abHashData, String strPIN,
                     String strContainerID, int nEquipType);

    /**
     * This has the same parameter types as signature(int, int, byte[], String, String, int). Java
     * cannot overload on identical parameter lists, so this variant needs its own name.
     */
    byte[] signatureShanD(int nDataType, int nKeyIdx, byte[] abHashData, String strPIN,
                          String strContainerID, int nEquipType);

    /**
     * signature
     * @param nDataType
     * @param nKeyIdx
     * @param abHashData
     * @param strPIN
     * @param strContainerID
     * @param strRandom
     * @param strEquipSN
     * @return
     */
    byte[] signature(int nDataType, int nKeyIdx,
                     byte[] abHashData, String strPIN,
                     String strContainerID, String strRandom, String strEquipSN);

    /**
     * checkCertTime
     * @param strSignCertData
     * @param strEncryptCertData
     * @param strContainerId
     * @param strDeadline
     * @return
     */
    int checkCertTime(String strSignCertData, String strEncryptCertData,
                      String strContainerId, String strDeadline);

    /**
     * verifySignature
     * @param nAlg
     * @param abPubKey
     * @param abSrcData
     * @param abEncryptedHash
     * @return
     */
    int verifySignature(int nAlg, String abPubKey, byte[] abSrcData, byte[] abEncryptedHash);

    /**
     * verifySignature
     * @param nDataType
     * @param strContainerID
     * @param abSrcData
     * @param abSignedVal
     * @param strRandom
     * @param strEquipSN
     * @return
     */
    int verifySignature(int nDataType, String strContainerID,
                        byte[] abSrcData, byte[] abSignedVal, String strRandom,
                        String strEquipSN);


    /**
     * verifySigBySM2Pubkey
     * @param nDataType  输入数据类型
     * @param abPubKey 证书（DER编码或PEM）或者公钥（DER编码）
     * @param abSrcData 源数据
     * @param abSignedVal 签名值
     * @return
     */
    int verifySigBySM2Pubkey(int nDataType, byte[] abPubKey, byte[] abSrcData, byte[] abSignedVal);

    /**
     * asyEncrypt
     * @param nDataType
     * @param abCert
     * @param indata
     * @return
     */
    byte[] asyEncrypt(int nDataType, byte[] abCert, byte[] indata);

    /**
     * asyEncrypt
     * @param nDataType
     * @param strCertID
     * @param indata
     * @return
     */
    byte[] asyEncrypt(int nDataType, String strCertID, byte[] indata);

    /**
     * asyDecrypt
     * @param nKeyIdx
     * @param p7edbuff
     * @param strPIN
     * @return
     */
    byte[] asyDecrypt(int nKeyIdx, byte[] p7edbuff, String strPIN);

    /**
     * asyDecrypt
     * @param nKeyIdx
     * @param p7edbuff
     * @param strContainerID
     * @param strPIN
     * @return
     */
    byte[] asyDecrypt(int nKeyIdx, byte[] p7edbuff, String strContainerID, String strPIN);

    /**
     * updateCert
     * @param strPIN
     * @param strSubjectDN
     * @param nIdType
     * @param strIdNo
     * @return
     */
    ResultVo updateCert(String strPIN, String strSubjectDN,
                        int nIdType, String strIdNo);

    /**
     * generateCSR
     * @param strPIN
     * @param bufP10Info
     * @param strBagPWD
     * @param nCertType
     * @return
     */
    ResultVo generateCSR(String strPIN, int bufP10Info,
                         String strBagPWD, String strCertData, String strConId,
                         int nCertType);

    /**
     * generateKeyPair_non
     * @param strPIN
     * @param P10InfoBuffer
     * @param strSubjectInfo
     * @param encCert
     * @param signCert
     * @return
     */
    ResultVo generateKeyPair_non(String strPIN, int P10InfoBuffer,
                                 String strSubjectInfo, String encCert, String signCert,
                                 String genKey);

    /**
     * generateKeyPair
     * @param strPIN
     * @param bufP10Info
     * @param strBagPWD
     * @param strEncCertData
     * @param strSignCertData
     * @return
     */
    ResultVo generateKeyPair(String strPIN, int bufP10Info,
                             String strBagPWD, String strEncCertData,
                             String strSignCertData);

    /**
     * destroyAllCerts
     * @param strPIN
     * @return
     */
    int destroyAllCerts(String strPIN);

    /**
     * destroyDevice
     * @param strAppFingerPrint
     * @return
     */
    int destroyDevice(String strAppFingerPrint);

    /**
     * importCertInfoWithoutKey
     * @param signProv
     * @param DeviceSN
     * @param imaoServerCertificate
     * @param deviceid
     * @param b
     * @return
     */
    int importCertInfoWithoutKey(String signProv, String DeviceSN,
                                 String imaoServerCertificate, String deviceid,
                                 String b);

    /**
     * importCertInfo
     * @param certificate
     * @param b
     * @param strPIN
     * @param strDeviceID
     * @param strBagPWD
     * @param strCaPKCS7
     * @param strCrlPKCS7
     * @param strServerEncPubCert
     * @param nAlg
     * @param strDeviceKey
     * @param strAuthCode
     * @param strDeviceGroupID
     * @return
     */
    int importCertInfo(String certificate, int b,
                       String strPIN, String strDeviceID,
                       String strBagPWD, String strCaPKCS7,
                       String strCrlPKCS7, String strServerEncPubCert, int nAlg,
                       String strDeviceKey, String strAuthCode, String strDeviceGroupID);

    /**
     * importCertInfo
     * @param certificate
     * @param b
     * @param strPIN
     * @param strDeviceID
     * @param strBagPWD
     * @param strCaPKCS7
     * @param strCrlPKCS7
     * @param strServerEncPubCert
     * @param nAlg
     * @param strDeviceKey
     * @param strDeviceGroupID
     * @return
     */
    int importCertInfo(String certificate, int b,
                       String strPIN, String strDeviceID,
                       String strBagPWD, String strCaPKCS7,
                       String strCrlPKCS7, String strServerEncPubCert, int nAlg,
                       String strDeviceKey, String strDeviceGroupID);


    /**
     * importCertInfo
     * @param certificate
     * @param b
     * @param strPIN
     * @param strDeviceID
     * @param strBagPWD
     * @param strCaPKCS7
     * @param strCrlPKCS7
     * @param strServerEncPubCert
     * @param nAlg
     * @return
     */
    int importCertInfo(String certificate, int b,
                       String strPIN, String strDeviceID,
                       String strBagPWD, String strCaPKCS7,
                       String strCrlPKCS7, String strServerEncPubCert, int nAlg);

    /**
     * importCertInfo
     * @param signCertData
     * @param b
     * @param nKeyLen
     * @param abEncKey
     * @param strPIN
     * @param strDeviceID
     * @param strCaPKCS7
     * @param strCrlPKCS7
     * @param strServerEncPubCert
     * @param strAuthCode
     * @param nAlg
     * @param strApplyNo
     * @param strCertPin
     * @return
     */
    int importCertInfo(String signCertData, int b, int nKeyLen, byte[] abEncKey,
                       String strPIN, String strDeviceID,
                       String strCaPKCS7, String strCrlPKCS7,
                       String strServerEncPubCert, String strAuthCode,
                       int nAlg, String strApplyNo, String strCertPin);

    /**
     * modPin
     * @param strNewPIN
     * @param nMsgAlg
     * @return
     */
    ResultVo modPin(String strNewPIN, int nMsgAlg);

    /**
     * modPin
     * @param strPIN
     * @param strNewPIN
     * @param strDeviceID
     * @param b
     * @return
     */
    ResultVo modPin(String strPIN, String strNewPIN, String strDeviceID, int b);

    /**
     * checkPin
     * @param strPIN
     * @param strDeviceID
     * @return
     */
    ResultVo checkPin(String strPIN, String strDeviceID);

    /**
     * delCertByCId
     * @param strDeviceID
     * @param strCertClass
     * @return
     */
    int delCertByCId(String strDeviceID, String strCertClass);

    /**
     * signatureByDev
     * @param strPlainText
     * @return
     */
    String signatureByDev(String strPlainText);

    /**
     * encrypt
     * @param strPlainText
     * @return
     */
    String encrypt(String strPlainText);

    /**
     * decryptByDeviceKey
     * @param abEncPlainText
     * @return
     */
    String decryptByDeviceKey(byte[] abEncPlainText);

    /**
     * getHash
     * @param nMsgAlg
     * @param abPlainText
     * @return
     */
    byte[] getHash(int nMsgAlg, byte[] abPlainText);

    /**
     * getLastErrorCode
     * @return
     */
    int getLastErrorCode();

    /**
     * SaveEnckeyInfo
     * @param strEnckey
     * @param nKeyLen
     * @param strPIN
     * @param strDeviceID
     * @param strPrivateKeyPin
     * @param strProName
     * @param strDeviceGroupID
     * @return
     */
    int saveEnckeyInfo(String strEnckey, int nKeyLen, String strPIN,
                       String strDeviceID, String strPrivateKeyPin,
                       String strProName, String strDeviceGroupID);

    /**
     * MakeP7EnvelopedData
     * @param nAigId
     * @param abCertData
     * @param nCertCol
     * @param abData
     * @param absessionKey
     * @return
     */
    byte[] MakeP7EnvelopedData(int nAigId, byte[] abCertData, int nCertCol,
                               byte[] abData, byte[] absessionKey);

    /**
     * MakeP7EnvelopedData
     * @param abCertData
     * @param abData
     * @param nCertCol
     * @param absessionKey
     * @return
     */
    byte[] MakeP7EnvelopedData(byte[] abCertData, byte[] abData, int nCertCol,
                               byte[] absessionKey);

    /**
     * ParseP7EnvelopedData
     * @param abData
     * @return
     */
    byte[] ParseP7EnvelopedData(byte[] abData);

    /**
     * ParseP7EnvelopedData
     * @param strUserPwd
     * @param strContainerID
     * @param abData
     * @return
     */
    byte[] ParseP7EnvelopedData(String strUserPwd, String strContainerID,
                                byte[] abData);

    /**
     * getContainerIdList
     * @param AuthCodeNew
     * @param ApplyType
     * @return
     */
    ResultVo getContainerIdList(String AuthCodeNew, String ApplyType);



    /**
     * getCert
     * @param strContainerID
     * @param nEquipType
     * @param strPIN
     * @return
     */
    String getCert(String strContainerID, int nEquipType, String strPIN);

    /**
     * applyCert
     * @param u
     * @param sampleTest
     * @param p10
     * @param nCertType
     * @param valueOf
     * @param authCode
     * @return
     */
    ResultVo applyCert(User u, String sampleTest, String p10,
                       int nCertType, int valueOf, String authCode,String encRuser);

    /**
     * applyCert
     * @param u
     * @param sampleTest
     * @param nCertType
     * @param valueOf
     * @param authCode
     * @return
     */
    ResultVo applyCert(User u, String sampleTest, int nCertType, int valueOf,
                       String authCode);






    /**
     * This takes raw certificate bytes and returns a CertInfo. It uses no PIN or container id,
     * unlike getCert.
     */
    CertInfo analysisCert(byte[] abCertData);
}
