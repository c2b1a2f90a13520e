package com.renlelio.www.mobileshieldsdk.common.service.impl;

import android.content.Context;

import com.renlelio.SecureCredential.CoreComponent.Base64;
import com.renlelio.SecureCredential.CoreComponent.CryptographicFactory;
import com.renlelio.SecureCredential.CoreComponent.CryptographicLib;
import com.renlelio.SecureCredential.base.BaseService;
import com.renlelio.SecureCredential.base.SIDUnique;
import com.renlelio.SecureCredential.bean.ResultVo;
import com.renlelio.SecureCredential.bean.User;
import com.renlelio.SecureCredential.keyboard.PutPin;
import com.renlelio.SecureCredential.util.CertInfo;
import com.renlelio.SecureCredential.util.GetLog;
import com.renlelio.SecureCredential.util.StringUtil;
import com.renlelio.base.se.LogHelper;
import com.renlelio.www.mobileshieldsdk.common.service.SecuritySDKService;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Single shared instance. The crypto library, the last error code and the init flag are static, so
 * every caller sees the same values.
 */
public class SecuritySDKServiceNormalImpl implements SecuritySDKService {

    private static CryptographicLib mCore;
    /**
     * Holds the code of the most recent failure, such as -3 for bad parameters, -23 for not
     * initialised or -1 for a failed operation. Most success paths do not reset it, so an old code
     * can remain after a later call succeeds.
     */
    private static int mResult;
    private static SecuritySDKServiceNormalImpl sdk = null;
    private String TAG = "SecuritySDKServiceNormalImpl";
    BaseService base = null;
    private Context mContext;
    private static String checkAppId;
    /**
     * Only initSDKLocal sets this. Methods that check it return -23 until initSDKLocal has
     * completed its service step.
     */
    private static boolean hasInit = false;
    /**
     * 标识是否为测试环境
     */
    private boolean testFlag = true;
    //Base64的编码方式
    private int Base64Type = 2;

    ExecutorService executorService;

    private SecuritySDKServiceNormalImpl(Context cx) {
        mContext = cx;
        base = new BaseService(cx);
    }

    /**
     * Not synchronized. The Context from the first call is kept, and later calls return that
     * instance and ignore their argument.
     */
    public static SecuritySDKServiceNormalImpl getIntence(Context cx) {
        if (sdk == null) {
            sdk = new SecuritySDKServiceNormalImpl(cx);
        }
        return sdk;
    }

    @Override
    public ResultVo initSDK(String appID, boolean isBindSimCard, String serviceURL, int timeOut) {
        if (null == mCore) {
            mCore = CryptographicFactory.getCryLib();
        }
        String ver = mCore.getLibVersion();
        GetLog.ShowLog(TAG, "So-Version:" + ver, "D");
        ResultVo rvo = new ResultVo();

        String[] values = {appID, serviceURL};
        if (!StringUtil.checkNull(values)) {
            GetLog.ShowLog(TAG, "initService params error ", "D");
            mResult = -3;
            rvo.setResultCode(mResult);
            return rvo;
        }
        // While testFlag is true, the fixed id replaces the caller's appID for the PIN board.
        // initService still receives the real appID.
        checkAppId = appID;
        if (testFlag) {
            checkAppId = "1111";
        }
        //初始化服务参数
        int result = base.initService(appID, serviceURL, timeOut, testFlag);

        // mResult records -24, but the returned vo carries the raw code from initService.
        if (result != 0) {
            mResult = -24;
            rvo.setResultCode(result);
            return rvo;
        } else {
            boolean isAgent = false;
            //策略同步
            ResultVo resultVo = policySyn(appID, isAgent, mCore.getLibVersion());
            if (resultVo.getServiceTime() != null) {
                LogHelper.d(TAG, "时间存在：" + resultVo.getServiceTime());
            }
            //初始化组件
            mResult = base.initComponent(isBindSimCard);
            if (mResult != 0) {
                resultVo.setResultCode(mResult);
            }

            rvo = resultVo;
        }

        return rvo;
    }

