/*
 * Exposes the mobile security SDK through one lazily created instance that checks arguments and
 * the shared init flag, then hands the work to BaseService or straight to the native crypto
 * library. initSDK runs service setup, a policy sync and component setup in that order, and
 * initSDKLocal skips the sync; most other calls answer -23 until one of them has run. Calls that
 * need a PIN but take none start a PIN pad on a fresh thread pool, block on a one-count latch
 * until the pad releases it, and then read what the pad left behind. The importCertInfo variants
 * verify the PIN, split a wrapped blob into key and ciphertext where the format needs it, open the
 * envelope against the signing certificate's key, import the key pair into the library and finally
 * store the certificates in the settings store. Results travel as int codes or ResultVo, and many
 * failures are also written to a shared last-error code that getLastErrorCode reports.
 */
package com.renlelio.www.mobileshieldsdk.common.service.impl;

import android.content.Context;

import com.renlelio.SecureCredential.CoreComponent.Base64;
import com.renlelio.SecureCredential.CoreComponent.CryptographicFactory;
import com.renlelio.SecureCredential.CoreComponent.CryptographicLib;
import com.renlelio.SecureCredential.base.AgentSettingsUtil;
import com.renlelio.SecureCredential.base.BaseService;
import com.renlelio.SecureCredential.base.SIDUnique;
import com.renlelio.SecureCredential.bean.ResultVo;
import com.renlelio.SecureCredential.bean.User;
import com.renlelio.SecureCredential.keyboard.ModPin;
import com.renlelio.SecureCredential.keyboard.PutPin;
import com.renlelio.SecureCredential.keyboard.SetPin;
import com.renlelio.SecureCredential.model.SecurityPolicySynModel;
import com.renlelio.SecureCredential.util.CertInfo;
import com.renlelio.SecureCredential.util.GetLog;
import com.renlelio.SecureCredential.util.ResultUtil;
import com.renlelio.SecureCredential.util.StringUtil;
import com.renlelio.base.se.LogHelper;
import com.renlelio.www.mobileshieldsdk.common.service.SecuritySDKService;
import com.renlelio.www.mobileshieldsdk.constant.Variables;
import com.renlelio.www.mobileshieldsdk.util.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Single shared instance. The crypto library, the last error code and the init flag are static, so
 * every caller sees the same values.
 * <p>
 * Service implementation that checks arguments and init state, then delegates to BaseService.
 * hasInit, mResult and checkAppId are static, so every instance shares them; hasInit is set to
 * true only at the end of policySyn.
 * <p>
 * SecuritySDKService built on BaseService and CryptographicLib. Results are plain int codes where
 * 0 means success and negative values are errors, or ResultVo objects carrying such a code.
 * Certificates are kept in the settings store under tags built from appId, cipherEquipmentId and
 * containerId.
 * <p>
 * Service entry points that check their inputs and the static hasInit flag, then hand work to the
 * shared crypto library or to base. The mCore, hasInit, checkAppId and mResult fields are static,
 * so every instance shares them.
 * <p>
 * Certificate import routines that parse, validate and store signing and encryption certificates,
 * including the symmetric-key unwrapping paths for several regional formats.
 */
public class SecuritySDKServiceNormalImpl implements SecuritySDKService {

    /**
     * 移动密码控件核心组件加解密库
     */
    private static CryptographicLib mCore; //密码核心组件
    /**
     * Holds the code of the most recent failure, such as -3 for bad parameters, -23 for not
     * initialised or -1 for a failed operation. Most success paths do not reset it, so an old code
     * can remain after a later call succeeds.
     * Last error code, shared by all callers. Only some paths write it (updateCert, checkCertTime
     * and verifyServerSig return codes without setting it), so getLastErrorCode can report an
     * older failure.
     * Written by generateCSR on a parameter error. Because it is static, concurrent callers can
     * overwrite each other's value.
     */
    private static int mResult;
    /**
     * The one instance getIntence hands out. It keeps the Context from the first call, and later
     * calls reuse it whatever Context they pass.
     */
    private static SecuritySDKServiceNormalImpl sdk = null;
    /**
     * Log
     */
    private String TAG = "SecuritySDKServiceNormalImpl";
    /**
     * Built from the constructor's Context. Nearly every operation goes through it, including the
     * PIN checks that gate the import paths.
     */
    BaseService base = null;
    /**
     * Used for the settings store that holds certificates and passed to each PIN pad (SetPin,
     * PutPin, ModPin).
     */
    private Context mContext;
    /**
     * Application id handed to the PIN pads, to NewmodPin and to PostLogThread. initSDK,
     * initSDKLocal and generateCSR write it from their appID and then overwrite it with a fixed
     * value while testFlag is true, so those consumers see the fixed value, not the caller's id.
     */
    private static String checkAppId;
    /**
     * The gate tested by almost every public method. policySyn and initSDKLocal set it to true and
     * no shown code sets it back, so any initSDK run that gets past initService opens the gate for
     * the rest of the process.
     */
    private static boolean hasInit = false;
    /**
     * 标识是否为测试环境
     */
    private boolean testFlag = true;// true 替换appId
    //Base64的编码方式
    private int Base64Type = 2;

    /**
     * Replaced by a new cached pool at the start of each PIN-pad call and shut down in that call's
     * finally block.
     */
    ExecutorService executorService;

    /**
     * Private, so instances come only from getIntence. The BaseService built here stays tied to
     * that first Context.
     */
    private SecuritySDKServiceNormalImpl(Context cx) {
        mContext = cx;
        base = new BaseService(cx);
    }

    /**
     * The first call builds the instance. Every later call returns that same instance and ignores
     * cx.
     */
    public static SecuritySDKServiceNormalImpl getIntence(Context cx) {
        if (sdk == null) {
            sdk = new SecuritySDKServiceNormalImpl(cx);
        }
        return sdk;
    }

    /**
     * Order matters. The library loads before the argument check so its version can be logged,
     * checkAppId is set before service setup, policySyn runs only after initService returns 0 and
     * is what sets hasInit, and initComponent runs last. An argument error returns -3. An
     * initService failure returns that call's own code in the ResultVo, while the shared code
     * becomes -24.
     */
    @Override
    public ResultVo initSDK(String appID, boolean isBindSimCard, String serviceURL, int timeOut) {
        // mCore is static and shared, so only the first init builds it. The version read on the
        // next line needs it.
        if (null == mCore) {
            mCore = CryptographicFactory.getCryLib();
        }
        String ver = mCore.getLibVersion();
        GetLog.ShowLog(TAG, "So-Version:" + ver, "D");
        // Used only on the early returns. On the success path it is replaced by the ResultVo from
        // policySyn.
        ResultVo rvo = new ResultVo();

        String[] values = {appID, serviceURL};
        if (!StringUtil.checkNull(values)) {
            GetLog.ShowLog(TAG, "initService params error ", "D");
            mResult = -3;
            rvo.setResultCode(mResult);
            return rvo;
        }
        // Written before initService, so a later failure still leaves the new value in place for
        // the PIN pads and the logging thread.
        checkAppId = appID;
        if (testFlag) {
            checkAppId = "1111";
        }
        //初始化服务参数
        int result = base.initService(appID, serviceURL, timeOut, testFlag);

        // The ResultVo carries initService's own code, but getLastErrorCode will report -24, so
        // the two differ on this path.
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

            // Returning the policy result lets the service time, cipher device id and out-of-date
            // container map from the sync reach the caller.
            rvo = resultVo;
        }

