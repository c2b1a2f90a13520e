/*
 * Implements CryptographicLib by routing each call either to a secure element, reached through a
 * Tool built over an SEHelper application, or to the software SoftMethods singleton. getInstance
 * must succeed first, because it sets up the shared static state that every instance method reads:
 * it casts the application context to SEHelper, runs connectService on a background thread and
 * waits for it, and only then creates mTool and mCore. Most methods pass straight to mCore. The
 * PIN and business-key methods call Tool first and repeat the whole operation on mCore when Tool
 * throws SEHelperException. Business-key results come back from Tool as hex strings, and their
 * last four characters are cut off before the rest is converted to bytes.
 */
package com.renlelio.SecureCredential.CoreComponent;

import android.content.Context;

import com.renlelio.SecureCredential.util.GetLog;
import com.renlelio.base.se.Tool;
import com.renlelio.base.se.Util;
import com.renlelio.base.se.helper.SEHelper;
import com.renlelio.base.se.helper.SEHelperException;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * An instance exists only through getInstance, which fills the static mTool and mCore fields that
 * the forwarding methods depend on.
 */
public class SIMMethods implements CryptographicLib {

    /**
     * Set only after the connection succeeded and mTool and mCore exist, so a getInstance call
     * that fails or returns null leaves it null and the next call repeats the whole setup.
     */
    static SIMMethods methods = null;
    /**
     * The software implementation. Plain methods forward here, and the Tool-backed methods fall
     * back here when Tool throws SEHelperException.
     */
    static SoftMethods mCore = null;
    /**
     * Created once in getInstance from the caller's context and aid, and returned by getTool.
     */
    private static Tool mTool;

    /**
     * The application object seen as an SEHelper. connectService reads it from the background
     * thread.
     */
    private static SEHelper mSEHelper;
    private static String TAG = "SIMMethods";

    /**
     * Private so that callers can only get the shared instance through getInstance.
     */
    private SIMMethods() {
    }
    /**
     * Passed to the Tool constructor in getInstance.
     */
    private static String aid = "12345678900000";
    public static String mPin = "123456";
    /**
     * Returns the shared instance, or null when the service connection reports false. It throws
     * SecurityException when the SEHelper class cannot be loaded, when the application object is
     * not an SEHelper (ClassCastException), or when the connect task throws or is interrupted. The
     * caller blocks until the connection attempt finishes.
     */
    public static SIMMethods getInstance(Context cx) {
        if (methods == null) {
            try {
                // Fails with ClassNotFoundException before the cast when SEHelper is not on the
                // classpath, and the catch below turns that into a SecurityException.
                Class.forName("com.renlelio.base.se.helper.SEHelper");
                mSEHelper = (SEHelper)cx.getApplicationContext();
            }
            catch (Exception e1) {
                GetLog.ShowLog(TAG, e1.getMessage(), "E");
                throw new SecurityException("Application创建失败");
            }

            try {

                // The static connectService Callable is already initialised here, because calling
                // this static method triggered class initialisation. get() waits for the thread,
                // so the connection runs off this thread while this method still blocks.
                FutureTask<Boolean> connectTask = new FutureTask<>(connectService);
                Thread connectThread = new Thread(connectTask);
                connectThread.start();
                boolean retConnect = connectTask.get().booleanValue();
                GetLog.ShowLog(TAG, "retConnect:" + retConnect, "D");
                if (!retConnect) {
                    GetLog.ShowLog(TAG, "connect service fail", "D");
                    // Leaves methods null, so a later getInstance tries the connection again.
                    return null;
                }

            } catch (Exception e) {
                // Catches InterruptedException and the ExecutionException wrapping anything
                // connectService threw, and reports both as a SecurityException.
                throw new SecurityException("打开机卡通道失败");
            }
            // Tool and mCore are created only after the connection succeeded, so no instance ever
            // exists with a null mTool or mCore.
            mTool = new Tool(cx, aid);
            mCore = SoftMethods.getInstance();
            methods = new SIMMethods();
            GetLog.ShowLog(TAG, "generate sim instance", "I");
            return methods;
        } else {
            GetLog.ShowLog(TAG, "has sim instance", "I");
            return methods;
        }
    }