    @Override
    public ResultVo initSDKLocal(String appID, boolean isBindSimCard, String serviceURL, int timeOut) {
        if (null == mCore) {
            mCore = CryptographicFactory.getCryLib();
        }
        String ver = mCore.getLibVersion();
        GetLog.ShowLog(TAG, "So-Version:" + ver, "E");

        ResultVo rvo = new ResultVo();

        String[] values = {appID, serviceURL};
        if (!StringUtil.checkNull(values)) {
            GetLog.ShowLog(TAG, "initService params error ", "D");
            mResult = -3;
            rvo.setResultCode(mResult);
            return rvo;
        }
        checkAppId = appID;
        if (testFlag) {
            checkAppId = "1111";
        }
        //初始化服务参数
        int result = base.initService(appID, serviceURL, timeOut, testFlag);

        if (result != 0) {
            mResult = -24;
            rvo.setResultCode(result);
            return rvo;
        } else {
            ResultVo rv = new ResultVo();

            String str = mCore.getLibVersion();
            GetLog.ShowLog(TAG, "So-Version:" + str, "E");
            rv.setSoVersion(str);
            //初始化组件
            mResult = base.initComponent(isBindSimCard);
            if (mResult != 0) {
                rv.setResultCode(mResult);
            }

            hasInit = true;
            rvo = rv;
        }

        return rvo;
    }

    @Override
    public ResultVo applyCert(User user, String appID, String pin, int algorithm, int symAlgorithm, String caFlag,
            String containerId) {
        ResultVo rvo = new ResultVo();
        String[] values = {appID, pin};
        if (!StringUtil.checkNull(values)) {
            GetLog.ShowLog(TAG, "params error", "D");
            rvo.setResultCode(-3);
            return rvo;
        }
        if (!hasInit) {
            rvo.setResultCode(-23);
            return rvo;
        }
        rvo = base.sendApplyCertReq(user, appID, pin, algorithm, symAlgorithm, caFlag, containerId);
        return rvo;
    }

    @Override
    public ResultVo applyCert(User user, String appID, int algorithm, int symAlgorithm, String caFlag) {
        ResultVo rvo = new ResultVo();
        String[] values = {appID, caFlag};
        if (!StringUtil.checkNull(values)) {
            mResult = -3;
            GetLog.ShowLog(TAG, "getCert params error ", "D");
            rvo = null;
            return rvo;
        }
        if (!hasInit) {
            rvo.setResultCode(-23);
            return rvo;
        }
        // A new pool is created per call and shut down in finally, so no PIN-board thread outlives
        // the call, including on interrupt.
        executorService = Executors.newCachedThreadPool();
        final CountDownLatch cdl = new CountDownLatch(1);
        // The container id is generated here and returned in the vo even when the PIN step fails,
        // so callers get it on every path past the init check.
        String containerid = SIDUnique.getSIDUnique(appID.length());
        rvo.setContainerId(containerid);
        PutPin pinBoard = new PutPin(cdl, mContext, base, checkAppId,containerid);
        executorService.execute(pinBoard);
        String data = "";
        try {
            // Blocks the calling thread until the latch given to PutPin is counted down. It must
            // not run on a thread that the PIN board itself needs.
            cdl.await();
        } catch (InterruptedException e) {
            rvo.setResultCode(-47);
            return rvo;
        } finally {
            executorService.shutdownNow();
        }
        // Read only after await, so the value is whatever PutPin left when it released the latch.
        data = pinBoard.inputPin;
        GetLog.ShowLog(TAG, "\u5bee\u7b46in\u59af\u2033\u7d21,applyCert,pinBoard.inputPin=" + "***", "D");
        // An empty or null PIN ends the request with -1 before anything is sent.
        if ("".equals(data) || null == data) {
            rvo.setResultCode(-1);
            return rvo;
        }
        rvo = base.sendApplyCertReq(user, appID, data, algorithm, symAlgorithm, caFlag, "");

        return rvo;

    }

    @Override
    public byte[] symEncrypt(int algorithm, byte[] symkey, byte[] input) {
        //秘钥长度不得小于16
        String k = new String(symkey);
        if (k == null || k.equals("") || input == null) {
            mResult = -3;
            GetLog.ShowLog(TAG, "symencrypt params error ", "D");
            return null;
        } else {
            if (k.length() < 16) {
                mResult = -31;
                return null;
            }
            byte[] rs = base.symEncrypt(algorithm, symkey, input);
            if (rs == null) {
                mResult = -1;
                return null;
            }
            return rs;
        }


    }