        return rvo;
    }

    /**
     * Local counterpart of initSDK, with the same argument check and service setup but no policy
     * sync and no log posting. hasInit is set here directly, and the ResultVo carries the library
     * version instead of sync data.
     */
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
            // A fresh ResultVo, so none of the sync fields that initSDK fills are present here.
            ResultVo rv = new ResultVo();

            // The version read here is stored in the result. initSDK never does this, so only this
            // init reports it.
            String str = mCore.getLibVersion();
            GetLog.ShowLog(TAG, "So-Version:" + str, "E");
            rv.setSoVersion(str);
            //初始化组件
            mResult = base.initComponent(isBindSimCard);
            if (mResult != 0) {
                rv.setResultCode(mResult);
            }

            // Set even when initComponent failed. Later calls then pass the init gate, and the
            // failure shows only in this ResultVo's code.
            hasInit = true;
            rvo = rv;
        }

        return rvo;
    }

    /**
     * Variant that takes the PIN. A -3 or -23 goes into the ResultVo without touching the shared
     * code, and base.sendApplyCertReq receives the PIN and container id unchanged.
     */
    @Override
    public ResultVo applyCert(User user, String appID, String pin, int algorithm, int symAlgorithm, String caFlag,
            String containerId) {
        ResultVo rvo = new ResultVo();
        // Only appID and pin are checked. user, caFlag and containerId go to base as given.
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

    /**
     * PIN-pad variant. A parameter error returns null instead of a ResultVo, while the init check
     * returns a ResultVo holding -23, so callers must handle both shapes.
     */
    @Override
    public ResultVo applyCert(User user, String appID, int algorithm, int symAlgorithm, String caFlag) {
        ResultVo rvo = new ResultVo();
        // Here caFlag is required instead of a PIN, since the PIN comes from the pad.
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
        // A fresh pool for each call. It is shut down in the finally block once the latch is
        // released or the wait is interrupted.
        executorService = Executors.newCachedThreadPool();
        final CountDownLatch cdl = new CountDownLatch(1);
        // The new container id comes from SIDUnique, given the length of appID, and is also handed
        // to the pad so the PIN it sets belongs to that container.
        String containerid = SIDUnique.getSIDUnique(appID.length());
        rvo.setContainerId(containerid);
        // The new container has no PIN to check yet: the pad sets one, entered twice.
        SetPin pinBoard = new SetPin(cdl, mContext, base, checkAppId,containerid);
        executorService.execute(pinBoard);
        String data = "";
        try {
            // Blocks the calling thread for as long as the pad takes. An interrupt returns -47
            // without reading any PIN.
            cdl.await();
        } catch (InterruptedException e) {
            rvo.setResultCode(-47);
            return rvo;
        } finally {
            // Runs on both the normal and the interrupted path, and interrupts the pad's worker if
            // it is still running.
            executorService.shutdownNow();
        }
        // Read only after await, so the value is whatever SetPin left when it released the latch.
        data = pinBoard.inputPin;
        GetLog.ShowLog(TAG, "\u5bee\u7b46in\u59af\u2033\u7d21,applyCert,pinBoard.inputPin=" + "***", "D");
        // An empty or null PIN gives -1 in the ResultVo. The shared code is not changed.
        if ("".equals(data) || null == data) {
            rvo.setResultCode(-1);
            return rvo;
        }
        // The request goes out with an empty container id, and the ResultVo returned is base's
        // own, not the one that carried containerid.
        rvo = base.sendApplyCertReq(user, appID, data, algorithm, symAlgorithm, caFlag, "");

        return rvo;

    }

    /**
     * No init check. The key must be non-empty and at least 16 bytes long: an empty key gives -3
     * and a 12-byte key gives -31, both returning null before base is called. A null result from
     * base is recorded as -1.
     */
    @Override
    public byte[] symEncrypt(int algorithm, byte[] symkey, byte[] input) {
        //秘钥长度不得小于16
        String k = new String(symkey);
        // A zero-length key becomes "" and is rejected with -3. The String form is used only for
        // this test.
        if (k == null || k.equals("") || input == null) {
            mResult = -3;
            GetLog.ShowLog(TAG, "symencrypt params error ", "D");
            return null;
        } else {
            if (symkey.length < 16) {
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

    /**
     * Mode-and-IV variant with the same key rules as symEncrypt above. The mode and IV go to base
     * without a check.
     */
    @Override
    public byte[] symEncrypt(int algorithm, int mod, byte[] IV, byte[] symkey, byte[] input) {
        //秘钥长度不得小于16
        String k = new String(symkey);
        if (k == null || k.equals("") || input == null) {
            mResult = -3;
            GetLog.ShowLog(TAG, "symencrypt params error ", "D");
            return null;
        } else {
            if (symkey.length < 16) {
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

    /**
     * No init check and, unlike symEncrypt, no minimum key length. Any non-null key reaches base,
     * and only a null result is turned into -1.
     */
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

    /**
     * Mode-and-IV counterpart of the decrypt above. The IV is passed through without a check.
     */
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

    /**
     * Encrypts to the key inside a certificate. The certificate text is parsed with analysisCert,
     * whose own init check is already covered by the one here, and the public key string is used
     * as the key.
     */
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
        // cert is passed as its String bytes, so it must be in the text form analysisCert accepts.
        // A failed parse returns null and leaves the shared code as analysisCert left it.
        CertInfo certInfo = analysisCert(cert.getBytes());
        if (null != certInfo) {
            String pubkey = certInfo.getPubkey();
            // A certificate with no public key returns null without setting the shared code.
            if (null == pubkey) {
                return null;
            }
            // Algorithm 104 goes to the library as 103, and every other value passes unchanged.
            // The raw-key overload below applies the same mapping.
            if (104 == algorithm) {
                algorithm = 103;
            }
            LogHelper.d(TAG, "pubKey: " + pubkey);
            // The key goes to base as the bytes of its String form, not decoded first.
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

    /**
     * Raw-key variant that bypasses base and calls mCore directly. Only paths that first create
     * mCore set hasInit, so passing the init check also means mCore is present here.
     */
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

    /**
     * Variant that takes the PIN. base's result comes back untouched, so a failed decryption
     * returns null without changing the shared code.
     */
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

        // The core takes the PIN as given; so does the PIN-board variant below.

        byte[] b = base.asyDecrypt(algorithm, encryptData, pin, containerId);
        return b;
    }

    /**
     * PIN-pad decrypt. containerId tells PutPin whose PIN to check before the data is decrypted
     * with it.
     */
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


        // Same PIN-board sequence as applyCert. Interruption, an empty PIN and a PIN the pad
        // refused (its last wrong one is not tried again) all set -2 and return null.
        executorService = Executors.newCachedThreadPool();
        final CountDownLatch cdl = new CountDownLatch(1);

        // PutPin gets the same container id that the decryption uses, so the PIN it checks belongs
        // to that container.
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
        if ("".equals(data) || null == data || pinBoard.verifyResult != 0) {
            mResult = -2;
            return null;
        } else {

            byte[] b = base.asyDecrypt(algorithm, encryptData, data, containerId);

            return b;
        }
    }

    /**
     * inputFlag chooses the base call: 1 sends the data to base.signature and any other value to
     * SignDataWithNoHash. A -3 or -23 is written to the shared code, but a null from base is not.
     */
    @Override
    public byte[] signature(int algorithm, int inputFlag, byte[] input, String pin, String containerId, int signFlag) {
        GetLog.ShowLog(TAG, "" + "开始签名：algorithm=" + algorithm + ";input=" + input + ";pin=***" + ";containerId=" + containerId, "D");
        if (input == null || pin == null || containerId == null) {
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
        if (inputFlag == 1) {
            result = base.signature(algorithm, input, pin, containerId);
        } else {
            result = base.SignDataWithNoHash(algorithm, input, pin, containerId);
        }
        return result;
    }

    /**
     * Dispatches on signStructType as well as inputFlag. With inputFlag 1 the bare type goes to
     * base.signature, otherwise to SignDataWithNoHash. The P7 and P1 types call the same base
     * methods in both branches, and custom_made or any unrecognised type leaves result null.
     */
    @Override
    public byte[] signature(int algorithm, int inputFlag, byte[] input, String pin, String containerId, String signStructType, String
            extend1) {
        GetLog.ShowLog(TAG, "" + "开始签名：algorithm=" + algorithm + ";input=" + input + ";pin=***" + ";containerId=" + containerId, "D");
        if (input == null || pin == null || containerId == null) {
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
        if (inputFlag == 1) {
            // The literal compared is "bare_signbare_sign", so a caller passing any other spelling
            // gets null.
            if (signStructType.equals("bare_signbare_sign")) {
                LogHelper.e("---sdk--bare_signbare_sign----->>", "签名");
                result = base.signature(algorithm, input, pin, containerId);
            } else if (signStructType.equals("P7_attached") || signStructType.equals("P7_detach")) {
                LogHelper.e("---sdk--P7_attached----->>", "签名");
                // The struct type is passed on, so base receives which of the two P7 forms was
                // asked for.
                result = base.signatureP7(algorithm, input, pin, containerId,signStructType);
            }
            else  if(signStructType.equals("custom_made")){
                // custom_made: no signature is produced
            }
            else if(signStructType.equals("P1")){
                LogHelper.e("---sdk--P1----->>", "签名");
                result = base.SignDataFormatP1(algorithm, input, pin, containerId);
            }
        } else {
            if (signStructType.equals("bare_signbare_sign")) {
                result = base.SignDataWithNoHash(algorithm, input, pin, containerId);
            } else if (signStructType.equals("P7_attached") || (signStructType.equals("P7_detach"))) {
                result = base.signatureP7(algorithm, input, pin, containerId,signStructType);
            }
            else if(signStructType.equals("custom_made")){
                // custom_made: no signature is produced
            }
            else  if(signStructType.equals("P1")){
                result = base.SignDataFormatP1(algorithm, input, pin, containerId);
            }
        }

        return result;
    }

    /**
     * Same shape as the first signature overload, with base.signatureShanD for inputFlag 1. Every
     * other value takes the same unhashed path.
     */
    @Override
    public byte[] signatureShanD(int algorithm, int inputFlag, byte[] input, String pin, String containerId, int signFlag) {
        GetLog.ShowLog(TAG, "" + "开始山东签名：algorithm=" + algorithm + ";input=" + input + ";pin=***" + ";containerId=" + containerId, "D");
        if (input == null || pin == null || containerId == null) {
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
            ret = base.signatureShanD(algorithm, input, pin, containerId);
        } else {
            ret = base.SignDataWithNoHash(algorithm, input, pin, containerId);
        }
        return ret;
    }

    /**
     * PIN-pad signing. PutPin collects and checks the PIN for containerId, and only a PIN it
     * accepted (verifyResult 0) is used, with base.signature, the inputFlag 1 call of the
     * overloads above.
     */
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

        // Same pool and latch sequence as asyDecrypt's PIN-pad variant, created fresh for this
        // call.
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
        // Read only after the latch is released, so it is the value the pad left when it finished.
        data = pinBoard.inputPin;
        GetLog.ShowLog(TAG, "\u5bee\u7b46in,signature,userPin=" + "***", "V");
        // An empty or null PIN, or one the pad refused, returns null without setting mResult,
        // unlike asyDecrypt, which sets -2.
        if ("".equals(data) || null == data || pinBoard.verifyResult != 0) {
            return null;
        } else {
            byte[] b = base.signature(algorithm, input, data, containerId);
            return b;
        }

    }

    /**
     * Parses the certificate, takes its public key string and passes that string's bytes to base.
     * The int returned is base's verification code. The shared code is written only on the
     * failures above.
     */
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
        // A missing CertInfo or public key returns -1.
        CertInfo certInfo = analysisCert(cert.getBytes());
        // Covers both a failed parse and a certificate with no key, and returns -1 for either
        // before base is reached.
        if (certInfo == null || certInfo.getPubkey() == null) {
            mResult = -1;
            return mResult;
        }
        return base.verifySignature(algorithm, certInfo.getPubkey().getBytes(), src, sign);
    }

    /**
     * As above, but signStructType and extend1 go through to base unchecked.
     */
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
        if (certInfo == null || certInfo.getPubkey() == null) {
            mResult = -1;
            return mResult;
        }
        return base.verifySignature(algorithm, certInfo.getPubkey().getBytes(), src, sign, signStructType, extend1);
    }

    /**
     * No init check. A null source sets -3, and a null from base is passed on without touching the
     * shared code.
     */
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

    /**
     * The checks run in this order: empty paths or key, key shorter than 16 bytes, then init. So a
     * 10-byte key returns -31 even before the SDK is initialised.
     */
    @Override
    public int fileEncrypt(int pid,String rsPath,String encryptPath,byte[] symKey,boolean isDel) {
        // The key is turned into a String only so StringUtil.checkNull can test it together with
        // the two paths.
        String[] x = {rsPath,encryptPath,new String(symKey)};
        if(!StringUtil.checkNull(x)){
            mResult = -3;
            GetLog.ShowLog(TAG,"fileEncrypt params error ","D");
            return  mResult;
        }else if(symKey.length < 16){//对称密钥长度不少于16字节
            mResult = -31;
            return  mResult;
        }else if(!hasInit){
            mResult = -23;
            GetLog.ShowLog(TAG,"fileEncrypt no init ","D");
            return  mResult;
        }
        return base.fileEncrypt(pid,rsPath, encryptPath, symKey,isDel);//文件加密
    }

    /**
     * Like fileEncrypt but with no minimum key length, so base alone accepts or rejects a short
     * key.
     */
    @Override
    public int fileDecrypt(int pid,String encryptPath,String plainPath, byte[] symKey,boolean isDel) {
        String[] x = {plainPath,encryptPath,new String(symKey)};
        if(!StringUtil.checkNull(x)){
            mResult = -3;
            GetLog.ShowLog(TAG,"fileDecrypt params error ", "D");
            return  mResult;
        }else if(!hasInit){
            mResult = -23;
            GetLog.ShowLog(TAG,"fileDecrypt no init ","D");
            return  mResult;
        }
        return base.fileDecrypt(pid, encryptPath, plainPath, symKey,isDel);//文件解密
    }

    /**
     * Only appId is checked. certType and ContainerID go to base as given.
     */
    @Override
    public String getCert(String appId, int certType,String ContainerID) {
        String[] x = {appId};
        if(!StringUtil.checkNull(x)){
            mResult = -3;
            GetLog.ShowLog(TAG,"getCert params error ", "D");
            return  null;
        }else if(!hasInit){
            mResult = -23;
            GetLog.ShowLog(TAG,"getCert no init ","D");
            return null;
        }
        // base.getCert is called twice, once for the null test and once for the conversion, so the
        // lookup runs twice per successful call.
        if(base.getCert(appId,certType,ContainerID) != null){
            return new String(base.getCert(appId,certType,ContainerID));//获取用户系统中的公钥证书
        }
        return null;
    }

    /**
     * The shared parser used by the encryption, verification and import paths. It writes the
     * shared code on null input or missing init, so callers that ignore its result can still
     * change getLastErrorCode.
     */
    @Override
    public CertInfo analysisCert(byte[] x509cert) {
        if(x509cert == null){
            mResult = -3;
            GetLog.ShowLog(TAG,"analysisCert params error ","D");
            return null;
        }else if(!hasInit){
            mResult = -23;
            GetLog.ShowLog(TAG,"analysisCert no init ","D");
            return null;
        }
        return base.analysisCert(x509cert);//证书解析
    }

    /**
     * Checks both PINs and the container, then branches on pid. For pid 104, NewmodPin runs first
     * with checkAppId and modPin runs only if it returns 0, otherwise NewmodPin's ResultVo is
     * returned. Any other pid goes straight to modPin.
     */
    @Override
    public ResultVo modPin(String pin,String refreshPin,String ContainerID,int pid){
        ResultVo results = new ResultVo();
        String[] y = {refreshPin,pin,ContainerID};
        if(!StringUtil.checkNull(y)){
            mResult = -3;
            GetLog.ShowLog(TAG,"modPin params error ","D");
            results.setResultCode(mResult);
            return  results;
        }else if(!hasInit){
            mResult = -23;
            GetLog.ShowLog(TAG,"modPin no init ","D");
            results.setResultCode(mResult);
            return  results;
        }
        // Only 104 takes the two-step path. For example pid 103 skips NewmodPin entirely.
        if(pid != 104 ) {
            results = base.modPin(pin, refreshPin,ContainerID);
        } else {
            results = base.NewmodPin(pin, refreshPin, ContainerID, checkAppId);
            if (results.getResultCode() == 0) {
                results = base.modPin(pin, refreshPin, ContainerID);
            }
        }
        return results;
    }

    /**
     * PIN-pad change of PIN. ModPin collects the old and new PINs and sets verifyResult.
     * Interruption returns -2, a nonzero verifyResult returns -13 and an empty or null new PIN
     * returns -1. Only after that does base.modPin run. None of these codes reach the shared code
     * except the init failure.
     */
    @Override
    public ResultVo modPin(String Container,int algorithm){
        ResultVo result = new ResultVo();
        if(!hasInit){
            mResult = -23;
            result.setResultCode(mResult);
            GetLog.ShowLog(TAG,"modPin no init ","D");
            return result;
        }
        executorService = Executors.newCachedThreadPool();
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        // ModPin is given the container, so both PINs it reads belong to that container.
        final  ModPin modPin  = new ModPin(countDownLatch,mContext,base,checkAppId,Container);//开启线程获取
        executorService.execute(modPin);//启动服务

        //阻塞
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            result.setResultCode(-2);
            return result;
        } finally {
            executorService.shutdownNow();
        }
        // Read only after the latch is released. A zero means the pad accepted the input, and only
        // then are the old and new PINs used.
        int results =modPin.verifyResult;
        if(results == 0){
            String refreshPin = modPin.newPin;
            if("".equals(refreshPin) || refreshPin == null){
                result.setResultCode(-1);
                return  result;
            }
            // The pad's old PIN and new PIN go to base together, and base's ResultVo becomes the
            // result.
            result  =  base.modPin(modPin.oldPin,refreshPin,Container);
        }else{
            result.setResultCode(-13);//录入不一致
            return  result;
        }
        return  result;
    }

    @Override
    public int getLastErrorCode(){
        return mResult;
    }

    /**
     * No init check. The status thread gets an empty container id and its outcome is only logged,
     * so the returned value is destoryPin's code alone.
     */
    @Override
    public int destroyAllCerts(String appID){
        // Its request runs on its own thread beside destoryPin. Local certificates are cleared
        // only when destoryPin returns 0.
        UpdateCertStatusThread ucThread = new UpdateCertStatusThread(appID,"");
        ucThread.start();
        int rs;
        // The local clean-up below depends on this code alone and never on the status thread.
        rs = base.destoryPin(); //销毁
        if(rs == 0){
            GetLog.ShowLog(TAG,"destroyAllCerts ing... ","D");
            // This path calls deleteAllCerts, whereas destroyDevice and clearDevice call
            // clearAllData. All three then unset the user certificate.
            AgentSettingsUtil.deleteAllCerts(mContext);
            AgentSettingsUtil.unSetUsermCertificate(mContext);// 清除了密钥证书
        }
        return rs;
    }

    /**
     * Same steps as destroyAllCerts: status thread first, then destoryPin, then the local clear on
     * 0. Here the clear goes through clearAllData.
     */
    @Override
    public int destroyDevice(String appID){
        UpdateCertStatusThread ucThread = new UpdateCertStatusThread(appID,"");
        ucThread.start();
        int rs;
        rs = base.destoryPin(); //销毁
        if(rs == 0){
            AgentSettingsUtil.clearAllData(mContext);
            AgentSettingsUtil.unSetUsermCertificate(mContext);// 清除了密钥证书
        }
        return rs;
    }

    /**
     * Not part of the service interface. policySyn calls it when the cipher device status is "4".
     * Here the erase-status thread starts only after destoryPin returned 0 and local data was
     * cleared, whereas the destroy methods start their thread first.
     */
    public int clearDevice(String AppID, String CipherEquipmentID){
        int rs;
        rs = base.destoryPin(); //销毁
        if(rs == 0){
            AgentSettingsUtil.clearAllData(mContext);
            AgentSettingsUtil.unSetUsermCertificate(mContext);// 清除了密钥证书
            GetLog.ShowLog(TAG,"调用擦除同步 ","D");
            eraseCertStatusThread eraseCert = new eraseCertStatusThread(AppID,CipherEquipmentID);
            eraseCert.start();
        }
        return rs;
    }

    /**
     * Init-gated pass-through. base's unlock code is returned and not stored in the shared code.
     */
    @Override
    public int UnLockPin(String ConntainerID){
        if(!hasInit){
            mResult = -23;
            GetLog.ShowLog(TAG,"UnLockPin no init ","D");
            return mResult;
        }
        int rs = base.UnLockpin(ConntainerID);
        return rs;//解锁pin码
    }

    /**
     * The status thread starts before the local delete and is not told whether that delete
     * succeeded.
     */
    @Override
    public int delCertByCId(String appId, String containerId){
        if(!hasInit){
            mResult = -23;
            GetLog.ShowLog(TAG,"delCertByCId no init ", "D");
            return mResult;
        }
        UpdateCertStatusThread ucThread = new UpdateCertStatusThread(appId,containerId);
        ucThread.start();
        // Returns base's code directly. The thread started above has its own result, which is only
        // logged.
        int rs = base.delCertByCId(appId,containerId);//根据容器ID删除证书
        return rs;
    }

    /**
     * Init-gated pass-through to base. pid, fingerType and apkPath are not checked here.
     */
    @Override
    public String getAppFingerprint(int pid, int fingerType, String apkPath){
        if(!hasInit){
            mResult = -23;
            GetLog.ShowLog(TAG,"getAppFingerprint no init ", "D");
            return null;
        }
        return base.getAppFingerprint(pid,fingerType,apkPath);//获取应用指纹
    }

    /**
     * Used as the gate in updateCert and the import methods, which stop with whatever nonzero code
     * it returns. pin and containerId are not checked here, so base receives them as given.
     */
    @Override
    public ResultVo checkPin(String pin,String containerId){
        ResultVo results = new ResultVo();
        if(!hasInit){
            mResult = -23;
            results.setResultCode(mResult);
            GetLog.ShowLog(TAG,"checkPin no init ","D");
            return  results;
        }
        // The ResultVo from base replaces the local one, so the code comes from base whenever init
        // has run.
        results =  base.checkPin(pin,containerId);
        return results;
    }

    /**
     * Runs the policy request and reduces the reply to one code. A net result other than 200
     * becomes NetResultCheck's code. On 200, the head check and then the business check must each
     * give 0 before the status fields are examined. Whatever the outcome, it copies the service
     * time if any, sets hasInit and starts a log-posting thread.
     */
    private ResultVo policySyn(String AppId,boolean isAgent,String updateTime){
        ResultVo result = new ResultVo();

        GetLog.ShowLog(TAG,"信息同步入参" + AppId,"E");
        GetLog.ShowLog(TAG,"信息同步入参" + isAgent,"E");
        GetLog.ShowLog(TAG,"信息同步入参" + updateTime,"E");

        SecurityPolicySynModel securityPolicySynModel = base.securityPolicySynReq(AppId, false,updateTime);
        int ir = securityPolicySynModel.getNetResult();
        if(ir == 200){
            GetLog.ShowLog(TAG,"信息同步回参1","E");
            // The head check runs first and the business code is checked only when it gives 0, so
            // after a head failure the caller sees the head code.
            mResult = ResultUtil.resultCheck(securityPolicySynModel.getHeadResult());
            if(mResult == 0 ){
                GetLog.ShowLog(TAG,"信息同步回参2","E");
                mResult = ResultUtil.businessCheck(securityPolicySynModel.getBusinessCode());
                GetLog.ShowLog(TAG,"信息同步回参3" + mResult,"E");
                if(mResult == 0){
                    GetLog.ShowLog(TAG,"信息同步回参4" + mResult,"E");
                    //进一步检查策略
                    String AppStatus = securityPolicySynModel.getmAppStatus();
                    String CipherDevStatus = securityPolicySynModel.getmCipherEquipmentStatus();
                    String DevStatus = securityPolicySynModel.getmDevStatus();
                    String CertStatus = securityPolicySynModel.getmCertStatus();
                    String CipherDeviceID = securityPolicySynModel.getmCipherEquipmentID();


                    GetLog.ShowLog(TAG,"信息同步回参","E");
                    GetLog.ShowLog(TAG,AppStatus,"E");
                    GetLog.ShowLog(TAG,"软设备密码id" + securityPolicySynModel.getmCipherEquipmentID(),"E");
                    GetLog.ShowLog(TAG,DevStatus,"E");
                    GetLog.ShowLog(TAG,CertStatus,"E");
                    GetLog.ShowLog(TAG,"cipherEquipmentStatus" + CipherDevStatus,"E");
                    //删除密钥
                    if("5".equals(AppStatus) || "5".equals(CipherDevStatus) || "5".equals(DevStatus) || "5".equals(CertStatus)){
                        mResult = -999;
                    }
                    //重定向
                    if("2".equals(AppStatus)){
                        mResult = -5;
                    }
                    if("2".equals(CipherDevStatus)){
                        mResult = -39;
                    }
                    if("2".equals(DevStatus)){
                        mResult = -6;
                    }
                    // CertStatus is tested for "1" here and for "2" further down, and the "2"
                    // check comes later in the order.
                    if("1".equals(CertStatus)){
                        mResult = -41;
                    }
                    //密钥泄露
                    if("3".equals(AppStatus)){
                        mResult = -43;
                    }
                    if("3".equals(CipherDevStatus)){
                        mResult = -40;
                    }
                    //失效
                    if("4".equals(CipherDevStatus)){
                        // The device is wiped synchronously inside the sync, before -22 is
                        // recorded. clearDevice's result is not consulted, and -22 follows either
                        // way.
                        clearDevice(AppId,CipherDeviceID);
                        mResult = -22;
                    }
                    if("2".equals(CertStatus)){
                        mResult = -46;
                    }

                    if("3".equals(DevStatus)){
                        mResult = -30;
                    }
                    // Copied on every path that passes both checks, whatever the status values
                    // are.
                    result.setCipherDeviceId(securityPolicySynModel.getmCipherEquipmentID());
                    // 判断出过期容器
                    if(securityPolicySynModel.getmOutOfDataContainers() != null && !"".equals(securityPolicySynModel.getmOutOfDataContainers())){
                        String [] testContainers = securityPolicySynModel.getmOutOfDataContainers().split("\\$");//按$进行拆分
                        Map<String, String> mapen = new HashMap<>();
                        for(int i = 0; i < testContainers.length; i++){
                            String containerID = testContainers[i].substring(0,testContainers[i].length()-2);
                            String Status = testContainers[i].substring(containerID.length());
                            if("03".equals(Status)){
                                Status = "2";
                            }else{
                                Status = "1";
                            }
                            // A container id listed twice keeps the status of its last entry,
                            // because HashMap.put replaces the earlier value.
                            mapen.put(containerID,Status);
                        }
                        result.setIsLate(mapen);
                    }
                }
            }
        }else{
            // A non-200 net result skips the status checks entirely, so no cipher device id or
            // container map is set.
            mResult = ResultUtil.NetResultCheck(ir);
        }
        // Copied on every path, including network and head failures, which initSDK then logs.
        if(securityPolicySynModel.getServiceTime() != null){
            GetLog.ShowLog(TAG,"时间存在","D");
            result.setServiceTime(securityPolicySynModel.getServiceTime());//给ResultVo里的serviceTime变量赋值
        }
        result.setResultCode(mResult);
        // Set even when the sync failed, so a failed policy check does not stop later calls from
        // passing the init gate.
        hasInit = true;//静态变量
        // A new thread on each sync. It posts logs with checkAppId as read when it runs.
        PostLogThread logThread = new PostLogThread();
        logThread.start();
        return result;
    }

    /**
     * Not part of the interface and not gated on init. base's result is returned as is.
     */
    public int verifyServerSig(byte[] signSrc, byte[] sigBase64){//验证服务器签名
        if(signSrc == null || sigBase64 == null ){
            return  -3;
        }
        return base.verifyServerSig(signSrc,sigBase64);
    }

    /**
     * No init check. Only a null input is rejected, with -3 and a null result.
     */
    @Override
    public String decryptByDeviceKey(byte[] cipherBase64){
        if(cipherBase64 == null ){
            mResult = -3;
            return  null;
        }
        return base.decryptAgentParam(cipherBase64);
    }

    /**
     * The code starts at 0 and is replaced on each failure.
     */
    @Override
    public ResultVo updateCert(String appID,String enPin,int neverSign,String ContainerID){
        ResultVo result = new ResultVo();
        result.setResultCode(0);
        String [] x= {appID,enPin,ContainerID};
        if(!StringUtil.checkNull(x)){
            GetLog.ShowLog(TAG, "updateCert params error ","D");
            result.setResultCode(-3);
            return result;
        }else if(!hasInit){
            result.setResultCode(-23);
            return result;
        }
        GetLog.ShowLog(TAG, "pin 前 ","E");
        GetLog.ShowLog(TAG, "containerId" + ContainerID,"E");

        // The PIN is checked through checkPin first, so a wrong PIN returns checkPin's code and no
        // update request is sent.
        int pinCode = checkPin(enPin,ContainerID).getResultCode();
        if(pinCode != 0){//再次验证权限
            GetLog.ShowLog(TAG, "cheak pin error ","E");
            result.setResultCode( pinCode);
            return result;
        }

        // neverSign is passed on after the container id, in base's own argument order.
        result = base.sendUpdateCertReq(appID,enPin,ContainerID,neverSign);//更新证书
        return result;
    }

    /**
     * Compares the stored signing certificate's end date with the server's date, both at day
     * precision. It returns 102 when the server date is not before the end date, 101 when 30 days
     * or fewer remain, and 0 otherwise. A failed lookup gives -1 and a failed parse gives -2.
     */
    @Override
    public int checkCertTime(String appId,String serviceTime,String CipherEquipmentID,String ContainerId){
        String [] x= {appId,serviceTime,CipherEquipmentID,ContainerId};
        if(!StringUtil.checkNull(x)){
            GetLog.ShowLog(TAG, "参数错误 " , "D");
            return -3;
        }
        // The tag is built by plain concatenation with the suffix "sig", not through
        // BaseService.getSigCertTag, which the import methods use.
        String cTag = appId+CipherEquipmentID+ContainerId+"sig";//签名证书tag
        // Read straight from the settings store, so this works only for a certificate stored under
        // exactly that concatenated tag.
        String signCert = AgentSettingsUtil.getmCert(mContext, cTag);//证书
        if(signCert == null || signCert.equals("")){
            GetLog.ShowLog(TAG, "未查询到证书 " , "D");
            return -1;
        }
        // Goes through analysisCert, so an uninitialised SDK also ends here as -2.
        CertInfo speCertInfo =analysisCert(signCert.getBytes());//证书解析
        if(speCertInfo == null){
            GetLog.ShowLog(TAG, "证书解析失败 " , "D");
            return -2;
        }
        GetLog.ShowLog(TAG, "证书到期时间：" + speCertInfo.getNotAfter() , "D");
        boolean flagNotBefore;
        Date nowDate = new Date(System.currentTimeMillis());
        Date dserviceTime,dNotBefore;
        // Both dates are parsed with the same pattern and locale, so each becomes midnight of its
        // day in the device time zone and the comparison below works in whole days.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try {
            // serviceTime must start with a yyyy-MM-dd date. Anything the pattern cannot read
            // raises ParseException and returns -2.
            dserviceTime = sdf.parse(serviceTime);
            // notAfter is expected to begin with yyyyMMdd. Its first eight characters are
            // rearranged into yyyy-MM-dd for the same parser, and anything after the eighth
            // character is dropped.
            String n = speCertInfo.getNotAfter();
            n = n.substring(0, 4) + "-" + n.substring(4,6) + "-" + n.substring(6,8);
            dNotBefore = sdf.parse(n);//日期格式化
        } catch (ParseException e) {
            GetLog.ShowLog(TAG, "证书解析失败 " , "D");
            return -2;
        }
        // before is strict, so an end date equal to the server date counts as expired and returns
        // 102.
        flagNotBefore = dserviceTime.before(dNotBefore);
        GetLog.ShowLog(TAG, "服务器时间是否小于证书时间：" + flagNotBefore , "D");
        if(flagNotBefore){
            // The millisecond difference is divided by 86,400,000 with integer division. For an
            // end date 20 days after the server date, days is 20 and 101 is returned. At 45 days
            // the method falls through to 0.
            long days = (dNotBefore.getTime() - dserviceTime.getTime())/(1000*3600*24);
            GetLog.ShowLog(TAG,"证书距离到期时间还有----" + ">"+ days + "<----天","D");
            if(days <= 30){//不超过30天的证书
                return 101;
            }
        }else{
            return 102;
        }
        return 0;
    }

    /**
     * 日志提交
     */
    class PostLogThread extends Thread{
        /**
         * Posts logs through base, reading checkAppId when the thread runs, so an init that
         * changes it in the meantime changes what is sent.
         */
        @Override
        public void run() {
            base.postLogsReq(checkAppId);//发送日志
        }
    }

    /**
     * 同步证书状态线程
     */
    class UpdateCertStatusThread extends Thread{
        private String appId;
        private String containerId ;
        /**
         * An empty contaierId, as passed by destroyAllCerts and destroyDevice, is forwarded
         * unchanged to the status request.
         */
        public UpdateCertStatusThread(String appId,String contaierId){
            this.appId = appId;
            this.containerId = contaierId;
        }
        @Override
        public void run() {
            int rs;
            // The outcome is only logged. None of the methods that start this thread wait for it
            // or see its code.
            ResultVo rdto = base.sendUpdateCertStatusReq(appId,containerId);//更新证书状态
            rs = rdto.getResultCode();
            if (rs != 0){
                GetLog.ShowLog(TAG,"delCertByCId by containerId, error rs:" + rs, "E");
            } else {
                GetLog.ShowLog(TAG,"delCertByCId by containerId, Sucess rs:" + rs , "E");
            }
        }

    }

    /**
     * Accepts the public key either as a 91-byte DER wrapper or as 64 raw bytes, and always hands
     * base the 64-byte form. Any other length, such as a 65-byte key, returns -3. No init check is
     * made.
     */
    @Override
    public int verifySigBySM2Pubkey(int algType, byte[] pSig, byte[] pPublicKey, byte[] pSrc) {
        if ((pPublicKey != null) && (pSrc != null) && (pSig != null)) {
            // Every accepted key is copied into this fixed 64-byte array, which is the only key
            // form base receives here.
            byte[] sm2pubkey = new byte[64];
            if (pPublicKey.length == 91) {
                // Skips the first 27 bytes, the length of the header sm2PubKeyDerEncode adds, so a
                // key wrapped by that method comes back as its 64 raw bytes.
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
        // Only appId and pin are checked, then init. cipherEquipmentId and containerId go to base
        // unchecked, and this method never writes the shared code.
        String[] strParams = new String[]{appId, pin};
        ResultVo resultVo = new ResultVo();
        if (!StringUtil.checkNull(strParams)) {
            GetLog.ShowLog(TAG, "params error", "D");
            resultVo.setResultCode(-3);
        } else {
            if (!hasInit) {
                resultVo.setResultCode(-23);
            } else {
                // base's ResultVo replaces the local one, so its code is the one returned.
                resultVo = base.generateKeyPair(appId, algType, pin, cipherEquipmentId, containerId);
            }
        }
        return resultVo;
    }

    @Override
    public ResultVo getContainerIdList(String appId, String devId) {
        // No argument or init check. base's ResultVo is returned as is.
        return base.getContainerIdList(appId, devId);
    }

    /**
     * Imports a signing certificate and, when one is given, an encryption certificate with its key
     * pair. Parameters, init and PIN are checked in turn, and then encAlgType decides how
     * envelopeEncKey becomes an importable key. An empty envelopeEncKey skips the import but both
     * certificates are still stored and 0 returned. With an encryption certificate, only 201, 202
     * and 206 are accepted, and any other value returns -301 before anything is stored.
     */
    @Override
    public int importCertInfo_Sh(String appId, int algType, String cipherEquipmentId, String containerId, String pin,
                                 String signatureCert, String encryptCert, String envelopeEncKey, int encAlgType) {
        // A local that hides the static field of the same name, so this method's own results do
        // not reach getLastErrorCode. Only the checkPin and analysisCert calls can change that
        // code.
        int mResult = 0;
        LogHelper.d(TAG, "------------->>写入证书开始");
        // encryptCert and envelopeEncKey are not in this list, so either may be empty and is
        // tested separately below.
        String[] strParams = new String[]{appId, algType + "", containerId, pin, signatureCert, encAlgType + ""};
        if (!StringUtil.checkNull(strParams)) {
            GetLog.ShowLog(TAG, "params error", "D");
            mResult = -3;
        } else {
            if (!hasInit) {
                mResult = -23;
            } else {
                // A nonzero PIN code becomes the result and skips every import and store.
                int pinCode = checkPin(pin, containerId).getResultCode();
                if (pinCode != 0) {
                    mResult = pinCode;
                } else {
                    if (mCore == null) {
                        mCore = CryptographicFactory.getCryLib();
                    }
                    // An empty or null encryptCert skips the whole encryption part, and only the
                    // signing certificate is stored.
                    if (("".equals(encryptCert)) || (encryptCert == null)) {
                    } else {
                        if (encAlgType == 206) {//SM1
                            LogHelper.d(TAG, "------------->>SM1");
                            if (("".equals(envelopeEncKey)) || (envelopeEncKey == null)) {
                            } else {
                                // The Base64-decoded envelope and the PIN go to base. The code
                                // below reads the answer as key bytes, then ciphertext, then a
                                // final length byte, or as a short array holding an error.
                                byte tempKey[] = base.GetSymKeyFromEnvelope(pin,algType, Base64.decode(envelopeEncKey.getBytes(), Base64Type),containerId);
                                if(tempKey == null){
                                    LogHelper.d(TAG, "没有秘钥");
                                    return -9999;
                                }
                                int tLength = tempKey.length;
                                LogHelper.d(TAG, "长度：" + tLength);
                                // Three bytes or fewer are read as an error:
                                // CoreComponentResultCheck translates the first byte and that code
                                // is returned.
                                if (tLength <= 3) {//返回值需判断
                                    LogHelper.d(TAG, "错误了：" + tempKey[0]);
                                    return ResultUtil.CoreComponentResultCheck(tempKey[0]);
                                }
                                // The last byte gives the key length. Java bytes are signed, so a
                                // value above 127 reads as negative and is rejected here with
                                // -9999, just like a length longer than the data in front of it.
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
                                // The ciphertext length is the total minus the key and the length
                                // byte, so 20 - 1 - 16 = 3 in the example above.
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
                                // A null answer means the envelope did not open and returns -9998
                                // before anything is stored.
                                String decKeyList = base.digitalEnvelopeAnalysis(appId, symkey, Base64.encodeToString(sm2PubKeyDerEncode(Base64.decode(certInfo.getPubkey(), Base64Type)), Base64Type), enckeyList,containerId);
                                if (decKeyList == null) {
                                    LogHelper.d(TAG, "解信封失败：");
                                    return -9998;
                                }
                                LogHelper.d(TAG, "成功解信封");
                                // The opened envelope is Base64 decoded and imported with 202 as
                                // the symmetric algorithm, whatever encAlgType said.
                                mResult = mCore.ImportP7StructureEncKeyPair(pin, algType, Base64.decode(encryptCert.getBytes(), Base64Type),
                                        Base64.decode(decKeyList.getBytes(), Base64Type), containerId, 202);
                                if (mResult != 0) {
                                    return mResult;
                                }
                            }
                        } else if (encAlgType == 202) {//SM4
                            LogHelper.d(TAG, "------------->>SM4");
                            // An empty envelope key skips the SM4 import, and the certificates are
                            // still stored below.
                            if (("".equals(envelopeEncKey)) || (envelopeEncKey == null)) {

                            } else {
                                // For 202 the envelope key is imported directly, with encAlgType,
                                // that is 202, as the symmetric algorithm.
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
                                // The AES branch passes encAlgType where the other branches pass
                                // algType as the second argument.
                                mResult = mCore.ImportP7StructureEncKeyPair(pin, encAlgType, Base64.decode(encryptCert.getBytes(), Base64Type),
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
        return mResult;
    }


    /**
     * Tests for an encryption certificate first. If one is present, it is parsed and its public
     * key DER-wrapped even before the parameters are checked, and the init gate is tested twice.
     * Without one, only the parameter check runs, with no init or PIN check, and the signing
     * certificate is stored.
     */
    @Override
    public int importCertInfo(String appId, int algType, String cipherEquipmentId, String containerId, String pin,
                              String signatureCert, String encryptCert, String envelopeEncKey, int encAlgType) {
        int mResult = 0;
        LogHelper.d(TAG, "------------->>写入证书开始");
        // The list is built here but checked inside each branch, after the encryption certificate
        // has already been parsed.
        String[] strParams = new String[]{appId, algType + "", containerId, pin, signatureCert, encAlgType + ""};
        if (!("".equals(encryptCert)) && encryptCert != null) {
            //解析加密公钥
            if (!hasInit) {
                return -23;
            }
            CertInfo certInfo = analysisCert(encryptCert.getBytes());
            LogHelper.d(TAG, "加密证书公钥：" + certInfo.getPubkey());
            //加公钥头
            byte[] XY = Base64.decode(certInfo.getPubkey(), Base64Type);
            byte[] deEncode = sm2PubKeyDerEncode(XY);
            String headEncode = Base64.encodeToString(deEncode, Base64Type);
            LogHelper.d(TAG, "加头公钥：" + headEncode);
            // Parameters are checked only after the certificate parse and key wrap above.
            if (!StringUtil.checkNull(strParams)) {
                GetLog.ShowLog(TAG, "params error", "D");
                mResult = -3;
            } else {
                if (!hasInit) {
                    mResult = -23;
                } else {
                    // A nonzero PIN code is returned without any import or store.
                    int pinCode = checkPin(pin, containerId).getResultCode();
                    if (pinCode != 0) {
                        mResult = pinCode;
                    } else {
                        if (mCore == null) {
                            mCore = CryptographicFactory.getCryLib();
                        }
                        // The outer branch already required a non-empty encryptCert, so this inner
                        // test always passes here.
                        if (("".equals(encryptCert)) || (encryptCert == null)) {
                        } else {
                            if (encAlgType == 206) {//SM1
                                LogHelper.d(TAG, "------------->>SM1");
                                if (("".equals(envelopeEncKey)) || (envelopeEncKey == null)) {
                                } else {
                                    // Same unwrap as importCertInfo_Sh: the PIN and the decoded
                                    // envelope go to GetSymKeyFromEnvelope.
                                    byte tempKey[] = base.GetSymKeyFromEnvelope(pin,algType, Base64.decode(envelopeEncKey.getBytes(), Base64Type),containerId);
                                    if(tempKey == null){
                                        LogHelper.d(TAG, "没有秘钥");
                                        return -9999;
                                    }
                                    int tLength = tempKey.length;
                                    LogHelper.d(TAG, "长度：" + tLength);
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
                                    // The envelope key is the signing certificate's public key,
                                    // DER-wrapped and Base64 encoded, as in the other SM1 paths.
                                    String decKeyList = base.digitalEnvelopeAnalysis(appId,symkey, Base64.encodeToString(sm2PubKeyDerEncode(Base64.decode(certInfo.getPubkey(), Base64Type)), Base64Type), enckeyList,containerId);
                                    if (decKeyList == null) {
                                        LogHelper.d(TAG, "解信封失败：");
                                        return -9998;
                                    }
                                    LogHelper.d(TAG, "成功解信封");
                                    // Unlike importCertInfo_Sh, this SM1 path puts deEncode, the
                                    // wrapped public key of the encryption certificate, in the
                                    // certificate slot instead of the certificate bytes.
                                    mResult = mCore.ImportP7StructureEncKeyPair(pin, algType, deEncode,
                                            Base64.decode(decKeyList.getBytes(), Base64Type), containerId, 202);
                                    if (mResult != 0) {
                                        return mResult;
                                    }
                                }
                            } else if (encAlgType == 202) {//SM4
                                LogHelper.d(TAG, "------------->>SM4");
                                if (("".equals(envelopeEncKey)) || (envelopeEncKey == null)) {

                                } else {
                                    // Base64.decode takes the String directly here, where
                                    // importCertInfo_Sh passes its bytes.
                                    mResult = mCore.ImportP7StructureEncKeyPair(pin, algType, Base64.decode(encryptCert, Base64Type),
                                            Base64.decode(envelopeEncKey.getBytes(), Base64Type), containerId, encAlgType);
                                    if (mResult != 0) {
                                        return mResult;
                                    }
                                }
                            } else if (encAlgType == 201) {//AES
                                LogHelper.d(TAG, "------------->>AES");
                                if (("".equals(envelopeEncKey)) || (envelopeEncKey == null)) {

                                } else {
                                    mResult = mCore.ImportP7StructureEncKeyPair(pin, encAlgType, Base64.decode(encryptCert, Base64Type),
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
            // This path has no init or PIN check, so a signing certificate can be stored before
            // the SDK is initialised.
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

    /**
     * 写入证书（德安结构）
     */
    @Override
    public int importCertInfo_DA_ShanDong(String appID, int algorithm, String CipherEquipmentID, String containerId, String pin,
                                          String signatureCert, String encryptCert, String encryptedPrivateKey,int synAlgorithm) {
        // Two-certificate import. 202 goes to the library's DeAn import, and 206 unwraps the key
        // first, where whether algorithm is 103 picks both the unwrap method and the form of the
        // public key. Any other synAlgorithm returns -301 when an encryption certificate is
        // present. Without one, only the parameter check runs and the signing certificate is
        // stored.
        LogHelper.d(TAG, "------德安------->>写入证书开始");
        int ir = 0;
        if (encryptCert != null && !"".equals(encryptCert)) {
            // Parsed before the parameter and init checks. The result is only used for the log
            // line.
            CertInfo b = analysisCert(encryptCert.getBytes());
            LogHelper.d(TAG, "加密证书公钥："+b.getPubkey());
            // The numbers are added as text. encryptCert and encryptedPrivateKey are tested on
            // their own elsewhere.
            String[] params = new String[]{appID, "" + algorithm, containerId, pin, signatureCert, "" + synAlgorithm};
            if (!StringUtil.checkNull(params)) {
                GetLog.ShowLog(TAG, "params error", "D");
                ir = -3;
            } else {
                //验证安全组件初始化
                if (!hasInit) {
                    ir = -23;
                } else {
                    // A nonzero PIN code becomes ir, and the method returns it without importing
                    // or storing.
                    int pinCode = checkPin(pin, containerId).getResultCode();
                    if (0 != pinCode) {
                        ir = pinCode;
                    } else {
                        if (mCore == null)
                            mCore = CryptographicFactory.getCryLib();
                        // The outer branch already required a non-empty encryptCert, so this test
                        // always passes.
                        if (encryptCert != null && !"".equals(encryptCert)) {
                            if (synAlgorithm == 202) {
                                LogHelper.d(TAG, "------------->>SM4");
                                if (encryptedPrivateKey != null && !"".equals(encryptedPrivateKey)) {
                                    LogHelper.d(TAG, "-----调用德安导入-------->>SM4");
                                    LogHelper.d(TAG, "-----调用德安导入1-------->>SM4");
                                    LogHelper.d(TAG, "-----调用德安导入2-------->>SM4" + algorithm);
                                    LogHelper.d(TAG, "-----调用德安导入3-------->>SM4" + Base64.decode(encryptCert, Base64Type));
                                    LogHelper.d(TAG, "-----调用德安导入4-------->>SM4" + Base64.decode(encryptedPrivateKey.getBytes(), Base64Type));
                                    LogHelper.d(TAG, "-----调用德安导入6-------->>SM4" + containerId);
                                    LogHelper.d(TAG, "-----调用德安导入7-------->>SM4" + synAlgorithm);
                                    // Both the certificate and the key are Base64 decoded, and
                                    // synAlgorithm, here 202, goes as the symmetric algorithm.
                                    ir = mCore.ImportDeAnStructureEncKeyPair(pin, algorithm, Base64.decode(encryptCert, Base64Type), Base64.decode(encryptedPrivateKey.getBytes(), Base64Type), containerId, synAlgorithm);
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

                                        LogHelper.d(TAG, "--------哈希pin----->>");

                                        //拆解密钥
                                        if (103 != algorithm) {
                                            key = base.GetSM1KeyFromQingDaoStructure(pin, algorithm, Base64.decode(encryptedPrivateKey.getBytes(), Base64Type), containerId);
                                        } else {
                                            key = base.GetSM1KeyFromDeAnStructure(pin, algorithm, Base64.decode(encryptedPrivateKey.getBytes(), Base64Type), containerId);
                                        }
                                        LogHelper.d(TAG, "--------拆解的结果----->>" + key);
                                        if (key != null) {
                                            int kenlength = key.length;
                                            LogHelper.d(TAG, "长度：" + kenlength);
                                            if (kenlength <= 3) {
                                                LogHelper.d(TAG, "错误了：" + key[0]);
                                                return ResultUtil.CoreComponentResultCheck(key[0]);
                                            }
                                            // The same layout rules as the other SM1 paths: the
                                            // last byte is the key length and must lie between 0
                                            // and the number of bytes in front of it, so signed
                                            // values above 127 fail.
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
                                            // For algorithms other than 103, the signing
                                            // certificate's public key string goes to the envelope
                                            // call unchanged. For 103 it is decoded, given the
                                            // 91-byte header and re-encoded.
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
                                                ir = mCore.ImportP7StructureEncKeyPair(pin, algorithm, Base64.decode(encryptCert.getBytes(), Base64Type), Base64.decode(cip.getBytes(), Base64Type), containerId, 202);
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
                                // -301 returns before either certificate is stored.
                                return -301;
                            }
                            // An empty encryptedPrivateKey in either branch skips the import but
                            // still stores both certificates and returns 0.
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
            // No init or PIN check on this path.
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
        // Two-certificate import that accepts 201 and 206 as synAlgorithm when an encryption
        // certificate is present. 202 and every other value return -301. AES goes straight to the
        // library's GuangDong import, while SM1 unwraps the key, opens the envelope with the
        // DER-wrapped signing key and imports with 202. Both certificates are stored only after
        // the chosen branch finishes.
        LogHelper.d(TAG, "------广东------->>写入证书开始");
        int ir = 0;
        if (encryptCert != null && !"".equals(encryptCert)) {
            // The parse result is discarded. The call can only change the shared code, for example
            // to -23 before init.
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
                    // A nonzero PIN code stops the import before any branch runs.
                    int pinCode = checkPin(pin, containerId).getResultCode();
                    if (0 != pinCode) {
                        ir = pinCode;
                    } else {
                        if (mCore == null)
                            mCore = CryptographicFactory.getCryLib();

                        LogHelper.d(TAG, "------广东synAlgorithm------->>" + synAlgorithm);
                        // 201 is the only value that reaches the direct import. There is no 202
                        // branch in this method.
                        if (synAlgorithm == 201) {
                            //AES
                            LogHelper.d(TAG, "------------->>AES");
                            if (encryptedPrivateKey != null && !"".equals(encryptedPrivateKey)) {
                                LogHelper.d(TAG, "-----调用广东导入-------->>AES");
                                LogHelper.d(TAG, "-----调用广东导入1-------->>AES");
                                LogHelper.d(TAG, "-----调用广东导入2-------->>AES" + algorithm);
                                LogHelper.d(TAG, "-----调用广东导入3-------->>AES" + Base64.decode(encryptCert, Base64Type));
                                LogHelper.d(TAG, "-----调用广东导入4-------->>AES" + Base64.decode(encryptedPrivateKey.getBytes(), Base64Type));
                                LogHelper.d(TAG, "-----调用广东导入6-------->>AES" + containerId);
                                LogHelper.d(TAG, "-----调用广东导入7-------->>AES" + synAlgorithm);
                                // The GuangDong import takes no symmetric-algorithm argument,
                                // unlike the P7 import.
                                ir = mCore.ImportGuangDongStructureEncKeyPair(pin, algorithm, Base64.decode(encryptCert, Base64Type), Base64.decode(encryptedPrivateKey.getBytes(), Base64Type), containerId);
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

                                    LogHelper.d(TAG, "--------哈希pin----->>");

                                    //拆解密钥
                                    key = base.GetSM1KeyFromGuangDongStructure(pin, algorithm, Base64.decode(encryptedPrivateKey.getBytes(), Base64Type), containerId);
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
                                        // The key, ciphertext and wrapped public key all go in as
                                        // Base64 strings. A null answer returns -9998 below.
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
                                            ir = mCore.ImportP7StructureEncKeyPair(pin, algorithm, Base64.decode(encryptCert.getBytes(), Base64Type), Base64.decode(cip.getBytes(), Base64Type), containerId, 202);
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
                        // An empty encryptedPrivateKey in either branch still reaches here and
                        // stores both certificates.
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

        // Returns a 91-byte SubjectPublicKeyInfo, made of the 27-byte fixed header followed by 64
        // key bytes, or null for null input. Longer input keeps its last 64 bytes, so a 65-byte
        // key and an already wrapped 91-byte key give the same result. Input shorter than 64 bytes
        // leaves the rest of the array at Java's default zero.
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

            // A longer key (04 || X || Y) keeps its last 64 bytes, X and Y, which the header expects.
            byte[] SM2PublicKey_XY = sm2pubkey_XY.length > 64 ? Arrays.copyOfRange(sm2pubkey_XY, sm2pubkey_XY.length - 64, sm2pubkey_XY.length) : sm2pubkey_XY;
            // 27 header bytes plus 64 key bytes make the fixed 91.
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

    /**
     * Unlike most methods, the library is loaded and checkAppId rewritten before the init check,
     * so a call made before init still changes checkAppId while returning -23. The parameter
     * failure writes the shared code. The init failure does not.
     */
    @Override
    public ResultVo generateCSR(String appID, int algorithm, String pin, String containerId, String subject, int keyFlag) {
        if (mCore == null) {
            mCore = CryptographicFactory.getCryLib();
        }
        GetLog.ShowLog(TAG, "So-Version:" + mCore.getLibVersion(), "D");
        ResultVo driverCsr = new ResultVo();
        // containerId is not in the list, so it reaches base unchecked.
        String[] param = {appID, pin, subject};
        if (!StringUtil.checkNull(param)) {
            GetLog.ShowLog(TAG, "initService params error ", "D");
            mResult = -3;
            driverCsr.setResultCode(mResult);
            return driverCsr;
        }

        checkAppId = appID;
        if (testFlag){
            checkAppId = "1111";
        }

        if (hasInit == false){
            driverCsr.setResultCode(-23);
            return driverCsr;
        }

        // keyFlag and containerId are passed on in base's own argument order.
        driverCsr = base.genCSR(appID, algorithm, pin, subject, containerId, keyFlag);
        return driverCsr;
    }

    
    /**
     * Checks appId and pin, then init. pubType, CipherEquipmentID and containerId go to base
     * unchecked, and neither failure writes the shared code.
     */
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

    
    /**
     * encryptKeyType is matched by suffix (encKey_pfx, encKey_p7, encKey_gb) to choose how the
     * encryption key pair is imported, inside a branch on synAlgorithm: 206, 202, 201 or 203. When
     * an encryption certificate is present it is parsed first, then parameters, init and PIN are
     * checked, and only then does the branch run. The certificates are stored after it. Without an
     * encryption certificate, only the parameters are checked before the signing certificate is
     * stored.
     */
    @Override
    public int importCertInfo(String appID, int algorithm, String CipherEquipmentID, String containerId, String pin, String signatureCert, String encryptCert,
                              String EncryptedPrivateKey, int synAlgorithm, String encryptKeyType, String encCertPin) {
        LogHelper.d(TAG, "------------->>写入证书开始");
        int resultCode = 0;
        String signCertW = signatureCert;
        String encCertE = encryptCert;
        // The parameter list is built up front but checked at different points in the two outer
        // branches.
        String[] param = {appID, algorithm + "", containerId, pin,
                signatureCert, synAlgorithm + ""};


        // 保存、写入加密证书
        if (encryptCert != null && !"".equals(encryptCert)) {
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

            int mresultCode = checkPin(pin, containerId).getResultCode();
            if (mresultCode != 0) {
                resultCode = mresultCode;
                return resultCode;
            }

            // Loaded only after the PIN check passes, so a wrong PIN returns before the library is
            // touched.
            if (mCore == null) {
                mCore = CryptographicFactory.getCryLib();
            }

            // The library import calls get the PIN as given.

            //  信封拆分
            if (!"".equals(encryptCert) && encryptCert != null) {
                if (synAlgorithm == 206) {
                    LogHelper.d(TAG, "------------->>SM1");
                    LogHelper.d(TAG, "------------->>EncryptedPrivateKey" + EncryptedPrivateKey);
                    // The pfx route is taken when the envelope key is missing or the type is
                    // exactly "encKey_pfx". Within it, a type that does not end in encKey_pfx is a
                    // parameter error. So "x_encKey_pfx" with a non-empty key goes to the unwrap
                    // branch, where no suffix matches and -9999 follows.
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
                            // Both the P12 data and encCertPin are Base64 decoded before the call,
                            // and a nonzero result returns at once.
                            int p12Result = mCore.ImportP12StructureEncKeyPair(pin, algorithm,
                                    Base64.decode(encCertE.getBytes(), Base64Type),
                                    Base64.decode(encCertPin.getBytes(), Base64Type), containerId,
                                    encCert, encCertLen);
                            LogHelper.d(TAG, "------开始调用p12导入结果------->>" + p12Result);
                            if (p12Result != 0){
                                resultCode = p12Result;
                                return resultCode;
                            }
                            // Sized from encCertLen, so the stored certificate is exactly that
                            // many bytes of the buffer.
                            byte[] tempcerte = new byte[encCertLen.intValue()];
                            System.arraycopy(encCert, 0, tempcerte, 0, encCertLen);
                            LogHelper.d(TAG, "------开始调用p12导入结果------->>" + new String(tempcerte));
                            String tempCertBase64 = new String(Base64.encode(tempcerte, Base64Type));
                            // From here on encCertE holds the certificate taken from the P12, so
                            // that one is stored, not the caller's encryptCert.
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
                        // encKey_p7 unwraps with GetSM1KeyFromP7Structure and encKey_gb with
                        // GetSymKeyFromEnvelope. Any other suffix leaves the array null and
                        // returns -9999.
                        if (encryptKeyType.endsWith("encKey_p7")) {
                            // 不同的信封类型，调用不同的算法
                            soft_SymEncKeyRela = base.GetSM1KeyFromP7Structure(pin, algorithm,
                                    Base64.decode(EncryptedPrivateKey.getBytes(), Base64Type), containerId);
                            LogHelper.d(TAG, "encKey_p7" + soft_SymEncKeyRela);
                        } else if (encryptKeyType.endsWith("encKey_gb")) {
                            // The encKey_gb path uses the same envelope call as importCertInfo_Sh.
                            soft_SymEncKeyRela = base.GetSymKeyFromEnvelope(pin, algorithm,
                                    Base64.decode(EncryptedPrivateKey.getBytes(), Base64Type), containerId);
                            LogHelper.d(TAG, "encKey_gb" + soft_SymEncKeyRela);
                        }
                        if (soft_SymEncKeyRela == null) {
                            LogHelper.d(TAG, "没有秘钥");
                            resultCode = -9999;
                            return resultCode;
                        }
                        int keyRelayLen = soft_SymEncKeyRela.length;
                        LogHelper.d(TAG, "长度：" + keyRelayLen);
                        if (keyRelayLen <= 3){
                            // 长度过短时首字节为错误码
                            LogHelper.d(TAG, "错误了：" + soft_SymEncKeyRela[0]);
                            resultCode = ResultUtil.CoreComponentResultCheck(soft_SymEncKeyRela[0]);
                            return resultCode;
                        }
                        // 末字节为对称密钥长度，得到对称密钥
                        int mw_EncKeyLen = soft_SymEncKeyRela[keyRelayLen - 1];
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
                        for (nIndex = mw_EncKeyLen; nIndex < keyRelayLen - 1; nIndex++) {
                            mw_Data[l] = soft_SymEncKeyRela[nIndex];
                            l++;
                        }
                        String PrivateKeyRela = Base64.encodeToString(mw_EncKey, Base64Type);
                        String EncdataBase64 = Base64.encodeToString(mw_Data, Base64Type);
                        LogHelper.d(TAG, "对称秘钥：***");
                        LogHelper.d(TAG, "密文：" + EncdataBase64);
                        // The signing certificate provides the key that opens the envelope, even
                        // though the log line calls it the encryption key.
                        CertInfo decodeSignCert = analysisCert(signCertW.getBytes());
                        LogHelper.d(TAG, "加密证书公钥：" + decodeSignCert.getPubkey());
                        String plaintext = base.digitalEnvelopeAnalysis(appID, PrivateKeyRela, Base64.encodeToString(SecuritySDKServiceNormalImpl.sm2PubKeyDerEncode(Base64.decode(decodeSignCert.getPubkey(), Base64Type)), Base64Type), EncdataBase64, containerId);
                        if (plaintext == null) {
                            LogHelper.d(TAG, "解信封失败：");
                            resultCode = -9998;
                            return resultCode;
                        }
                        LogHelper.d(TAG, "成功解信封");

                        // Starts at -9998, but the suffix check above guarantees that one of the
                        // two imports below runs and replaces it.
                        NewResult = -9998;
                        // For encKey_p7 the import gets the DER-wrapped signing public key in the
                        // certificate slot. For encKey_gb it gets the decoded encryption
                        // certificate, with 111 and a new 16-byte array in the slots that the
                        // 13-argument overload fills from mod and IV.
                        byte[] pubKey = sm2PubKeyDerEncode(Base64.decode(decodeSignCert.getPubkey(), Base64Type));
                        if (encryptKeyType.endsWith("encKey_p7")) {
                            NewResult = mCore.ImportP7StructureEncKeyPair(pin, algorithm,
                                    pubKey, Base64.decode(plaintext.getBytes(), Base64Type),
                                    containerId, 202);
                            LogHelper.d(TAG, "mCore.ImportP7导入" + NewResult);
                        } else if (encryptKeyType.endsWith("encKey_gb")) {
                            LogHelper.d(TAG, "mCore.ImportGM导入sm1");
                            NewResult = mCore.ImportP7StructureEncKeyPair(pin, algorithm,
                                    111, new byte[16], Base64.decode(encCertE.getBytes(), Base64Type),
                                    Base64.decode(plaintext.getBytes(), Base64Type),
                                    containerId, 202);
                            LogHelper.d(TAG, "mCore.ImportGM导入" + NewResult);
                        }
                        // Any nonzero library code is returned before either certificate is
                        // stored.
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
                    // With an empty key, nothing is imported in the SM4 branch, yet the
                    // certificate saving below still runs.
                    if (!"".equals(EncryptedPrivateKey) && EncryptedPrivateKey != null) {
                        int NewResult;
                        LogHelper.d(TAG, "------encryptKeyType1111------->>" + encryptKeyType);
                        // The SM4 p7 import uses the fixed 111 and a new 16-byte array, with
                        // synAlgorithm as the symmetric algorithm.
                        if (encryptKeyType.endsWith("encKey_p7")) {
                            LogHelper.d(TAG, "------开始调用p7导入------->>SM4");
                            NewResult = mCore.ImportP7StructureEncKeyPair(pin, algorithm,
                                    111, new byte[16], Base64.decode(encCertE, Base64Type),
                                    Base64.decode(EncryptedPrivateKey.getBytes(), Base64Type),
                                    containerId, synAlgorithm);
                            LogHelper.d(TAG, "------开始调用p7导入结果------->>" + NewResult);
                            if (NewResult != 0){
                                resultCode = NewResult;
                                return resultCode;
                            }

                        } else if (encryptKeyType.endsWith("encKey_gb")) {
                            // The GM import takes the same fixed values in the same positions as
                            // the p7 call above.
                            NewResult = mCore.ImportGMStructureEncKeyPair(pin, algorithm,
                                    111, new byte[16], Base64.decode(encCertE, Base64Type),
                                    Base64.decode(EncryptedPrivateKey.getBytes(), Base64Type),
                                    containerId, synAlgorithm);
                            if (NewResult != 0){
                                resultCode = NewResult;
                                return resultCode;
                            }
                        } else {
                            // Anything that does not end in encKey_p7, encKey_gb or encKey_pfx
                            // returns -301. The pfx import here keeps encCertE as the caller gave
                            // it, unlike the SM1 pfx path.
                            if (!encryptKeyType.endsWith("encKey_pfx")) {
                                resultCode = -301;
                                return resultCode;
                            }
                            //  开始写入加密证书（P12格式）
                            byte[] encCert = new byte[8192];
                            Integer encCertLen = new Integer(8192);
                            int p12Result = mCore.ImportP12StructureEncKeyPair(pin, algorithm,
                                    Base64.decode(encCertE.getBytes(), Base64Type),
                                    Base64.decode(encCertPin.getBytes(), Base64Type),
                                    containerId, encCert, encCertLen);
                            LogHelper.d(TAG, "------开始调用p12导入结果------->>" + p12Result);
                            if (p12Result != 0){
                                resultCode = p12Result;
                                return resultCode;
                            }
                        }
                    }
                }
                else if (synAlgorithm == 201
                        || synAlgorithm == 203) {
                    // 201 and 203 share this branch. p7 and gb suffixes import with the fixed 111
                    // and a new 16-byte array, and any other suffix imports nothing.
                    LogHelper.d(TAG, "------------->>AES");
                    if (!"".equals(EncryptedPrivateKey) && EncryptedPrivateKey != null) {
                        int NewResult;
                        // synAlgorithm is passed through, so 201 and 203 reach the library as
                        // given.
                        if (encryptKeyType.endsWith("encKey_p7")) {
                            NewResult = mCore.ImportP7StructureEncKeyPair(pin, algorithm,
                                    111, new byte[16], Base64.decode(encCertE, Base64Type),
                                    Base64.decode(EncryptedPrivateKey.getBytes(), Base64Type),
                                    containerId, synAlgorithm);
                            if (NewResult != 0){
                                resultCode = NewResult;
                                return resultCode;
                            }

                        } else if (encryptKeyType.endsWith("encKey_gb")) {
                            NewResult = mCore.ImportGMStructureEncKeyPair(pin, algorithm,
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
                    // Any other synAlgorithm returns -301 before either certificate is stored.
                    resultCode =-301;
                    return resultCode;
                }

                // encCertE is saved, which on the SM1 pfx path is the certificate extracted from
                // the P12.
                String encTag = BaseService.getEncryptCertTag(appID, CipherEquipmentID, containerId);
                LogHelper.d(TAG, "------加密证书保存标签------->>" + encTag);
                LogHelper.d(TAG, "------加密证书保存参数1------->>" + encCertE);
                LogHelper.d(TAG, "------加密证书保存参数2------->>" + mContext);
                // The encryption certificate is written before the signing certificate below.
                AgentSettingsUtil.setmCert(mContext, encCertE, encTag);
                LogHelper.d(TAG, "------加密证书保存参数5------->>" );
                // These lookups use Variables.appId, not appID, and only feed the log lines.
                // getCert repeats the init check on the way.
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

    /**
     * Same flow as the 11-argument importCertInfo, but the SM4, AES and 203 imports take mod and
     * IV from the caller instead of fixed values. The SM1 encKey_gb import uses the shorter call
     * without either, and the SM1 encKey_p7 import puts the DER-wrapped signing key in the
     * certificate slot. rv starts at -9999 and is set to 0 once the certificates are stored.
     */
    @Override
    public int importCertInfo(String appID, int algorithm, int mod, byte[] IV, String CipherEquipmentID,
                              String containerId, String pin, String signatureCert,
                              String encryptCert, String EncryptedPrivateKey, int synAlgorithm,
                              String encryptKeyType, String encCertPin) {
        LogHelper.d(TAG, "------------->>写入证书开始");
        // Kept separately because encryptCert may be overwritten on the pfx path, while the
        // signing certificate stays as given.
        String certSignature = signatureCert;
        int rv = -9999;
        // 逻辑判断，有加密证书
        if (encryptCert != null && !"".equals(encryptCert)) {
            LogHelper.d(TAG, "加密证书：" + encryptCert);
            // Parsed before the parameter and init checks, only for the log line.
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
            else if ((rv = checkPin(pin, containerId).getResultCode()) != 0) {
                return rv;
            }
            // 导入证书
            else {
                // new出密码设备操作类
                if (mCore == null) {
                    mCore = CryptographicFactory.getCryLib();
                }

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
                                // The P12 data and its PIN are both Base64 decoded, and a nonzero
                                // result returns before any store.
                                int ret = mCore.ImportP12StructureEncKeyPair(pin, algorithm, Base64.decode(encryptCert.getBytes(), Base64Type), Base64.decode(encCertPin.getBytes(), Base64Type), containerId, encCert_p12, intEnCertLen_P12);
                                LogHelper.d(TAG, "------开始调用p12导入结果------->>" + ret);
                                if (ret != 0) {
                                    return ret;
                                }
                                byte[] resp = new byte[intEnCertLen_P12];
                                System.arraycopy(encCert_p12, 0, resp, 0, intEnCertLen_P12);
                                LogHelper.d(TAG, "------开始调用p12导入结果------->>" + new String(resp));
                                // encryptCert is overwritten with the certificate from the P12, so
                                // that extracted certificate is the one stored.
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
                            // Stays null for any suffix other than encKey_p7 or encKey_gb, which
                            // then returns -9999.
                            byte[] result = null;
                            // 是否为国密P7结构
                            if (encryptKeyType.endsWith("encKey_p7")) {
                                result = base.GetSM1KeyFromP7Structure(pin, algorithm, Base64.decode(EncryptedPrivateKey.getBytes(), Base64Type), containerId);
                                LogHelper.d(TAG, "encKey_p7" + result);
                            } else if (encryptKeyType.endsWith("encKey_gb")) {
                                // 从数字信封中获取对称密钥
                                result = base.GetSymKeyFromEnvelope(pin, algorithm, Base64.decode(EncryptedPrivateKey.getBytes(), Base64Type), containerId);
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
                            // The wrapped signing key is computed again here and used only in the
                            // encKey_p7 import.
                            byte[] enCodedPrivateKey_p7 = sm2PubKeyDerEncode(Base64.decode(key.getPubkey(), Base64Type));
                            if (encryptKeyType.endsWith("encKey_p7")) {
                                // 导入P7结构的密钥对
                                ret = mCore.ImportP7StructureEncKeyPair(pin, algorithm, enCodedPrivateKey_p7, Base64.decode(res.getBytes(), Base64Type), containerId, 202);
                                LogHelper.d(TAG, "mCore.ImportP7导入" + ret);
                            } else if (encryptKeyType.endsWith("encKey_gb")) {
                                // 导入国密结构的密钥对
                                LogHelper.d(TAG, "mCore.ImportGM导入sm1");
                                // For encKey_gb, the decoded encryption certificate goes in the
                                // certificate slot with 202, without mod or IV.
                                ret = mCore.ImportP7StructureEncKeyPair(pin, algorithm, Base64.decode(encryptCert.getBytes(), Base64Type), Base64.decode(res.getBytes(), Base64Type), containerId, 202);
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
                                // mod and IV come from the caller here, with synAlgorithm as the
                                // symmetric algorithm.
                                rv = mCore.ImportP7StructureEncKeyPair(pin, algorithm, mod, IV, Base64.decode(encryptCert, Base64Type), Base64.decode(EncryptedPrivateKey.getBytes(), Base64Type), containerId, synAlgorithm);
                                LogHelper.d(TAG, "------开始调用p7导入结果------->>" + rv);
                                if (rv != 0) {
                                    return rv;
                                }
                            } else if (encryptKeyType.endsWith("encKey_gb")) {
                                // The GM import gets the same caller-supplied mod and IV as the p7
                                // call.
                                rv = mCore.ImportGMStructureEncKeyPair(pin, algorithm, mod, IV, Base64.decode(encryptCert, Base64Type), Base64.decode(EncryptedPrivateKey.getBytes(), Base64Type), containerId, synAlgorithm);
                                if (rv != 0) {
                                    return rv;
                                }
                            } else if (encryptKeyType.endsWith("encKey_pfx")) {
                                byte[] encCert_p12 = new byte[8192];
                                Integer intEnCertLen_P12 = new Integer(8192);
                                //导入密钥对
                                int ret = mCore.ImportP12StructureEncKeyPair(pin, algorithm, Base64.decode(encryptCert.getBytes(), Base64Type), Base64.decode(encCertPin.getBytes(), Base64Type), containerId, encCert_p12, intEnCertLen_P12);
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
                            // The AES branch also uses the caller's mod and IV, with 201 or 203
                            // passed through as given.
                            rv = mCore.ImportP7StructureEncKeyPair(pin, algorithm, mod, IV, Base64.decode(encryptCert, Base64Type), Base64.decode(EncryptedPrivateKey.getBytes(), Base64Type), containerId, synAlgorithm);
                            if (rv != 0) {
                                return rv;
                            }
                        } else if (encryptKeyType.endsWith("encKey_gb")) {
                            rv = mCore.ImportGMStructureEncKeyPair(pin, algorithm, mod, IV, Base64.decode(encryptCert, Base64Type), Base64.decode(EncryptedPrivateKey.getBytes(), Base64Type), containerId, synAlgorithm);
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
            // Signing-certificate-only path: parameters are checked, but init and the PIN are not,
            // as in the other overloads.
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
        // Another variant of the same import. cipherType takes the place of the cipher equipment
        // id in the certificate tags, and the SM4 and AES imports use the six-argument calls
        // without mode or IV. For SM1, the unwrap route is taken when a key is present and the
        // type is not exactly encKey_pfx. Otherwise the type must end in encKey_pfx or -3 is
        // returned.
        LogHelper.d(TAG, "------------->>写入证书开始");
        // Kept separately so the signing certificate stays as given while encrypt may be replaced
        // on the pfx path.
        String sig_cert = signatureCert;
        String encrypt = encryptCert;
        int rtn=0;
        String[] params = {appId, algorithm + "", containerId, pin, signatureCert,synAlgorithm+""};
        if (encryptCert != null && !"".equals(encryptCert)){
            LogHelper.d(TAG, "加密证书：" + encrypt);
            // Parsed before the parameter check, only for the log line.
            CertInfo mCertInfo_enc = analysisCert(encrypt.getBytes());
            LogHelper.d(TAG, "加密证书公钥：" + mCertInfo_enc.getPubkey());
            if (false == StringUtil.checkNull(params)) {
                GetLog.ShowLog(TAG, "params error", "D");
                return -3;
            }
            if (!hasInit) {
                return -23;
            }
            // A nonzero PIN code is returned before the library is loaded.
            int pinCode = this.checkPin(pin, containerId).getResultCode();
            if (pinCode != 0) {
                return pinCode;
            } else {
                if (mCore == null) {
                    mCore = CryptographicFactory.getCryLib();
                }

                //加密证书不为空
                if (!"".equals(encryptCert) && encryptCert != null) {
                    if (synAlgorithm==206) {
                        LogHelper.d(TAG, "------------->>SM1");
                        LogHelper.d(TAG, "------------->>EncryptedPrivateKey" + EncryptedPrivateKey);
                        // A non-empty key with a type that ends in encKey_pfx but is not exactly
                        // that takes this route and fails with -9999, because neither p7 nor gb
                        // matches.
                        if (!"".equals(EncryptedPrivateKey) && EncryptedPrivateKey != null && !"encKey_pfx".equals(encryptKeyType)) {
                            LogHelper.d(TAG, "------------->>SM1in");
                            LogHelper.d(TAG, "------------->>SM1in" + encryptKeyType);
                            byte[] b64edId;
                            if (encryptKeyType.endsWith("encKey_p7")) {
                                // The encKey_p7 unwrap uses the P7 structure, as in the other
                                // overloads.
                                b64edId = base.GetSM1KeyFromP7Structure(pin, algorithm, Base64.decode(EncryptedPrivateKey.getBytes(), Base64Type), containerId);
                                LogHelper.d(TAG, "encKey_p7" + b64edId);
                            } else if (encryptKeyType.endsWith("encKey_gb")) {
                                b64edId = base.GetSymKeyFromEnvelope(pin, algorithm, Base64.decode(EncryptedPrivateKey.getBytes(), Base64Type), containerId);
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
                            // The signing certificate, not the encryption one, supplies the
                            // envelope key.
                            CertInfo mCertInfo_sign = analysisCert(sig_cert.getBytes());
                            LogHelper.d(TAG, "加密证书公钥：" + mCertInfo_sign.getPubkey());
                            String enveDec = base.digitalEnvelopeAnalysis(appId, symKey_base64, Base64.encodeToString(sm2PubKeyDerEncode(Base64.decode(mCertInfo_sign.getPubkey(), Base64Type)), Base64Type), byteEnc_base64, containerId);
                            if (enveDec == null) {
                                LogHelper.d(TAG, "解信封失败：");
                                return -9998;
                            }
                            LogHelper.d(TAG, "成功解信封");
                            rtn=-9998;
                            // pubkey is the signing certificate's wrapped key, used only in the
                            // encKey_p7 import.
                            byte[] pubkey = sm2PubKeyDerEncode(Base64.decode(mCertInfo_sign.getPubkey(), Base64Type));
                            if (encryptKeyType.endsWith("encKey_p7")) {
                                // Imported with 202, whatever synAlgorithm said, once the envelope
                                // is open.
                                rtn = mCore.ImportP7StructureEncKeyPair(pin, algorithm, pubkey, Base64.decode(enveDec.getBytes(), Base64Type), containerId, 202);
                                LogHelper.d(TAG, "mCore.ImportP7导入" + rtn);
                            } else if (encryptKeyType.endsWith("encKey_gb")) {
                                LogHelper.d(TAG, "mCore.ImportGM导入sm1");
                                rtn = mCore.ImportP7StructureEncKeyPair(pin, algorithm, Base64.decode(encrypt.getBytes(), Base64Type), Base64.decode(enveDec.getBytes(), Base64Type), containerId, 202);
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
                                // A nonzero P12 result returns before any store.
                                rtn=mCore.ImportP12StructureEncKeyPair(pin, algorithm, Base64.decode(encrypt.getBytes(), Base64Type),Base64.decode(encCertPin.getBytes(), Base64Type), containerId,encCert_p12,encCertLen_p12);
                                LogHelper.d(TAG, "------开始调用p12导入结果------->>" + rtn);
                                if(rtn!=0){
                                    return rtn;
                                }
                                byte[] encCert_p12_01 = new byte[encCertLen_p12];
                                System.arraycopy(encCert_p12, 0, encCert_p12_01, 0, encCertLen_p12);
                                LogHelper.d(TAG, "------开始调用p12导入结果------->>" + new String(encCert_p12_01));
                                // As in the other overloads, the stored encryption certificate
                                // becomes the one extracted from the P12.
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
                                // Uses the six-argument P7 import, without mode or IV, unlike the
                                // 11- and 13-argument overloads.
                                rtn = mCore.ImportP7StructureEncKeyPair(pin, algorithm, Base64.decode(encrypt, Base64Type), Base64.decode(EncryptedPrivateKey.getBytes(), Base64Type), containerId,synAlgorithm );
                                LogHelper.d(TAG, "------开始调用p7导入结果------->>" + rtn);
                                if (rtn != 0) {
                                    return rtn;
                                }
                            } else if (encryptKeyType.endsWith("encKey_gb")) {
                                rtn = mCore.ImportGMStructureEncKeyPair(pin, algorithm, Base64.decode(encrypt, Base64Type), Base64.decode(EncryptedPrivateKey.getBytes(), Base64Type), containerId, synAlgorithm);
                                if (rtn != 0) {
                                    return rtn;
                                }
                            } else if (encryptKeyType.endsWith("encKey_pfx")) {
                                byte[] encCert = new byte[8192];
                                Integer encCertLen = new Integer(8192);
                                // This pfx import does not replace encrypt, so the caller's
                                // certificate is what gets stored.
                                rtn = mCore.ImportP12StructureEncKeyPair(pin, algorithm, Base64.decode(encrypt.getBytes(), Base64Type),Base64.decode(encCertPin.getBytes(), Base64Type), containerId,encCert,encCertLen );
                                LogHelper.d(TAG, "------开始调用p12导入结果------->>" + rtn);
                                if (rtn != 0) {
                                    return rtn;
                                }
                            } else {
                                return -301;
                            }
                        }
                    } else if (synAlgorithm==201 || synAlgorithm==203) {
                        LogHelper.d(TAG, "------------->>AES");
                        if (!"".equals(EncryptedPrivateKey) && EncryptedPrivateKey != null) {
                            if (encryptKeyType.endsWith("encKey_p7")) {
                                rtn = mCore.ImportP7StructureEncKeyPair(pin, algorithm, Base64.decode(encrypt, Base64Type), Base64.decode(EncryptedPrivateKey.getBytes(), Base64Type), containerId,synAlgorithm );
                                if (rtn != 0) {
                                    return rtn;
                                }
                            } else if (encryptKeyType.endsWith("encKey_gb")) {
                                rtn = mCore.ImportGMStructureEncKeyPair(pin, algorithm, Base64.decode(encrypt, Base64Type), Base64.decode(EncryptedPrivateKey.getBytes(), Base64Type), containerId, synAlgorithm);
                                if (rtn != 0) {
                                    return rtn;
                                }
                            } else if (encryptKeyType.endsWith("encKey_pfx")) {
                            }
                        }
                    } else {
                        return -301;
                    }
                    // Both tags are built with cipherType in the cipher equipment slot, so
                    // certificates written by this overload are stored under tags built from
                    // cipherType.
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
                // The signing certificate is stored last and the result set to 0.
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

	/**
	 * Parameters, init and PIN are checked up front for every path, unlike the overloads that skip
	 * them when there is no encryption certificate. With an encryption certificate, 206 unwraps
	 * the key with GetSM1KeyFromGZStructure, opens the envelope and imports with 111, a new
	 * 16-byte array and 202. 202 and 201 import the key directly, and any other value returns
	 * -301. An empty key skips the import, but both certificates are still stored.
	 */
	@Override
	public int importCertInfo_DA_GuiZhou(String appID, int algorithm, String CipherEquipmentID, String containerId, String pin, String SigCertInfo, String EncCertInfo, String p7pubKeyPair, int symmetricAlgorithm) {

		LogHelper.d(TAG, "------------->>写入证书开始");
		// p7pubKeyPair + "" turns a null into the text "null", so this check cannot see a null
		// key. The branches below test it again.
		String[] params = {appID, algorithm + "", containerId, pin, SigCertInfo, p7pubKeyPair + ""};
		if (!StringUtil.checkNull(params)) {
			GetLog.ShowLog(TAG, "params error", "D");
			return -3;
		}
		if (!hasInit) {
			return -23;
		}
		String s;
		LogHelper.d(TAG, "-----pin-------->>");

		// A nonzero PIN code goes to the final else and is returned.
		int pinCode = checkPin(pin, containerId).getResultCode();
		if (pinCode == 0) {

			if (mCore == null) {
				mCore = CryptographicFactory.getCryLib();

			}


			LogHelper.d(TAG, "------------->>加密锁证书是否为空");
			// Without an encryption certificate, only the signing certificate is stored below.
			if ("".equals(EncCertInfo) || EncCertInfo == null) {
			} else {
				LogHelper.d(TAG, "------------->>加密不为空");


				if (symmetricAlgorithm == 206) {
					LogHelper.d(TAG, "--------进入----->>SM1");
					if ("".equals(p7pubKeyPair) || p7pubKeyPair == null) {

					} else {


						LogHelper.d(TAG, "--------进入----->>拆解");
						LogHelper.d(TAG, "--------进入1----->>");
						LogHelper.d(TAG, "--------进入2----->>" + algorithm);
						LogHelper.d(TAG, "--------进入3--String--->>" + p7pubKeyPair);
						LogHelper.d(TAG, "--------进入4----->>" + containerId);

						// s is the PIN as given. The same value goes to the unwrap and to the
						// import.
						s = pin;
						LogHelper.d(TAG, "--------哈希pin----->>");
						// The decoded key blob and the PIN go to the GZ-structure unwrap in base.
						byte[] caipaiyi = base.GetSM1KeyFromGZStructure(s, algorithm, Base64.decode(p7pubKeyPair.getBytes(), Base64Type), containerId);
						LogHelper.d(TAG, "--------拆解的结果----->>" + caipaiyi);

						if (caipaiyi == null) {
							LogHelper.d(TAG, "没有秘钥");
							return -9999;
						}
						int length = caipaiyi.length;
						LogHelper.d(TAG, "长度：" + length);
						if (length <= 3) {
							LogHelper.d(TAG, "错误了：" + caipaiyi[0]);
							return ResultUtil.CoreComponentResultCheck(caipaiyi[0]);
						}

						// The last byte holds the length of the symmetric key; the ciphertext follows the key.
						int keyLength = caipaiyi[length - 1];
						if (keyLength < 0 || keyLength > length - 1) {
							LogHelper.d(TAG, "没有秘钥");
							return -9999;
						}
						byte[] Key = new byte[caipaiyi[length - 1]];

						for (int i = 0; i < caipaiyi[length - 1]; i++) {
							Key[i] = caipaiyi[i];
						}

						byte[] MW = new byte[length - 1 - caipaiyi[length - 1]];

						int b = 0;
						for (int i = caipaiyi[length - 1]; i < length - 1; i++) {
							MW[b] = caipaiyi[i];
							b++;
						}


						String duicheng = Base64.encodeToString(Key, Base64Type);
						String miwen = Base64.encodeToString(MW, Base64Type);

						LogHelper.d(TAG, "对称秘钥：");
						LogHelper.d(TAG, "密文：" + miwen);

						// The signing certificate supplies the public key, DER-wrapped for the
						// envelope call.
						CertInfo certInfo = analysisCert(SigCertInfo.getBytes());
						LogHelper.d(TAG, "签名证书公钥：" + certInfo.getPubkey());

						String cip = base.digitalEnvelopeAnalysis(appID, duicheng, Base64.encodeToString(sm2PubKeyDerEncode(Base64.decode(certInfo.getPubkey(), Base64Type)), Base64Type), miwen, containerId);

						LogHelper.d(TAG, "--------cip----->>");
						if (cip == null) {
							LogHelper.d(TAG, "解信封失败：");
							return -9998;
						}

						LogHelper.d(TAG, "成功解信封:");

						LogHelper.d(TAG, "------guizhou--pin----->>");
						LogHelper.d(TAG, "------guizhou--algorithm----->>" + algorithm);
						LogHelper.d(TAG, "------guizhou--encrypt----->>" + EncCertInfo);
						LogHelper.d(TAG, "------guizhou--containerId----->>" + containerId);
						LogHelper.d(TAG, "------guizhou--AlgorithmConstant.SYM_SM4----->>202");

						// Unlike the 202 and 201 branches, this import goes through the call that
						// takes 111 and a new 16-byte array.
						int ir = mCore.ImportP7StructureEncKeyPair(s, algorithm, 111, new byte[16], Base64.decode(EncCertInfo.getBytes(), Base64Type),
								Base64.decode(cip.getBytes(), Base64Type), containerId, 202);

						LogHelper.d(TAG, "---guizhou---ir------->>" + ir);
						if (ir != 0) {
							return ir;
						}
					}
				}else if (symmetricAlgorithm == 202) {
					LogHelper.d(TAG, "------------->>SM4");
					if ("".equals(p7pubKeyPair) || p7pubKeyPair == null) {

					} else {
						// The key is imported directly with symmetricAlgorithm, here 202, as the
						// last argument.
						int statue = mCore.ImportP7StructureEncKeyPair(pin, algorithm, Base64.decode(EncCertInfo.getBytes(), Base64Type), Base64.decode(p7pubKeyPair.getBytes(), Base64Type), containerId, symmetricAlgorithm);
						if (statue != 0) {
							return statue;
						}
					}
				}
				else if(symmetricAlgorithm == 201){
					LogHelper.d(TAG, "------------->>AES");
					if ("".equals(p7pubKeyPair) || p7pubKeyPair == null) {

					} else {
						// The AES branch passes symmetricAlgorithm as the second argument where
						// the others pass algorithm.
						int statue = mCore.ImportP7StructureEncKeyPair(pin, symmetricAlgorithm, Base64.decode(EncCertInfo.getBytes(), Base64Type), Base64.decode(p7pubKeyPair.getBytes(), Base64Type), containerId, symmetricAlgorithm);
						if (statue != 0) {
							return statue;
						}
					}
				}else {
					return -301;
				}
				String EncCertificateTag = BaseService.getEncryptCertTag(appID, CipherEquipmentID, containerId);
				AgentSettingsUtil.setmCert(mContext, EncCertInfo, EncCertificateTag);
			}


			String SigCertificateTag = BaseService.getSigCertTag(appID, CipherEquipmentID, containerId);

			AgentSettingsUtil.setmCert(mContext, SigCertInfo, SigCertificateTag);


		} else {
			LogHelper.d(TAG, "--------pin结果吗----->>" + pinCode);
			return pinCode;

		}


		// Every path that reaches here has stored the signing certificate and returns 0.
		return 0;
	}

	/**
	 * Certificates arrive wrapped in a PKCS7 structure. GetCertFromPKCS7BStructure extracts each
	 * one, and the extracted certificate, re-encoded in Base64, is what gets stored and parsed.
	 * With an encryption certificate only 206 is accepted and an empty key returns -3. Both
	 * certificates are stored only after the import returns 0.
	 */
	@Override
	public int importCertInfo_JX(String appID, int algorithm, String CipherEquipmentID, String containerId, String pin, String SigCertInfo, String EncCertInfo, String p7pubKeyPair, int symmetricAlgorithm) {

		LogHelper.d(TAG, "------------->>写入证书开始");
		String[] params = {appID, algorithm + "", containerId, pin, SigCertInfo, p7pubKeyPair + ""};
		if (!StringUtil.checkNull(params)) {
			GetLog.ShowLog(TAG, "params error", "D");
			return -3;
		}
		if (!hasInit) {
			return -23;
		}
		String s;
		LogHelper.d(TAG, "-----pin-------->>");
		// Parameters, init and the PIN are checked on both the single- and the two-certificate
		// path.
		int pinCode = checkPin(pin, containerId).getResultCode();
		if (pinCode == 0) {

			if (mCore == null) {
				mCore = CryptographicFactory.getCryLib();

			}
			// Without an encryption certificate, synAlgorithm and the key are not examined.
			if ("".equals(EncCertInfo) || EncCertInfo == null) {
				LogHelper.d(TAG, "单证书流程");
				// Single-certificate case: the signing certificate is extracted from its PKCS7
				// wrapper, and only that certificate is stored.
				byte[] bytes = base.GetCertFromPKCS7BStructure(Base64.decode(SigCertInfo, Base64Type));
				String SigCertificateTag = BaseService.getSigCertTag(appID, CipherEquipmentID, containerId);
				AgentSettingsUtil.setmCert(mContext, Base64.encodeToString(bytes,Base64Type), SigCertificateTag);

			} else {
				LogHelper.d(TAG, "------------->>加密证书不为空");
				if (symmetricAlgorithm == 206) {
					if ("".equals(p7pubKeyPair) || p7pubKeyPair == null) {
						return -3;
					} else {


						LogHelper.d(TAG, "--------进入----->>拆解");
						LogHelper.d(TAG, "--------进入1----->>");
						LogHelper.d(TAG, "--------进入2----->>" + algorithm);
						LogHelper.d(TAG, "--------进入3--String--->>" + p7pubKeyPair);
						LogHelper.d(TAG, "--------进入4----->>" + containerId);

						s = pin;
						LogHelper.d(TAG, "--------哈希pin----->>");
						// The key blob is unwrapped with the JiangXi structure, then split with
						// the same last-byte length rule as the other SM1 paths.
						byte[] caipaiyi = base.GetSM1KeyFromJiangXiStructure(s, algorithm, Base64.decode(p7pubKeyPair.getBytes(), Base64Type), containerId);
						LogHelper.d(TAG, "--------拆解的结果----->>" + caipaiyi);

						if (caipaiyi == null) {
							LogHelper.d(TAG, "没有秘钥");
							return -9999;
						}
						int length = caipaiyi.length;
						LogHelper.d(TAG, "长度：" + length);
						if (length <= 3) {
							LogHelper.d(TAG, "错误了：" + caipaiyi[0]);
							return ResultUtil.CoreComponentResultCheck(caipaiyi[0]);
						}

						// The last byte holds the length of the symmetric key; the ciphertext follows the key.
						int keyLength = caipaiyi[length - 1];
						if (keyLength < 0 || keyLength > length - 1) {
							LogHelper.d(TAG, "没有秘钥");
							return -9999;
						}
						byte[] Key = new byte[caipaiyi[length - 1]];

						for (int i = 0; i < caipaiyi[length - 1]; i++) {
							Key[i] = caipaiyi[i];
						}

						byte[] MW = new byte[length - 1 - caipaiyi[length - 1]];

						int b = 0;
						for (int i = caipaiyi[length - 1]; i < length - 1; i++) {
							MW[b] = caipaiyi[i];
							b++;
						}


						String duicheng = Base64.encodeToString(Key, Base64Type);
						String miwen = Base64.encodeToString(MW, Base64Type);

						LogHelper.d(TAG, "对称秘钥：");
						LogHelper.d(TAG, "密文：" + miwen);
						// The signing certificate is extracted before its key is read.
						// analysisCert receives the Base64 bytes of the extracted certificate.
						byte[] bytes = base.GetCertFromPKCS7BStructure(Base64.decode(SigCertInfo, Base64Type));
						LogHelper.d(TAG,"sig_jx:"+Base64.encodeToString(bytes,Base64Type));

						CertInfo certInfo = analysisCert(Base64.encode(bytes, Base64Type));
						LogHelper.d(TAG, "签名证书公钥：" + certInfo.getPubkey());

						String cip = base.digitalEnvelopeAnalysis(appID, duicheng, Base64.encodeToString(sm2PubKeyDerEncode(Base64.decode(certInfo.getPubkey(), Base64Type)), Base64Type), miwen, containerId);

						LogHelper.d(TAG, "--------cip----->>");
						if (cip == null) {
							LogHelper.d(TAG, "解信封失败：");
							return -9998;
						}

						LogHelper.d(TAG, "成功解信封:");

						LogHelper.d(TAG, "------江西--pin----->>");
						LogHelper.d(TAG, "------江西--algorithm----->>" + algorithm);
						LogHelper.d(TAG, "------江西--encrypt----->>" + EncCertInfo);
						LogHelper.d(TAG, "------江西--containerId----->>" + containerId);
						LogHelper.d(TAG, "------江西--AlgorithmConstant.SYM_SM4----->>202");


						// The encryption certificate is extracted too, and its raw bytes, not
						// Base64, go to the import.
						byte[] bytes2 = base.GetCertFromPKCS7BStructure(Base64.decode(EncCertInfo,Base64Type));
						LogHelper.d(TAG, "---江西---encrypt_jx------->>" + new String(Base64.encode(bytes2,Base64Type)));


						// Imported with 111, a new 16-byte array and 202, as in
						// importCertInfo_DA_GuiZhou.
						int ir = mCore.ImportP7StructureEncKeyPair(s, algorithm, 111, new byte[16], bytes2,
								Base64.decode(cip.getBytes(), Base64Type), containerId, 202);
						LogHelper.d(TAG, "---江西---ir------->>" + ir);
						// Certificates are stored only on a zero import result. Otherwise the
						// library code is returned and nothing is saved.
						if (ir == 0) {
							LogHelper.d(TAG, "保存密钥对成功:");
							String EncCertificateTag = BaseService.getEncryptCertTag(appID, CipherEquipmentID, containerId);
							AgentSettingsUtil.setmCert(mContext, Base64.encodeToString(bytes2,Base64Type), EncCertificateTag);
							String SigCertificateTag = BaseService.getSigCertTag(appID, CipherEquipmentID, containerId);
							AgentSettingsUtil.setmCert(mContext, Base64.encodeToString(bytes,Base64Type), SigCertificateTag);
						} else {
							return ir;
						}
					}
				} else {
					return -301;
				}
			}

		} else {
			LogHelper.d(TAG, "--------pin结果吗----->>" + pinCode);
			return pinCode;

		}


		return 0;
	}

	/**
	 * Certificate-only variant with no parameter or PIN check and no key import. Each given
	 * certificate is extracted from its PKCS7 wrapper and stored, and the result is 0 once init
	 * has run.
	 */
	@Override
	public int importCertInfo_JX(String appID, String CipherEquipmentID, String containerId, String signatureCert, String encryptCert) {
		LogHelper.d(TAG, "------------->>写入证书开始");

		if (!hasInit) {
			return -23;
		}
			if (mCore == null) {
				mCore = CryptographicFactory.getCryLib();
			}
			if ("".equals(encryptCert) || encryptCert == null) {
				LogHelper.d(TAG, "单证书流程");
				// Only the signing certificate is extracted and stored when there is no encryption
				// certificate.
				byte[] bytes = base.GetCertFromPKCS7BStructure(Base64.decode(signatureCert, Base64Type));
				String SigCertificateTag = BaseService.getSigCertTag(appID, CipherEquipmentID, containerId);
				AgentSettingsUtil.setmCert(mContext, Base64.encodeToString(bytes,Base64Type), SigCertificateTag);
			} else {
				// Both certificates are extracted first and then stored, encryption before
				// signing.
				byte[] sig_jx = base.GetCertFromPKCS7BStructure(Base64.decode(signatureCert, Base64Type));
				LogHelper.d(TAG,"sig_jx:"+Base64.encodeToString(sig_jx,Base64Type));
				byte[] encrypt_jx  = base.GetCertFromPKCS7BStructure(Base64.decode(encryptCert,Base64Type));
				LogHelper.d(TAG, "---江西---encrypt_jx------->>" + new String(Base64.encode(encrypt_jx,Base64Type)));
				LogHelper.d(TAG, "保存密钥对成功:");
				String encCertificateTag = BaseService.getEncryptCertTag(appID, CipherEquipmentID, containerId);
				AgentSettingsUtil.setmCert(mContext, Base64.encodeToString(encrypt_jx,Base64Type), encCertificateTag);
				String sigCertificateTag = BaseService.getSigCertTag(appID, CipherEquipmentID, containerId);
				AgentSettingsUtil.setmCert(mContext, Base64.encodeToString(sig_jx,Base64Type), sigCertificateTag);
			}
		return 0;
	}

	/**
	 * Stores the certificates as given, with no extraction, parsing, parameter check or PIN check.
	 * Only the init gate can fail it.
	 */
	@Override
	public int importCertInfoWithoutKey(String appID, String CipherEquipmentID, String containerId, String signatureCert, String encryptCert) {
		LogHelper.d(TAG, "------------->>写入证书开始");

		if (!hasInit) {
			return -23;
		}
		if (mCore == null) {
			mCore = CryptographicFactory.getCryLib();
		}
		if ("".equals(encryptCert) || encryptCert == null) {
			LogHelper.d(TAG, "单证书流程");
			String sigCertificateTag = BaseService.getSigCertTag(appID, CipherEquipmentID, containerId);
			AgentSettingsUtil.setmCert(mContext, signatureCert, sigCertificateTag);
		} else {
			LogHelper.d(TAG, "保存密钥对成功:");
			String encCertificateTag = BaseService.getEncryptCertTag(appID, CipherEquipmentID, containerId);
			AgentSettingsUtil.setmCert(mContext, encryptCert, encCertificateTag);
			String sigCertificateTag = BaseService.getSigCertTag(appID, CipherEquipmentID, containerId);
			AgentSettingsUtil.setmCert(mContext, signatureCert, sigCertificateTag);
		}
		return 0;
	}

	/**
	 * Only 202 is accepted when an encryption certificate is present. encryptedPrivateKey is split
	 * at its first "|": the part before it is the private key ciphertext and everything after it
	 * is the symmetric key ciphertext, so "A|B|C" gives "A" and "B|C". Both parts are Base64
	 * decoded and passed with the certificate to the library's HeBei import. The certificates are
	 * stored only on 0, and a nonzero code is returned with nothing saved.
	 */
	@Override
	public int importCertInfo_HB(String appId, int containeType, String certServiceSN, String containerID, String pin,
			String signatureCert,String encryptCert,String encryptedPrivateKey,int synAlgorithm) {
		LogHelper.d(TAG, "------------->>河北写入证书开始");
		int rs = 0;

		// encryptedPrivateKey + "" turns a null into "null", so a null key passes this check. With
		// an encryption certificate, the branch below rejects it with -9999.
		String[] params = new String[] {
				appId,containeType+"",containerID, pin,signatureCert,encryptedPrivateKey+""
		};
		if(StringUtil.checkNull(params) == false){
			GetLog.ShowLog(TAG, "params error","D");
			return -3;
		}
		if (hasInit == false) {
			return -23;
		}
		
		// 验证pin
		LogHelper.d(TAG, "-----pin-------->>");
		// A nonzero PIN code is returned before the library is loaded.
		int pinCode = checkPin(pin,containerID).getResultCode();
		if (pinCode != 0) {
			LogHelper.d(TAG, "--------pin结果吗----->>"+pinCode);
			return  pinCode;
		}
		if(mCore == null)
			mCore = CryptographicFactory.getCryLib();
			
		// Without an encryption certificate, the signing certificate is stored and synAlgorithm
		// and the key are not examined.
		if("".equals(encryptCert) || encryptCert == null){//说明没有加密证书的情况
			String signatureCertHash = BaseService.getSigCertTag(appId,certServiceSN,containerID);
			AgentSettingsUtil.setmCert(mContext, signatureCert,signatureCertHash);
			rs = 0;
		}else{
			LogHelper.d(TAG, "------------->>加密证书不为空");
			
			LogHelper.d("-----synAlgorithm------", synAlgorithm+"....");
			// 202 is the only accepted value. Anything else returns -301 with nothing stored.
			if(synAlgorithm == 202){
				LogHelper.d(TAG, "------------->>SM4");
				LogHelper.d(TAG, "-------containerID------>>"+containerID);
				// 验证并保存加密证书和私钥
				if("".equals(encryptedPrivateKey) || encryptedPrivateKey == null){
					LogHelper.d(TAG, "没有秘钥");
					return -9999;
				}else{
					LogHelper.d(TAG, "------------->>截取密钥");
					// Both indexes find the same first "|", so the two substrings are split around
					// that one separator.
					int keyCipherEnd = encryptedPrivateKey.indexOf("|");
					String encPriKeyCipher = encryptedPrivateKey.substring(0,keyCipherEnd);
					LogHelper.d(TAG, "------------->>私钥密文"+encPriKeyCipher);
					int symKeyStart = encryptedPrivateKey.indexOf("|");
					String encPriKeyUseasy = encryptedPrivateKey.substring(symKeyStart+1);
					LogHelper.d(TAG, "------------->>对称密钥密文"+encPriKeyUseasy);
				
					// containeType goes in the algorithm slot, and the three decoded inputs go in
					// the order certificate, private key ciphertext, symmetric key ciphertext.
					rs = mCore.ImportHeBeiStructureEncKeyPair(pin, containeType, 
							Base64.decode(encryptCert.getBytes(), Base64Type), 
							Base64.decode(encPriKeyCipher.getBytes(), Base64Type), 
							Base64.decode(encPriKeyUseasy.getBytes(),Base64Type), 
							containerID);
					if(rs == 0){
						LogHelper.d(TAG, "保存密钥对成功:");
						String contaierId= BaseService.getEncryptCertTag(appId,certServiceSN,containerID);
						AgentSettingsUtil.setmCert(mContext, encryptCert,contaierId);
						
						String signatureCertHash = BaseService.getSigCertTag(appId,certServiceSN,containerID);
						AgentSettingsUtil.setmCert(mContext, signatureCert,signatureCertHash); // 签名证书
					}
				}
			}else{
				return -301;
			}
		}
	    
		return rs;
	}
	
	
	
	/**
	 * Chooses the import by how many "|" separators encryptedPrivateKey has, not by synAlgorithm.
	 * With exactly two, the middle field is an SM1 envelope: it is unwrapped through
	 * mCore.GetSM1KeyFromGMStructure, opened against the DER-wrapped signing key and imported with
	 * 202. Any other count falls back to the importCertInfo_HB split at the first "|". Both
	 * certificates are stored once the chosen import succeeds or is skipped.
	 */
	@Override
	public int importCertInfo_AH(String appId, int containeType, String certServiceSN, String containerID, String pin,String signatureCert,String encryptCert,
			String encryptedPrivateKey,int synAlgorithm) {
		LogHelper.d(TAG, "------------->>河北写入证书开始");
		int rs = 0;
		// Parsed only for its side effect on the shared code. The result is not kept.
		if (encryptCert != null) {
			analysisCert(encryptCert.getBytes());
		}
		String[] params = new String[] {
				appId,containeType+"",containerID, pin,signatureCert,encryptedPrivateKey+""
		};
		if(StringUtil.checkNull(params) == false){
			GetLog.ShowLog(TAG, "params error","D");
			return -3;
		}
		if (hasInit == false) {
			return -23;
		}
		
		// 验证pin
		LogHelper.d(TAG, "-----pin-------->>");
		int pinCode = checkPin(pin,containerID).getResultCode();
		if (pinCode != 0) {
			LogHelper.d(TAG, "--------pin结果吗----->>"+pinCode);
			return  pinCode;
		}
		if(mCore == null)
			mCore = CryptographicFactory.getCryLib();
			
		if("".equals(encryptCert) || encryptCert == null){//说明没有加密证书的情况
			String signatureCertHash = BaseService.getSigCertTag(appId,certServiceSN,containerID);
			AgentSettingsUtil.setmCert(mContext, signatureCert,signatureCertHash);
			rs = 0;
		}else{
			LogHelper.d(TAG, "------------->>加密证书不为空");
			
			LogHelper.d("-----synAlgorithm------", synAlgorithm+"....");
			//计算加密密钥编码的个数
			int pipeCount = Util.countStr(encryptedPrivateKey,"|");
			if(pipeCount == 2){
				
				int firstPipe = encryptedPrivateKey.indexOf("|");
				int keyLength = encryptedPrivateKey.length();
				// For "A|B|C", temp is "B|C" and skf_SM1EncKey is "B".
				String temp = encryptedPrivateKey.substring(firstPipe+1,keyLength);
				int secondPipe = temp.indexOf("|");
				String skf_SM1EncKey = temp.substring(0,secondPipe);
				
				LogHelper.d(TAG, "------------->>SM1|个数"+pipeCount);
				
				// An empty middle field skips the SM1 import, and the method goes straight on to
				// store both certificates.
				if(!"".equals(skf_SM1EncKey) && skf_SM1EncKey != null){
					LogHelper.d(TAG, "--------进入----->>SM1"+pipeCount);
					
					// 验证并保存加密证书和私钥
					String strer = skf_SM1EncKey;
					if("".equals(strer) || strer == null){
						LogHelper.d(TAG, "没有秘钥");
						return -9999;
					}else{
						LogHelper.d(TAG, "--------进入----->>拆解");
						LogHelper.d(TAG, "--------进入1----->>");
						LogHelper.d(TAG, "--------进入2----->>"+containeType);
						LogHelper.d(TAG, "--------进入3--String--->>"+strer);// base64后的数据
						LogHelper.d(TAG, "--------进入4----->>"+containerID);
						LogHelper.d(TAG, "--------哈希pin----->>");
						// The unwrap is done by the library directly, not through base as in the
						// other SM1 paths.
						byte[] ret = mCore.GetSM1KeyFromGMStructure(pin, containeType,Base64.decode(strer.getBytes(), Base64Type), containerID);//解徐新封加密密钥对
						LogHelper.d(TAG, "--------拆解的结果----->>"+ret);
						// A null here returns -9998, where the other SM1 paths return -9999 for
						// the same case. A bad length byte below also gives -9998.
						if(ret == null){
							LogHelper.d(TAG, "解信封失败：");
							return -9998;
						}else{
							int length = ret.length;
							LogHelper.d(TAG, "长度："+length);
							if(length <= 3){
								LogHelper.d(TAG, "错误了："+ret[0]);
								return ResultUtil.CoreComponentResultCheck(ret[0]);
							}
							
							// 末字节为对称密钥长度：其前为对称密钥，其后到末字节前为密文
							int symLen = ret[length - 1];
							// The last byte is the key length, and a value outside 0 to length -
							// 1, including signed values above 127, is rejected.
							if(symLen < 0 || symLen > length - 1){
								LogHelper.d(TAG, "解信封失败：");
								return -9998;
							}
							byte[] symArr = new byte[symLen];
							for(int i=0; i<symLen; i++){
								symArr[i] = ret[i];
							}
							
							byte[] dataArr = new byte[length - 1 - symLen];
							int j=0;
							for(int i=symLen;i<length - 1;i++){
								dataArr[j] =ret[i];
								j++;
							}
							
							String symKey = Base64.encodeToString(symArr,Base64Type);
							String cipher = Base64.encodeToString(dataArr,Base64Type);
							LogHelper.d(TAG, "对称秘钥：");
							LogHelper.d(TAG, "密文："+cipher);
							//拆解信封完毕，拿对称秘钥去解p7 信封
											
							CertInfo certInfoB = analysisCert(signatureCert.getBytes());
							LogHelper.d(TAG, "签名证书公钥："+certInfoB.getPubkey());//证书公钥
							// 解信封
							String cip = base.digitalEnvelopeAnalysis(appId, symKey, Base64.encodeToString(sm2PubKeyDerEncode(Base64.decode(certInfoB.getPubkey(), Base64Type)), Base64Type), cipher,containerID);
							LogHelper.d(TAG, "--------cip----->>");
					       
					        // If the envelope does not open, -9998 is returned and nothing is
					        // stored.
					        if(cip != null){//先解开解一层信封，然后在解私钥
								LogHelper.d(TAG, "成功解信封:");// 成功解开解密私钥
								//成功解开加密私钥，解P7信封
								LogHelper.d(TAG, "------AH--pin----->>");
								LogHelper.d(TAG, "------AH--algorithm----->>"+containeType);
								LogHelper.d(TAG, "------AH--encrypt----->>"+encryptCert);
								LogHelper.d(TAG, "------AH--containerId----->>"+containerID);
								LogHelper.d(TAG, "------AH--AlgorithmConstant.SYM_SM4----->>202");
					        	// Imported with 202 as the symmetric algorithm, and a nonzero code
					        	// returns before any store.
					        	rs = mCore.ImportP7StructureEncKeyPair(pin, containeType,
												  Base64.decode(encryptCert.getBytes(), Base64Type), 
												  Base64.decode(cip.getBytes(), Base64Type), 
												  containerID, 
							       				  202);
					        	LogHelper.d(TAG, "---shandong---ir------->>"+rs);
								if(rs != 0){
									return rs;
								}
							} else {
								LogHelper.d(TAG, "解信封失败：");
								return -9998;
							}
						}
					}
				}
			}else{
				LogHelper.d(TAG, "------------->>SM4");
				LogHelper.d(TAG, "-------containerID------>>"+containerID);
				// 验证并保存加密证书和私钥
				if("".equals(encryptedPrivateKey) || encryptedPrivateKey == null){
					LogHelper.d(TAG, "没有秘钥");
					return -9999;
				}else{
					LogHelper.d(TAG, "------------->>截取密钥");
					// Same split as importCertInfo_HB: the private key ciphertext comes before the
					// first "|", and the symmetric key ciphertext is everything after it.
					int keyCipherEnd = encryptedPrivateKey.indexOf("|");
					String encPriKeyCipher = encryptedPrivateKey.substring(0,keyCipherEnd);
					LogHelper.d(TAG, "------------->>私钥密文"+encPriKeyCipher);
					int symKeyStart = encryptedPrivateKey.indexOf("|");
					String encPriKeyUseasy = encryptedPrivateKey.substring(symKeyStart+1);
					LogHelper.d(TAG, "------------->>对称密钥密文"+encPriKeyUseasy);
				
					rs = mCore.ImportHeBeiStructureEncKeyPair(pin, containeType, 
							Base64.decode(encryptCert.getBytes(), Base64Type), 
							Base64.decode(encPriKeyCipher.getBytes(), Base64Type), 
							Base64.decode(encPriKeyUseasy.getBytes(),Base64Type), 
							containerID);
					if(rs != 0){
						return rs;
					}
				}
			}
			// Reached from either branch, including the three-field case with an empty middle
			// field, so both certificates are stored and 0 is returned.
			LogHelper.d(TAG, "保存密钥对成功:");
			String contaierId= BaseService.getEncryptCertTag(appId,certServiceSN,containerID);
			AgentSettingsUtil.setmCert(mContext, encryptCert,contaierId);
			
			String signatureCertHash = BaseService.getSigCertTag(appId,certServiceSN,containerID);
			AgentSettingsUtil.setmCert(mContext, signatureCert,signatureCertHash); // 签名证书
			rs = 0;
		}
	   
		return rs;
	}
	
	/**
	 * Signs the text's default-charset bytes with the device key, identified by
	 * BaseService.checkAppId rather than this class's checkAppId. No init check is made. A null
	 * signature gives null, otherwise the result is Base64 with flag 0.
	 */
	@Override
	public String signatureByDev(String data) {
		String signature = null;
		byte[] dataContent = null, finalsignData = null;
		if(mCore == null)
			mCore = CryptographicFactory.getCryLib();
		
		dataContent = data.getBytes();
		// The byte count is passed explicitly with the data.
		finalsignData = mCore.SignatureByDevKey(dataContent, dataContent.length, BaseService.checkAppId);
		GetLog.ShowLog(TAG, "sigRs："+finalsignData, "E");
		
		if(finalsignData != null){
			signature = Base64.encodeToString(finalsignData, 0);	
		}
		
		return signature;
	}	
	
	/**
	 * 使用服务器证书进行加密
	 */
	@Override
	public String encrypt(String encryptInput){	
		
		String strEncryptResult = null;
		byte [] encrypt = mCore.EncryptByServerCert(encryptInput.getBytes());
    	
    	if(encrypt == null){
    	 	GetLog.ShowLog(TAG, "encode "+"EncryptByServerCert error", "E");
    		return strEncryptResult;
    	}
    					
		strEncryptResult = Base64.encodeToString(encrypt, 0);
    	
		return strEncryptResult;
	}

	/**
	 * Imports a key pair that comes without a certificate. All seven inputs must pass checkNull,
	 * then init and the PIN are checked, and both Base64 inputs go to the library's HuNan import.
	 * No certificate is stored, and the library's code is returned as is.
	 */
	@Override
	public int saveEnckeyInfo(String appId, int containeType,String certServiceSN, String containerID,String pin,
			String encSymKey,String encryptedPrivateKey) {
		int rs = 0;
		String[] params = new String[] {
				appId, containeType+"",containerID,certServiceSN, pin,encSymKey,encryptedPrivateKey
		};
		LogHelper.d(TAG, "------------->>导入湖南不返回证书的加密密钥对开始");
		if(StringUtil.checkNull(params) == false){
			GetLog.ShowLog(TAG, "params error","D");
			return -3;
		}
		if (hasInit == false) {
			return -23;
		}
		
		// 验证pin
		int pinCode = checkPin(pin,containerID).getResultCode();
		if (pinCode != 0) {
			return  pinCode;
		}
		if(mCore == null)
			mCore = CryptographicFactory.getCryLib();
			
		// The symmetric key ciphertext goes before the private key ciphertext, in the library's
		// argument order.
		rs = mCore.ImportHuNanStructureEncKeyPair(pin, containeType, 
				Base64.decode(encSymKey.getBytes(), Base64Type), 
				Base64.decode(encryptedPrivateKey.getBytes(), Base64Type), 
				containerID);
		return rs;
	}

	/**
	 * No init check. The library is created on demand, and a null envelope returns null without
	 * calling it.
	 */
	@Override
	public byte[] ParseP7EnvelopedData(byte[] pkcs7Envelope) {
		if(pkcs7Envelope == null){
			return null;
		}
		if(mCore == null)
			mCore = CryptographicFactory.getCryLib();
		
		// The library's output is returned unchanged, with no Base64 step.
		byte[] outData = mCore.ParseP7EnvelopedData(pkcs7Envelope);
		return outData;
	}

	/**
	 * 同步擦除证书状态线程
	 * 
	 */
	class eraseCertStatusThread extends Thread{
		 private String  appId;
		 private String cipherEquipmentID;
		 private String containerId;
		 public eraseCertStatusThread( String appId,String cipherEquipmentID ){
			 this.appId = appId;
			 // containerId is always empty for this thread. Only appId and the cipher equipment id
			 // vary.
			 this.containerId = "";
			 this.cipherEquipmentID = cipherEquipmentID;
		 }
	    @Override
		public void run() {
			GetLog.ShowLog(TAG,"调用擦除同步开始执行","D");
			 // The result is only logged. clearDevice, which starts this thread, does not wait for
			 // it.
			 ResultVo  resultVo = base.eraserCertStatusReq(this.appId,this.containerId,this.cipherEquipmentID);
			 int rs = resultVo.getResultCode();
			 if(rs != 0){
				 GetLog.ShowLog(TAG,"调用擦除同步 by containerId, error rs:"+rs,"E");
			 }else{
				 GetLog.ShowLog(TAG,"调用擦除同步 by containerId, Sucess rs:"+rs,"E");
			 }
		}
	}
	
	/**
	 * Variant with a container and a PIN. Any null argument returns null before the library is
	 * touched.
	 */
	@Override
	public byte[] ParseP7EnvelopedData(String containerID, String pin,
			byte[] P7Envelope) {
		if(containerID == null || pin == null || P7Envelope == null){
			return null;
		}
		if(mCore == null)
			mCore = CryptographicFactory.getCryLib();
		
		// The container and PIN go to the library with the envelope, and no PIN check through base
		// is made first.
		byte[] outData = mCore.ParseP7EnvelopedData(containerID, pin, P7Envelope);
		return outData;
	}
	
	/**
	 * Builds an envelope for the certificate with the given symmetric key and algorithm. symAlg is
	 * passed unchecked and no init check is made.
	 */
	@Override
	public byte[] MakeP7EnvelopedData(byte[] x509Cert, byte[] symKey,
			int symAlg, byte[] srcData) {
		if(x509Cert == null || symKey == null ||  srcData == null){
			return null;
		}
		if(mCore == null)
			mCore = CryptographicFactory.getCryLib();
		
		// The library's result, possibly null, is returned unchanged.
		byte[] outData = mCore.MakeP7EnvelopedData(x509Cert, symKey, symAlg, srcData);
		return outData;
	}
	
	/**
	 * Same as above, with the asymmetric algorithm chosen by the caller. In this overload the
	 * symmetric algorithm comes before the key.
	 */
	@Override
	public byte[] MakeP7EnvelopedData(int asymAlg, byte[] x509Cert,
			int symAlg, byte[] symKey, byte[] srcData) {
		if(x509Cert == null || symKey == null ||  srcData == null){
			return null;
		}
		if(mCore == null)
			mCore = CryptographicFactory.getCryLib();
		
		byte[] outData = mCore.MakeP7EnvelopedData(asymAlg, x509Cert, symAlg, symKey, srcData);
		return outData;
	}	
}