    /**
     * Package-private accessor used by the Tool-backed methods. It returns the static Tool that
     * getInstance created.
     */
    Tool getTool() {
        return mTool;
    }

    @Override
    public String getLibVersion() {

        return mCore.getLibVersion();
    }

    @Override
    public byte[] GenKeyPair(int algorithm, String pin, String containerID) {
        return mCore.GenKeyPair(algorithm, pin, containerID);
    }

    @Override
    public byte[] ExportPublicKey(String containerID, boolean signFlag) {
        return mCore.ExportPublicKey(containerID, signFlag);
        
    }

    @Override
    public int ImportP7StructureEncKeyPair(String pin, int algorithm, byte pubEncryptCert[], byte[] EncryptedPrivateKey,
                                           String containerID, int synAlgorithm) {
        return mCore.ImportP7StructureEncKeyPair(pin, algorithm, pubEncryptCert,EncryptedPrivateKey, containerID, synAlgorithm);
    }

    @Override
    public int ImportP7StructureEncKeyPair(String pin, int algorithm, int mod, byte IV[], byte pubEncryptCert[], byte[] EncryptedPrivateKey,
                                           String containerID, int synAlgorithm) {
        return mCore.ImportP7StructureEncKeyPair(pin, algorithm, mod, IV, pubEncryptCert, EncryptedPrivateKey, containerID, synAlgorithm);
    }

    @Override
    public byte[] SignData(int algorithm, byte[] msg, String pin, String containerID) {
        return mCore.SignData(algorithm, msg, pin, containerID);
    }

    @Override
    public byte[] DecryptData(int algorithm, String pin, byte[] inputCipher, String containerID) {
        return mCore.DecryptData(algorithm, pin, inputCipher, containerID);
    }

    @Override
    public int VerifyByServerCert(byte[] plain, byte[] signature) {
        return mCore.VerifyByServerCert(plain, signature);
    }

    @Override
    public int DeleteContainer(String containerID) {
        return mCore.DeleteContainer(containerID);
    }

    @Override
    public byte[] GetRandom(int randomLen) {
        return mCore.GetRandom(randomLen);
    }

    @Override
    public byte[] SymEncrypt(int algorithm, byte[] key, byte[] plainData) {
        return null;
    }

    @Override
    public byte[] SymDecrypt(int algorithm, byte[] key, byte[] inputCipher) {
        return null;
    }

    @Override
    public byte[] ExtPubKeyEncrypt(int algorithm, byte[] derCert, byte[] plain) {
        return  mCore.ExtPubKeyEncrypt(algorithm, derCert, plain);
    }

    @Override
    public byte[] GetHash(int algorithm, byte[] srcdata) {
        return mCore.GetHash(algorithm, srcdata);
    }

    @Override
    public byte[] GetCertItem(byte[] cert, int certItemIndex) {
        return mCore.GetCertItem(cert, certItemIndex);
    }

    @Override
    public int[] GetPINInfo(String containerID) {
        return mCore.GetPINInfo(containerID);
    }

    @Override
    public byte[] EncryptByServerCert(byte[] plain) {
        return mCore.EncryptByServerCert(plain);
    }

    @Override
    public int VerifySigData(int algorithm, byte[] signature, byte[] certData, byte[] src) {
        return mCore.VerifySigData(algorithm, signature, certData, src);
    }


    @Override
    public byte[] SignDataWithThresholdPart(int algorithm, byte[] msg, String pin, String containerID) {
        return mCore.SignDataWithThresholdPart(algorithm, msg, pin, containerID);
    }

    @Override
    public byte[] SignDataWithThresholdFull(int algorithm, String pin, String containerID, byte[] s2, byte[] s3, byte[] r) {
        return mCore.SignDataWithThresholdFull(algorithm, pin,  containerID,  s2,  s3, r);
    }