    @Override
    public byte[] symEncrypt(int algorithm, int mod, byte[] IV, byte[] symkey, byte[] input) {
        //秘钥长度不得小于16
        String k = new String(symkey);
        if (k == null || k.equals("") || input == null) {
            mResult = -3;
            GetLog.ShowLog(TAG, "symencrypt params error ", "D");
            return null;
        } else {
            if (k.length() < 16) {
                mResult = -31;
                return null;
            }
            byte[] rs = base.symEncrypt(algorithm, mod, IV, symkey, input);
            if (rs == null) {
                mResult = -1;
                return null;
            }
            return rs;
        }


    }

    @Override
    public byte[] symDecrypt(int algorithm, byte[] symkey, byte[] encryptData) {
        if (symkey == null || symkey.equals("") || encryptData == null) {
            mResult = -3;
            GetLog.ShowLog(TAG, "symencrypt params error ", "D");
            return null;
        } else {
            byte[] rs = base.symDecrypt(algorithm, symkey, encryptData);
            if (rs == null) {
                mResult = -1;
                return null;
            }
            return rs;
        }
    }

    @Override
    public byte[] symDecrypt(int algorithm, int mod, byte[] IV, byte[] symkey, byte[] encryptData) {
        if (symkey == null || symkey.equals("") || encryptData == null) {
            mResult = -3;
            GetLog.ShowLog(TAG, "symencrypt params error ", "D");
            return null;
        } else {
            byte[] rs = base.symDecrypt(algorithm, mod, IV, symkey, encryptData);
            if (rs == null) {
                mResult = -1;
                return null;
            }
            return rs;
        }
    }

    @Override
    public byte[] asyEncrypt(int algorithm, String cert, byte[] input) {
        if (cert == null || input == null || "".equals(cert)) {
            mResult = -3;
            GetLog.ShowLog(TAG, "asyEncrypt params error ", "D");
            return null;
        }
        if (!hasInit) {
            mResult = -23;
            GetLog.ShowLog(TAG, "asyEncrypt no init ", "D");
            return null;
        }
        // The certificate string is turned into bytes with the platform charset. A null CertInfo
        // or a null public key returns null without setting mResult.
        CertInfo certInfo = analysisCert(cert.getBytes());
        if (null != certInfo) {
            String pubkey = certInfo.getPubkey();
            if (null == pubkey) {
                return null;
            }
            // Algorithm 104 is sent to the library as 103. Every other value passes through
            // unchanged.
            if (104 == algorithm) {
                algorithm = 103;
            }
            LogHelper.d(TAG, "pubKey: " + pubkey);
            byte[] result = base.asyEncrypt(algorithm, pubkey.getBytes(), input);
            if (null == result) {
                mResult = -1;
                return null;
            } else {
                return result;
            }
        }
        return null;
    }

    @Override
    public byte[] asyEncrypt(int algorithm, byte[] pubKey, byte[] input) {
        if (pubKey == null || input == null) {
            mResult = -3;
            GetLog.ShowLog(TAG, "asyEncrypt params error ", "D");
            return null;
        }
        if (!hasInit) {
            mResult = -23;
            GetLog.ShowLog(TAG, "asyEncrypt no init ", "D");
            return null;
        }

        if (104 == algorithm) {
            algorithm = 103;
        }
        LogHelper.d(TAG, "pubKey: " + pubKey);
        byte[] result = mCore.ExtPubKeyEncrypt(algorithm, pubKey, input);
        if (null == result) {
            mResult = -1;
            return null;
        } else {
            return result;
        }
    }

    @Override
    public byte[] asyDecrypt(int algorithm, byte[] encryptData, String pin, String containerId) {
        if (encryptData == null || pin == null || containerId == null) {
            mResult = -3;
            GetLog.ShowLog(TAG, "asyDecrypt params error ", "D");
            return null;
        }
        if (!hasInit) {
            mResult = -23;
            GetLog.ShowLog(TAG, "asyDecrypt no init ", "D");
            return null;
        }

        // Here the PIN is hashed with algorithm 301 and Base64-encoded with flag 2 before use. The
        // PIN-board variant below passes the raw input instead.
        String pinHash = Base64.encodeToString(sdk.getHash(301, pin.getBytes()), 2);

        byte[] b = base.asyDecrypt(algorithm, encryptData, pinHash, containerId);
        return b;
    }

