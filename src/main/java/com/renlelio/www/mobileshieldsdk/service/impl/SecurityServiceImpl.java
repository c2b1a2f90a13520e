package com.renlelio.www.mobileshieldsdk.service.impl;

import android.content.Context;
import android.util.Base64;

import com.renlelio.SecureCredential.CoreComponent.CryptographicFactory;
import com.renlelio.SecureCredential.CoreComponent.CryptographicLib;
import com.renlelio.SecureCredential.base.SIDUnique;
import com.renlelio.www.mobileshieldsdk.common.factory.impl.ServiceFactoryImpl;
import com.renlelio.www.mobileshieldsdk.common.service.SecuritySDKService;
import com.renlelio.www.mobileshieldsdk.constant.ErrorCodeConstants;
import com.renlelio.www.mobileshieldsdk.constant.Variables;
import com.renlelio.www.mobileshieldsdk.interfaces.ResultForShieldInterface;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.NetResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.SymResultVo;
import com.renlelio.www.mobileshieldsdk.service.SecurityService;
import com.renlelio.www.mobileshieldsdk.util.ConstantPartOfURL;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import static com.renlelio.www.mobileshieldsdk.service.impl.CertServiceImpl.SM2;
import static com.renlelio.www.mobileshieldsdk.service.impl.CertServiceImpl.result;
import static com.renlelio.www.mobileshieldsdk.service.impl.CertServiceImpl.run;

/**
 * SecurityService over the SDK service. The arguments are taken as the SDK's facades pass them
 * (business user id, business code, ...), whatever the interface calls them; the business user id
 * is the container of the certificate used. Signing and decrypting take the session PIN that
 * SOF_Initialize keeps (Variables.pin); the SOF_ methods use the session certificate
 * (Variables.CertId). Session keys are kept in memory under their id. Binary results are Base64
 * (no wrap).
 */
public class SecurityServiceImpl implements SecurityService {

    private static final int SM4 = 202;
    private static final int ECB = 111;
    /** Session keys by id. */
    private static final Map<Long, byte[]> SYMM_KEYS = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_KEY_ID = new AtomicLong(1);

    private final SecuritySDKService sdk;
    private final CryptographicLib core = CryptographicFactory.getCryLib();

    private SecurityServiceImpl(Context context) {
        sdk = ServiceFactoryImpl.getSDKService(context);
    }

    /** The service, after initSDK has run with the SDK's settings. */
    public static SecurityService getInstance(Context cx) {
        ServiceFactoryImpl.initSDK(cx);
        return new SecurityServiceImpl(cx);
    }