    @Override
    public byte[] DecryptThresholdPart(int algorithm, byte[] msg, String pin, String containerID) {
        return mCore.DecryptThresholdPart(algorithm, msg, pin, containerID);
    }

    @Override
    public byte[] DecryptThresholdFull(int algorithm, byte[] msg, String pin, String containerID, byte[] T2) {
        return mCore.DecryptThresholdFull(algorithm,msg,pin,containerID,T2);
    }

    @Override
    public byte[] GenThresholdKeyPair(int algorithm, String pin, String containerID, byte[] P1) {
        return mCore.GenThresholdKeyPair(algorithm, pin, containerID, P1);
    }

    @Override
    public byte[] GetSM1KeyFromP7Structure(String pin, int Algorithm, byte[] p7Envelope, String containerID) {
        return null;
    }

    @Override
    public byte[] GetCertFromPKCS7BStructure(byte[] pkcs7b) {
        return null;
    }

    @Override
    public byte[] DecryptByDevKey(byte[] msg, int imsgLen, String appid) {
        return  mCore.DecryptByDevKey(msg,imsgLen,appid);
    }

    @Override
    public byte[] SignatureByDevKey(byte[] msg, int imsgLen, String appid) {
        return mCore.SignatureByDevKey(msg,imsgLen,appid);
    }


    @Override
    public int CheckApp(int PID, int UID, String AppID, String myAppPath) {
        return mCore.CheckApp(PID, UID, AppID, myAppPath);
    }

    /**
     * The card path checks only pin and ignores containerId, which is used only by the software
     * fallback. A non-zero result from verifyPin is returned as is; only an SEHelperException
     * sends the check to mCore.
     */
    @Override
    public int CheckPin(String pin, String containerId) {
        int ret = -1;
        try {
            ret = getTool().verifyPin(pin);
        }catch (SEHelperException e) {
            GetLog.ShowLog(TAG, "CheckPin error:" + e.getMessage(), "E");
            ret = mCore.CheckPin(pin,containerId);
        }
        return ret;
    }

    @Override
    public int UnLockPin(String containerID) {
        int ret = -1;
        try {
            ret = getTool().unlockPin("12345678", "123456");
        }catch (SEHelperException e) {
            GetLog.ShowLog(TAG, "UnLockPin error:" + e.getMessage(), "E");
            ret = mCore.UnLockPin(containerID);
        }
        return ret;
    }

    @Override
    public int DestroyAllKeys() {
        return mCore.DestroyAllKeys();
    }

    @Override
    public int ImportDeAnStructureEncKeyPair(String pin, int algorithm, byte[] pubEncryptCert, byte[] EncryptedPrivateKey, String containerID, int synAlgorithm) {
        return 0;
    }

    @Override
    public int ImportGuangDongStructureEncKeyPair(String pin, int algorithm, byte[] pubEncryptCert, byte[] EncryptedPrivateKey, String containerID) {
        return 0;
    }

    @Override
    public byte[] GetSM1KeyFromGMStructure(String pin, int Algorithm, byte[] p7Envelope, String containerID) {
        return null;
    }

    @Override
    public int ImportGMStructureEncKeyPair(String pin, int algorithm, byte[] pubEncryptCert, byte[] EncryptedPrivateKey, String containerID, int synAlgorithm) {
        return 0;
    }

    @Override
    public int ImportGMStructureEncKeyPair(String pin, int algorithm, int mod, byte[] IV, byte[] pubEncryptCert, byte[] EncryptedPrivateKey, String containerID, int synAlgorithm) {
        return 0;
    }

    @Override
    public byte[] GetSM1KeyFromGZStructure(String pin, int algorithm, byte[] p7Envelope, String containerID) {
        return null;
    }

    @Override
    public byte[] GetSM1KeyFromJiangXiStructure(String pin, int algorithm, byte[] p7Envelope, String containerID) {
        return null;
    }

    @Override
    public byte[] GetSM1KeyFromDeAnStructure(String pin, int algorithm, byte[] p7Envelope, String containerID) {
        return null;
    }