    @Override
    public byte[] asyDecrypt(int algorithm, byte[] encryptData, String containerId) {
        if (encryptData == null || containerId == null) {
            mResult = -3;
            GetLog.ShowLog(TAG, "asyDecrypt params error ", "D");
            return null;
        }
        if (!hasInit) {
            mResult = -23;
            GetLog.ShowLog(TAG, "asyDecrypt no init ", "D");
            return null;
        }


        // Same PIN-board sequence as applyCert. Interruption and an empty PIN both set -2 and
        // return null.
        executorService = Executors.newCachedThreadPool();
        final CountDownLatch cdl = new CountDownLatch(1);

        PutPin pinBoard = new PutPin(cdl, mContext, base, checkAppId,containerId);
        executorService.execute(pinBoard);
        String data = "";
        try {
            cdl.await();
        } catch (InterruptedException e) {
            mResult = -2;
            return null;
        } finally {
            executorService.shutdownNow();
        }
        data = pinBoard.inputPin;
        if ("".equals(data) || null == data) {
            mResult = -2;
            return null;
        } else {

            byte[] b = base.asyDecrypt(algorithm, encryptData, data, containerId);

            return b;
        }
    }

    @Override
    public byte[] signature(int algorithm, int inputFlag, byte[] input, String pin, String containerId, int signFlag) {
        GetLog.ShowLog(TAG, "" + "开始签名：algorithm=" + algorithm + ";input=" + input + ";pin=***" + ";containerId=" + containerId, "D");
        //hash
        String pinHash = Base64.encodeToString(sdk.getHash(301, pin.getBytes()), 2);
        if (input == null || pinHash == null || containerId == null) {
            mResult = -3;
            GetLog.ShowLog(TAG, "signature params error ", "D");
            return null;
        }
        if (!hasInit) {
            mResult = -23;
            GetLog.ShowLog(TAG, "signature no init ", "D");
            return null;
        }
        byte[] result = null;
        // inputFlag 1 selects signing that hashes the input. Any other value sends the input as it
        // is to SignDataWithNoHash.
        if (inputFlag == 1) {
            result = base.signature(algorithm, input, pinHash, containerId);
        } else {
            result = base.SignDataWithNoHash(algorithm, input, pinHash, containerId);
        }
        return result;
    }

    @Override
    public byte[] signature(int algorithm, int inputFlag, byte[] input, String pin, String containerId, String signStructType, String
            extend1) {
        GetLog.ShowLog(TAG, "" + "开始签名：algorithm=" + algorithm + ";input=" + input + ";pin=***" + ";containerId=" + containerId, "D");
        //hash
        String pinHash = Base64.encodeToString(sdk.getHash(301, pin.getBytes()), 2);
        if (input == null || pinHash == null || containerId == null) {
            mResult = -3;
            GetLog.ShowLog(TAG, "signature params error ", "D");
            return null;
        }
        if (!hasInit) {
            mResult = -23;
            GetLog.ShowLog(TAG, "signature no init ", "D");
            return null;
        }
        byte[] result = null;
        // "custom_made" and any unmatched type leave result null, so the caller gets null with
        // mResult unchanged.
        if (inputFlag == 1) {
            if (signStructType.equals("bare_signbare_sign")) {
                LogHelper.e("---sdk--bare_signbare_sign----->>", "签名");
                result = base.signature(algorithm, input, pinHash, containerId);
            } else if (signStructType.equals("P7_attached") || signStructType.equals("P7_detach")) {
                LogHelper.e("---sdk--P7_attached----->>", "签名");
                result = base.signatureP7(algorithm, input, pinHash, containerId,signStructType);
            }
            else  if(signStructType.equals("custom_made")){
                // custom_made: no signature is produced
            }
            else if(signStructType.equals("P1")){
                LogHelper.e("---sdk--P1----->>", "签名");
                result = base.SignDataFormatP1(algorithm, input, pinHash, containerId);
            }
        } else {
            if (signStructType.equals("bare_signbare_sign")) {
                result = base.SignDataWithNoHash(algorithm, input, pinHash, containerId);
            } else if (signStructType.equals("P7_attached") || (signStructType.equals("P7_detach"))) {
                result = base.signatureP7(algorithm, input, pinHash, containerId,signStructType);
            }
            else if(signStructType.equals("custom_made")){
                // custom_made: no signature is produced
            }
            else  if(signStructType.equals("P1")){
                result = base.SignDataFormatP1(algorithm, input, pinHash, containerId);
            }
        }

        return result;
    }