    private static String b64(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /** A result carrying data in encData, or CERT_FAIL with the service's last error when data is null. */
    private NetResultVo data(byte[] data, String desc) {
        if (data == null) {
            return result(ErrorCodeConstants.CERT_FAIL, "失败: " + sdk.getLastErrorCode());
        }
        NetResultVo vo = result(ErrorCodeConstants.SUCCESS, desc);
        vo.setEncData(b64(data));
        return vo;
    }

    private static <T> T check(T value, String what) throws Exception {
        if (value == null) {
            throw new Exception(what + " failed");
        }
        return value;
    }

    private byte[] symmKey(long id) throws Exception {
        return check(SYMM_KEYS.get(id), "session key " + id);
    }

    // ------------------------------------------------------------------ callback jobs

    /** algorithm: the digest's code as text (301 SM3, 302 SHA1). */
    @Override
    public void getHash(String businessUserID, String businessCode, final String algorithm, final byte[] data,
            ResultForShieldInterface callBack) {
        run(callBack, new Callable<NetResultVo>() {
            @Override
            public NetResultVo call() {
                return data(sdk.getHash(Integer.parseInt(algorithm), data), ErrorCodeConstants.DIGEST_DEMO);
            }
        });
    }

    /** Unlocks the PIN of the session certificate. */
    @Override
    public void resetPin(ResultForShieldInterface callBack) {
        run(callBack, new Callable<NetResultVo>() {
            @Override
            public NetResultVo call() {
                return result(String.valueOf(sdk.UnLockPin(Variables.CertId)), "");
            }
        });
    }

    @Override
    public void modifyPin(final String newPin, String businessUserID, final String oldPin, String type, String pin,
            final String containerId, ResultForShieldInterface callBack) {
        run(callBack, new Callable<NetResultVo>() {
            @Override
            public NetResultVo call() {
                int code = sdk.modPin(oldPin, newPin, containerId, SM2).getResultCode();
                if (code == 0 && containerId.equals(Variables.CertId)) {
                    Variables.pin = newPin;
                }
                return result(String.valueOf(code), "");
            }
        });
    }

    /** A PKCS#7 envelope of data for cert (Base64), its content under contentAlgorithm (201 AES, 202 SM4), in envelopedData. */
    @Override
    public void envelopedData(String businessUserID, String businessCode, final String contentAlgorithm,
            final String keyAlgorithm, final byte[] data, final String cert, ResultForShieldInterface callBack) {
        run(callBack, new Callable<NetResultVo>() {
            @Override
            public NetResultVo call() {
                byte[] env = sdk.MakeP7EnvelopedData(Integer.parseInt(keyAlgorithm), Base64.decode(cert, Base64.NO_WRAP),
                        Integer.parseInt(contentAlgorithm), core.GetRandom(128), data);
                if (env == null) {
                    return result(ErrorCodeConstants.CERT_FAIL, "封装p7数字信封失败");
                }
                NetResultVo vo = result(ErrorCodeConstants.SUCCESS, ErrorCodeConstants.MAKE_P7_CSCCESS_DEMO);
                vo.setEnvelopedData(b64(env));
                return vo;
            }
        });
    }

    @Override
    public String getVersion() {
        return ConstantPartOfURL.sdk_version;
    }

    @Override
    public void signature(byte[] content, String businessUserID, String businessCode, String businessType,
            String businessNo, String extend, String signStructType, ResultForShieldInterface callBack) {
        signatureLocal(content, businessUserID, businessCode, businessType, businessNo, extend, signStructType, callBack);
    }

    @Override
    public void signature(byte[] content, String businessUserID, String businessCode, String businessType,
            String businessNo, String extend, String signStructType, String extend1, String extend2,
            ResultForShieldInterface callBack) {
        signatureLocal(content, businessUserID, businessCode, businessType, businessNo, extend, signStructType, callBack);
    }

    /**
     * Signs content with the certificate kept under businessUserID and the session PIN, in
     * signStructType (bare_signbare_sign, P1, P7_attached, P7_detach): signData and signCert in
     * Base64, the business number as the request's serial number, a new one for the signature.
     */
    @Override
    public void signatureLocal(final byte[] content, final String businessUserID, String businessCode, String businessType,
            final String businessNo, String extend, final String signStructType, ResultForShieldInterface callBack) {
        run(callBack, new Callable<NetResultVo>() {
            @Override
            public NetResultVo call() {
                byte[] sig = sdk.signature(SM2, 1, content, Variables.pin, businessUserID, signStructType, "");
                if (sig == null) {
                    return result(ErrorCodeConstants.SIGN_ERROR, "签名失败: " + sdk.getLastErrorCode());
                }
                NetResultVo vo = result(ErrorCodeConstants.SUCCESS, "");
                vo.setSignData(b64(sig));
                vo.setSignCert(sdk.getCert(Variables.appId, 0, businessUserID));
                vo.setSerialNumberForRequest(businessNo);
                vo.setSerialNumberForSignature(SIDUnique.getSIDUnique(16));
                return vo;
            }
        });
    }

    @Override
    public void verifySignature(String businessUserID, String businessCode, int algorithm, byte[] src, String cert,
            byte[] sign, String signStructType, ResultForShieldInterface callBack) {
        verifySignature(businessUserID, businessCode, algorithm, src, cert, sign, signStructType, "", callBack);
    }

    /** Verifies sign over src with cert (Base64); an empty signStructType takes the bare signature. */
    @Override
    public void verifySignature(String businessUserID, String businessCode, final int algorithm, final byte[] src,
            final String cert, final byte[] sign, final String signStructType, final String extend1,
            ResultForShieldInterface callBack) {
        run(callBack, new Callable<NetResultVo>() {
            @Override
            public NetResultVo call() {
                int code = signStructType == null || signStructType.isEmpty()
                        ? sdk.verifySignature(algorithm, cert, src, sign)
                        : sdk.verifySignature(algorithm, cert, src, sign, signStructType, extend1);
                return result(String.valueOf(code), code == 0 ? ErrorCodeConstants.VERIFY_SIGNATURE_DEMO : "验证签名失败");
            }
        });
    }

    /** Opens the envelope (Base64) with the certificate kept under businessUserID and pin; the content in encData. */
    @Override
    public void ParseP7EnvelopedData(final String businessUserID, String businessCode, final String pin,
            String signPolicy, final String envelope, String type, ResultForShieldInterface callBack) {
        run(callBack, new Callable<NetResultVo>() {
            @Override
            public NetResultVo call() {
                return data(sdk.ParseP7EnvelopedData(businessUserID, pin, Base64.decode(envelope, Base64.NO_WRAP)),
                        ErrorCodeConstants.ANALYSIS_P7_CSCCESS_DEMO);
            }
        });
    }

    /** Encrypts data with publicKey (as analysisCert gives it); the cipher text in encData. */
    @Override
    public void asyEncrypt(String businessUserID, String businessCode, final int algorithm, int encryptFlag,
            final byte[] publicKey, final byte[] data, ResultForShieldInterface callBack) {
        run(callBack, new Callable<NetResultVo>() {
            @Override
            public NetResultVo call() {
                return data(sdk.asyEncrypt(algorithm, publicKey, data), "非对称加密成功");
            }
        });
    }

    @Override
    public void asyDecrypt(final String businessUserID, final String pin, final int algorithm, final byte[] cipherData,
            String type, ResultForShieldInterface callBack) {
        run(callBack, new Callable<NetResultVo>() {
            @Override
            public NetResultVo call() {
                return data(sdk.asyDecrypt(algorithm, cipherData, pin, businessUserID), ErrorCodeConstants.ASYDECRYPT_DEMO);
            }
        });
    }

    /** Signs sourceData with the certificate kept under containerId; flag 1 hashes it first, else it is the hash. */
    @Override
    public void signatureByHash(final byte[] sourceData, final int flag, final String containerId, final String pin,
            String hashAlgorithm, String type, String sign, ResultForShieldInterface callBack) {
        run(callBack, new Callable<NetResultVo>() {
            @Override
            public NetResultVo call() {
                byte[] sig = sdk.signature(SM2, flag, sourceData, pin, containerId, 0);
                NetResultVo vo = data(sig, "");
                vo.setSignData(vo.getEncData());
                return vo;
            }
        });
    }

    @Override
    public void signatureByHash(byte[] sourceData, int flag, String containerId, String pin, String hashAlgorithm,
            String type, String sign, String extend1, String extend2, String extend3, ResultForShieldInterface callBack) {
        signatureByHash(sourceData, flag, containerId, pin, hashAlgorithm, type, sign, callBack);
    }

    // ------------------------------------------------------------------ symmetric, digest

    private SymResultVo sym(byte[] out, String desc) {
        SymResultVo vo = new SymResultVo();
        vo.setResultCode(out == null ? ErrorCodeConstants.CERT_FAIL : ErrorCodeConstants.SUCCESS);
        vo.setResultDesc(out == null ? "失败: " + sdk.getLastErrorCode() : desc);
        vo.setEncData(out == null ? null : b64(out));
        return vo;
    }

    /** (business user id, business code, algorithm, mode, IV, key, data) as BaseShieldSDK passes them. */
    @Override
    public SymResultVo symEncrypt(String businessUserID, String businessCode, int algorithm, int mode, byte[] iv,
            byte[] key, byte[] plainData) {
        return sym(sdk.symEncrypt(algorithm, mode, iv, key, plainData), ErrorCodeConstants.SYMRESULTVo_CSCCESS_DEMO);
    }

    @Override
    public SymResultVo symDecrypt(String businessUserID, String businessCode, int algorithm, int mode, byte[] iv,
            byte[] key, byte[] cipherData) {
        return sym(sdk.symDecrypt(algorithm, mode, iv, key, cipherData), ErrorCodeConstants.SYMDECRYPTVo_CSCCESS_DEMO);
    }

    /** (business user id, business code, algorithm, key, data), in ECB. */
    @Override
    public SymResultVo symEncrypt(String businessUserID, String businessCode, int algorithm, byte[] key, byte[] plainData) {
        return sym(sdk.symEncrypt(algorithm, key, plainData), ErrorCodeConstants.SYMRESULTVo_CSCCESS_DEMO);
    }

    @Override
    public SymResultVo symDecrypt(String businessUserID, String businessCode, int algorithm, byte[] key, byte[] cipherData) {
        return sym(sdk.symDecrypt(algorithm, key, cipherData), ErrorCodeConstants.SYMDECRYPTVo_CSCCESS_DEMO);
    }

    @Override
    public byte[] getHash(int hashAlg, byte[] data) {
        return sdk.getHash(hashAlg, data);
    }

    // ------------------------------------------------------------------ SOF

    /** A PKCS#7 envelope of plainData under a new SM4 key for the certificate (Base64). */
    @Override
    public byte[] SOF_EnvelopeEncrypt(String certBase64, byte[] plainData) throws Exception {
        return check(sdk.MakeP7EnvelopedData(Base64.decode(certBase64, Base64.NO_WRAP), core.GetRandom(128), SM4, plainData),
                "envelope");
    }

    @Override
    public boolean SOF_EnvelopeEncryptFromFile(String certBase64, String inFile, String outFile) throws Exception {
        writeFile(outFile, SOF_EnvelopeEncrypt(certBase64, readFile(inFile)));
        return true;
    }

    /** Opens an envelope made for the session certificate. */
    @Override
    public byte[] SOF_EnvelopeDecrypt(byte[] cipherData) throws Exception {
        return check(sdk.ParseP7EnvelopedData(Variables.CertId, Variables.pin, cipherData), "opening the envelope");
    }

    @Override
    public boolean SOF_EnvelopeDecryptFromFile(String inFile, String outFile) throws Exception {
        writeFile(outFile, SOF_EnvelopeDecrypt(readFile(inFile)));
        return true;
    }

    /** Whole files through streams, as java.nio.file is missing below API 26. */
    private static byte[] readFile(String name) throws IOException {
        try (DataInputStream in = new DataInputStream(new FileInputStream(name))) {
            byte[] data = new byte[(int) new File(name).length()];
            in.readFully(data);
            return data;
        }
    }

    private static void writeFile(String name, byte[] data) throws IOException {
        try (FileOutputStream out = new FileOutputStream(name)) {
            out.write(data);
        }
    }

    @Override
    public String SOF_Base64Encode(byte[] source) throws Exception {
        return b64(source);
    }

    @Override
    public byte[] SOF_Base64Decode(String source) throws Exception {
        return Base64.decode(source, Base64.NO_WRAP);
    }

    @Override
    public boolean SOF_DestroySymmKey(long symmKeyId) throws Exception {
        return SYMM_KEYS.remove(symmKeyId) != null;
    }

    /**
     * The id of a session key (Base64, encrypted to the session certificate): nType 0 gives the
     * id it is already kept under, nType 1 keeps it under a new id.
     */
    @Override
    public long SOF_GetSymmKeyID(int nType, String symmKeyBase64) throws Exception {
        byte[] key = check(sdk.asyDecrypt(SM2, Base64.decode(symmKeyBase64, Base64.NO_WRAP), Variables.pin, Variables.CertId),
                "decrypting the session key");
        if (nType == 0) {
            for (Map.Entry<Long, byte[]> kept : SYMM_KEYS.entrySet()) {
                if (Arrays.equals(kept.getValue(), key)) {
                    return kept.getKey();
                }
            }
            throw new Exception("session key not kept");
        }
        long id = NEXT_KEY_ID.getAndIncrement();
        SYMM_KEYS.put(id, key);
        return id;
    }

    @Override
    public byte[] SOF_DecryptData(long symmKeyId, byte[] cipherText) throws Exception {
        return check(sdk.symDecrypt(SM4, symmKey(symmKeyId), cipherText), "decrypting");
    }

    @Override
    public byte[] SOF_EncryptData(long symmKeyId, byte[] plainText) throws Exception {
        return check(sdk.symEncrypt(SM4, symmKey(symmKeyId), plainText), "encrypting");
    }

    /** A new SM4 key encrypted to the certificate (Base64), in Base64. */
    @Override
    public String SOF_GenSymmKey(String certBase64) throws Exception {
        return b64(check(sdk.asyEncrypt(SM2, certBase64, core.GetRandom(128)), "encrypting the session key"));
    }

    /** Verifies an attached PKCS#7 signature (Base64) with the certificate it carries. */
    @Override
    public boolean SOF_VerifySignedDataByP7(String signedDataBase64) throws Exception {
        byte[] p7 = Base64.decode(signedDataBase64, Base64.NO_WRAP);
        List<byte[]> parts = check(core.ParsePKCS7(p7), "parsing the signature");
        return sdk.verifySignature(SM2, b64(parts.get(1)), parts.get(2), p7, "P7_attached", "") == 0;
    }

    /** Signs plainText with the certificate kept under certId and the session PIN: attached PKCS#7, Base64. */
    @Override
    public String SOF_SignData(String certId, byte[] plainText) throws Exception {
        return b64(check(sdk.signature(SM2, 1, plainText, Variables.pin, certId, "P7_attached", ""), "signing"));
    }

    /** Decrypts (Base64) with the session certificate's key. */
    @Override
    public byte[] SOF_CertDecryptData(int certType, String encryptDataBase64) throws Exception {
        return check(sdk.asyDecrypt(SM2, Base64.decode(encryptDataBase64, Base64.NO_WRAP), Variables.pin, Variables.CertId),
                "decrypting");
    }

    /** Encrypts data to the certificate (Base64); Base64. */
    @Override
    public String SOF_CertEncryptData(String certBase64, byte[] data) throws Exception {
        return b64(check(sdk.asyEncrypt(SM2, certBase64, data), "encrypting"));
    }
}