    @Override
    public byte[] SignDataWithNoHash(int algorithm, byte[] msg, String pin, String containerID) {
        return null;
    }

    @Override
    public int VerifySigDataWithNoHash(int algorithm, byte[] signature, byte[] pubkey, byte[] src) {
        return mCore.VerifySigDataWithNoHash(algorithm, signature, pubkey, src);
    }

    @Override
    public int ImportP12StructureEncKeyPair(String pin, int algorithm, byte p12Data[], byte p12Pass[], String containerID, byte[] pubEncryptCert, Integer certLen) {
        return 0;
    }

    @Override
    public int ImportHuNanStructureEncKeyPair(String pin, int algorithm, byte[] pubEncryptCert, byte[] EncryptedPrivateKey, String containerID) {
        return 0;
    }

    @Override
    public byte[] MakePKCS7forShanDongPart(byte[] msg) {
        return null;
    }

    @Override
    public byte[] MakePKCS7forShanDongFull(byte[] msg, byte[] cert, byte[] serviceid, byte[] r) {
        return null;
    }

    @Override
    public int ImportHeBeiStructureEncKeyPair(String pin, int algorithm, byte[] encCert, byte[] encPriKeyCipher, byte[] EncryptedSymKey, String containerID) {
        return 0;
    }

    @Override
    public byte[] MakeP7EnvelopedData(byte[] cert, byte[] symKeyCipher, int symAlg, byte[] srcCipher) {
        return null;
    }

    @Override
    public byte[] ParseP7EnvelopedData(byte[] P7Envelope) {
        return null;
    }

    @Override
    public byte[] MakeP7EnvelopedData(int asymAlg, byte[] cert, int symAlg,  byte[] symKey, byte[] src) {
        return null;
    }

    @Override
    public byte[] ParseP7EnvelopedData(String containerID, String pin, byte[] P7Envelope) {
        return null;
    }

    @Override
    public byte[] SignDataFormatP1(int algorithm, byte[] msg, String pin, String containerID) {
        return null;
    }

    @Override
    public byte[] MakeAttachPKCS7(byte[] cert, byte[] sig, byte[] src) {
        return null;
    }

    @Override
    public byte[] MakeDetachPKCS7(byte[] cert, byte[] sig) {
        return null;
    }

    @Override
    public byte[] SymDecrypt(int algorithm, int mod, byte[] IV, byte[] key, byte[] inputCipher) {
        return null;
    }

    @Override
    public byte[] SymEncrypt(int algorithm, int mod, byte[] IV, byte[] key, byte[] plainData) {
        return null;
    }

    @Override
    public ArrayList<byte[]> ParsePKCS7(byte[] p7) {
        return null;
    }

    @Override
    public int InitSoComponent(String AgentAppID, String apk_packageName, String imei_imsi, String apkInstallPackagePath) {
        return mCore.InitSoComponent(AgentAppID, apk_packageName, imei_imsi, apkInstallPackagePath);
    }

    @Override
    public int CloseSoComponent(String AgentAppID) {
        return mCore.CloseSoComponent(AgentAppID);
    }

    /**
     * Same shape as CheckPin. modPIN's result, zero or not, is returned directly, and containerID
     * matters only to the software fallback.
     */
    @Override
    public int ModifyUserPin(String OldPin, String NewPin, String containerID) {

        int ret = -1;

        try {
            ret = getTool().modPIN(OldPin, NewPin);
        } catch (SEHelperException e) {
            GetLog.ShowLog(TAG, "mod user pin error:" + e.getMessage(), "D");
            ret = mCore.ModifyUserPin(OldPin, NewPin, containerID);
        }

        return ret;
    }

    @Override
    public String GetAppFingerprint(int AppPid, String AppPkgPath, int AppContainerNum) {
        return mCore.GetAppFingerprint(AppPid, AppPkgPath, AppContainerNum);

    }

    @Override
    public byte[] GenCSR(int iAlgorithm, String pin, String strSubject, String containerid) {
        return null;
    }