    @Override
    public byte[] signatureShanD(int algorithm, int inputFlag, byte[] input, String pin, String containerId, int signFlag) {
        GetLog.ShowLog(TAG, "" + "开始山东签名：algorithm=" + algorithm + ";input=" + input + ";pin=***" + ";containerId=" + containerId, "D");
        String pinHash = Base64.encodeToString(sdk.getHash(301, pin.getBytes()), 2);//hash
        if (input == null || pinHash == null || containerId == null) {
            mResult = -3;
            GetLog.ShowLog(TAG, "signature params error ", "D");
            return null;
        }
        if (!hasInit) {
            mResult = -23;
            GetLog.ShowLog(TAG, "signature no init ", "D");
            return null;
        }
        byte[] ret = null;
        if (inputFlag == 1) {
            GetLog.ShowLog(TAG, "山东签名标准", "E");
            ret = base.signatureShanD(algorithm, input, pinHash, containerId);
        } else {
            ret = base.SignDataWithNoHash(algorithm, input, pinHash, containerId);
        }
        return ret;
    }

    @Override
    public byte[] signature(int algorithm, byte[] input, String containerId) {
        if (input == null || containerId == null) {
            mResult = -3;
            GetLog.ShowLog(TAG, "signature params error ", "D");
            return null;
        }
        if (!hasInit) {
            mResult = -23;
            GetLog.ShowLog(TAG, "signaturePinModel no init ", "D");
            return null;
        }

        executorService = Executors.newCachedThreadPool();
        final CountDownLatch cdl = new CountDownLatch(1);

        PutPin pinBoard = new PutPin(cdl, mContext, base, checkAppId,containerId);
        executorService.execute(pinBoard);
        String data = "";
        try {
            cdl.await();
        } catch (InterruptedException e) {
            mResult = -2;
            return null;
        } finally {
            executorService.shutdownNow();
        }
        data = pinBoard.inputPin;
        GetLog.ShowLog(TAG, "\u5bee\u7b46in,signature,userPin=" + "***", "V");
        // An empty or null PIN returns null without setting mResult, unlike asyDecrypt, which sets
        // -2.
        if ("".equals(data) || null == data) {
            return null;
        } else {
            byte[] b = base.signature(algorithm, input, data, containerId);
            return b;
        }

    }

    @Override
    public int verifySignature(int algorithm, String cert, byte[] src, byte[] sign) {
        if (cert == null || "".equals(cert) || src == null || sign == null) {
            mResult = -3;
            GetLog.ShowLog(TAG, "verifySignature params error ", "D");
            return mResult;
        }
        if (!hasInit) {
            mResult = -23;
            GetLog.ShowLog(TAG, "verifySignature no init ", "D");
            return mResult;
        }
        // analysisCert must return a CertInfo with a public key. Both are dereferenced without a
        // null check.
        CertInfo certInfo = analysisCert(cert.getBytes());
        return base.verifySignature(algorithm, certInfo.getPubkey().getBytes(), src, sign);
    }

    @Override
    public int verifySignature(int algorithm, String cert, byte[] src, byte[] sign, String signStructType, String
            extend1) {
        if (cert == null || "".equals(cert) || src == null || sign == null) {
            mResult = -3;
            GetLog.ShowLog(TAG, "verifySignature params error ", "D");
            return mResult;
        }
        if (!hasInit) {
            mResult = -23;
            GetLog.ShowLog(TAG, "verifySignature no init ", "D");
            return mResult;
        }
        CertInfo certInfo = analysisCert(cert.getBytes());
        return base.verifySignature(algorithm, certInfo.getPubkey().getBytes(), src, sign, signStructType, extend1);
    }

    @Override
    public byte[] getHash(int algorithm, byte[] src) {
        if (src == null) {
            mResult = -3;
            GetLog.ShowLog(TAG, "getHash params error ", "D");
            return null;
        } else {
            return base.getHash(algorithm, src);
        }
    }
}