    @Override
    public byte[] GenCSRByExistKeyPair(int iAlgorithm, String pin, String strSubject, String attribute, String containerID) {
        return null;
    }

    @Override
    public byte[] GetSM1KeyFromQingDaoStructure(String pin, int algorithm, byte[] p7Envelope, String businessId) {
        return null;
    }


    public byte[] GetBusinessPublicKey(int algorithm, String BussnessId, String AgentAppID) {

        byte[] publicKey = null;

        return publicKey;
    }




    /**
     * The card steps run in a fixed order: verifyPin, then writeSessionKey, then
     * importEncryptCert, and the first non-zero result is returned. For example, verifyPin
     * returning 2 ends the call with 2 before anything is written. pubEncryptCert, AgentAppID and
     * synAlgorithm are passed only to the fallback. An SEHelperException at any step, even after
     * the session key was written, reruns the whole import on mCore.
     */
    public int ImportEncBusinessKeyPair(String pin, int businessAlgorithm, byte[] pubEncryptCert, byte[] EncryptedPrivateKey, byte[] EncryptedSymKey, String businessId, String AgentAppID, int synAlgorithm) {

        int result = -1;

        // SM2 business keys are not supported on the card
        if(businessAlgorithm == 103) {
            String errrMsg = "ImportEncBusinessKeyPair err,not soprt sm2 algorithm";
            GetLog.ShowLog(TAG, errrMsg, "E");
            return -1;
        }

        try {
            result = getTool().verifyPin(pin);
            if (result != 0) {
                GetLog.ShowLog(TAG, "ImportEncBusinessKeyPair verifyPin failed:" + result, "E");
                return result;
            }

            // 导入交易共享密钥
            result = getTool().writeSessionKey(businessId, Util.getHexString(EncryptedSymKey,0));
            if (result != 0) {
                GetLog.ShowLog(TAG, "decrypt sessionKey failed", "E");
                return result;
            }

            // 导入加密证书
            result = getTool().importEncryptCert(businessId, Util.getHexString(EncryptedPrivateKey,0));
        } catch (SEHelperException e) {

            GetLog.ShowLog(TAG, "improtEncryptCert error:" + e.getMessage(), "E");
            result = mCore.ImportEncBusinessKeyPair(pin, businessAlgorithm, pubEncryptCert, EncryptedPrivateKey, EncryptedSymKey, businessId, AgentAppID, synAlgorithm);
        }

        return result;
    }



    /**
     * Returns null when the PIN check fails or Util.getErrorCode reports a non-zero code; both
     * cases are only logged. signDataLen, businessAlgorithm and AgentAppID are used only by the
     * mCore fallback, which runs only on SEHelperException.
     */
    public byte[] SignByBusinessKey(int businessAlgorithm, byte[] signData, int signDataLen, String pin, String businessId, String AgentAppID) {

        byte[] retByte = null;

        try {
            int pinRet = getTool().verifyPin(pin);
            if (pinRet != 0) {
                GetLog.ShowLog(TAG, "SignByBusinessKey verifyPin failed:" + pinRet, "E");
                return null;
            }

            String retStr = getTool().getSignature(businessId, Util.getHexString(signData, 0));
            int code = Util.getErrorCode(retStr);
            if (code != 0) {
                GetLog.ShowLog(TAG, "getSignature error:" + code, "D");
            } else {
                // the last 4 hex characters carry the status word
                String result = retStr.substring(0 , retStr.length() - 4);
                // For example, a 132-character retStr keeps its first 128 characters, which
                // HexStringToBytes turns into 64 bytes.
                retByte = Util.HexStringToBytes(result);
            }
        } catch (SEHelperException e) {
            GetLog.ShowLog(TAG, "SignByBusinessKey error:" + e.getMessage(), "E");
            retByte = mCore.SignByBusinessKey(businessAlgorithm, signData, signDataLen, pin, businessId, AgentAppID);
        }
        return retByte;
    }


    /**
     * The string key is turned into bytes with the platform default charset (UTF-8 on Android)
     * before mCore gets it, so callers must pass the key text, not a hex encoding of it.
     */
    public byte[] SymEncrypt(int algorithm, String key, byte[] plainData) {
        return mCore.SymEncrypt(algorithm, key.getBytes(), plainData);
    }

    /**
     * Uses the same key conversion as the String-key SymEncrypt, so both sides must pass the same
     * key text.
     */
    public byte[] SymDecrypt(int algorithm, String key, byte[] inputCipher) {
        return mCore.SymDecrypt(algorithm, key.getBytes(), inputCipher);
    }


    /**
     * Same flow as SignByBusinessKey, using Tool.decrypt. Algorithm 103 is refused with null
     * before the PIN is checked, a failed PIN or a non-zero status also gives null, and only
     * SEHelperException sends the call to mCore.
     */
    public byte[] DecryptByBusinessKey(int businessAlgorithm, String pin, byte[] inputCipher, String businessId, String AgentAppID) {

        byte[] retByte = null;

        if(businessAlgorithm == 103) {
            String errrMsg = "DecryptByBusinessKey err,not soprt sm2 algorithm";
            GetLog.ShowLog(TAG, errrMsg, "E");
            return null;
        }

        try {
            int pinRet = getTool().verifyPin(pin);
            if (pinRet != 0) {
                GetLog.ShowLog(TAG, "DecryptByBusinessKey verifyPin failed:" + pinRet, "E");
                return null;
            }
            String retStr = getTool().decrypt(businessId, Util.getHexString(inputCipher,0));
            int code = Util.getErrorCode(retStr);
            if (code != 0) {
                String errrMsg = "DecryptByBusinessKey err,code:" + code;
                GetLog.ShowLog(TAG, errrMsg, "E");
            } else {
                // Drops the four trailing status characters in the same way as in
                // SignByBusinessKey, and converts the remaining hex plaintext to bytes.
                String result = retStr.substring(0 , retStr.length() - 4);
                retByte = Util.HexStringToBytes(result);
            }
        } catch (SEHelperException e) {

            GetLog.ShowLog(TAG, "DecryptByBusinessKey error:" + e.getMessage(), "E");
            retByte = mCore.DecryptByBusinessKey(businessAlgorithm, pin, inputCipher, businessId, AgentAppID);
        }

        return retByte;
    }


    /**
     * AgentAppID is not used. The call matches the two-argument VerifyByServerCert.
     */
    public int VerifyByServerCert(byte[] plain, byte[] signature, String AgentAppID) {
        return mCore.VerifyByServerCert(plain, signature);
    }


    /**
     * No PIN check comes before the card deletion. The result of deleteBusiKey is returned, and
     * mCore deletes instead only when Tool throws SEHelperException.
     */
    public int DeleteBussinessInfo(String businessId) {

        int result = -1;

        try {

            // 删除业务公私钥对
            result = getTool().deleteBusiKey(businessId);
        } catch (SEHelperException e) {

            GetLog.ShowLog(TAG, "DeleteBussinessInfo error:" + e.getMessage(), "E");
            result = mCore.DeleteBussinessInfo(businessId);
        }

        return result;
    }


    /**
     * A single static task shared by every getInstance attempt. It returns true only when
     * mSEHelper is set and connectService does not throw SEHelperException. Any other exception
     * leaves call and surfaces from FutureTask.get as an ExecutionException.
     */
    private static Callable<Boolean> connectService = new Callable<Boolean>() {

        @Override
        public Boolean call() throws Exception {
            // 1 is Thread.MIN_PRIORITY, so the connection thread yields to other work while the
            // caller waits on it.
            Thread.currentThread().setPriority(1);
            if (SIMMethods.mSEHelper != null) {
                try {
                    SIMMethods.mSEHelper.connectService();
                    return true;
                } catch (SEHelperException e) {
                    GetLog.ShowLog(SIMMethods.TAG, e.getMessage(), "E");
                }
            }

            // Reached when mSEHelper is null or the connection threw SEHelperException, and
            // getInstance turns this false into a null return.
            return false;
        }
    };

}
