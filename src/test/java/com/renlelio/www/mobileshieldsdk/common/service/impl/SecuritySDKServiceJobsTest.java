/*
 * Calls SecuritySDKServiceNormalImpl's jobs directly against the platform server started by
 * PlatformStandIn. setUp clears the singleton, expects initSDK and initSDKLocal to stop with -24,
 * then runs the private policySyn by reflection and keeps the cipher device ID it returns. Most
 * tests make a fresh container with apply and check round trips on it: signing, encryption, PIN
 * tries and changes, and importing certificates and keys in several forms. Pad-driven jobs run on
 * their own threads while the test types into each pad through its Handler; BouncyCastle checks
 * the device key and server certificate independently.
 */
package com.renlelio.www.mobileshieldsdk.common.service.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.Button;

import cn.galroren.wesign.R;

import com.renlelio.SecureCredential.CoreComponent.Base64;
import com.renlelio.SecureCredential.base.PlatformStandIn;
import com.renlelio.SecureCredential.bean.ResultVo;
import com.renlelio.SecureCredential.bean.User;
import com.renlelio.www.mobileshieldsdk.common.service.SecuritySDKService;
import com.renlelio.www.mobileshieldsdk.constant.Variables;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.encodings.PKCS1Encoding;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.params.RSAPrivateCrtKeyParameters;
import org.bouncycastle.crypto.signers.RSADigestSigner;
import org.bouncycastle.crypto.util.PrivateKeyFactory;
import org.bouncycastle.crypto.util.PrivateKeyInfoFactory;
import org.bouncycastle.openssl.PEMParser;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import cn.galroren.stub.platform.PlatformServer;

/**
 * The jobs of SecuritySDKServiceNormalImpl against the platform stand-in, at the address
 * Variables.serviceUrl names (pom.xml points it at a loopback port). initSDK stops at the app
 * check (the core knows no approved app certificate); the tests begin behind it, with the policy
 * sync that initSDK runs next.
 */
@RunWith(RobolectricTestRunner.class)
public class SecuritySDKServiceJobsTest {

    private static final String APP = "SDKSERVICETESTAPP001";
    private static final String PIN = "12345678";
    private static final byte[] DATA = "contract text".getBytes(StandardCharsets.UTF_8);

    private PlatformServer server;
    private Application app;
    private SecuritySDKService sdk;
    private String deviceId;

    @Before
    public void setUp() throws Exception {
        // The address is passed to both initSDK calls.
        String address = Variables.serviceUrl;
        server = PlatformStandIn.start("860000000000002");
        app = RuntimeEnvironment.getApplication();
        // Both statics outlive a test; clearing them makes getIntence build a new instance that
        // has not passed initialization.
        ReflectionHelpers.setStaticField(SecuritySDKServiceNormalImpl.class, "sdk", null);
        ReflectionHelpers.setStaticField(SecuritySDKServiceNormalImpl.class, "hasInit", false);
        sdk = SecuritySDKServiceNormalImpl.getIntence(app);

        // Both entry points must stop at the same app check with -24.
        assertEquals(-24, sdk.initSDK(APP, false, address, 10000).getResultCode());
        assertEquals(-24, sdk.initSDKLocal(APP, false, address, 10000).getResultCode());
        // getDeclaredMethod needs the exact parameter types, boolean.class for the primitive;
        // setAccessible opens the private method.
        Method policySyn = SecuritySDKServiceNormalImpl.class.getDeclaredMethod("policySyn", String.class, boolean.class, String.class);
        policySyn.setAccessible(true);
        ResultVo synced = (ResultVo) policySyn.invoke(sdk, APP, false, "1.0");
        assertEquals(0, synced.getResultCode());
        // The cipher device ID from the sync is the device argument for checkCertTime,
        // generateKeyPair and the imports.
        deviceId = synced.getCipherDeviceId();
        assertNotNull(deviceId);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String apply() {
        // Applies with PIN and the codes 103 and 202 as every test here uses them, and returns the
        // container's ID; each test and each import form calls it for a container of its own.
        ResultVo vo = sdk.applyCert(new User(), APP, PIN, 103, 202, "0", "");
        assertEquals(0, vo.getResultCode());
        return vo.getContainerId();
    }

    @Test
    public void appliedCertificateSignsAndVerifies() {
        String cid = apply();
        String cert = sdk.getCert(APP, 0, cid);
        // A bare signature, checked against the certificate, against changed data, and against the
        // public key that analysisCert reads from the certificate.
        byte[] bare = sdk.signature(103, 1, DATA, PIN, cid, "bare_signbare_sign", "");
        assertEquals(0, sdk.verifySignature(103, cert, DATA, bare));
        assertNotEquals(0, sdk.verifySignature(103, cert, "changed".getBytes(), bare));
        byte[] publicKey = Base64.decode(sdk.analysisCert(cert.getBytes()).getPubkey(), 2);
        assertEquals(0, sdk.verifySigBySM2Pubkey(103, bare, publicKey, DATA));

        // A detached P7 signature is verified with its form name passed again; for P1 the test
        // asks no more than a result.
        byte[] detached = sdk.signature(103, 1, DATA, PIN, cid, "P7_detach", "");
        assertEquals(0, sdk.verifySignature(103, cert, DATA, detached, "P7_detach", ""));
        assertNotNull(sdk.signature(103, 1, DATA, PIN, cid, "P1", ""));
        // checkCertTime is given a date and the device ID from setUp and must return 0.
        assertEquals(0, sdk.checkCertTime(APP, "2026-01-01", deviceId, cid));
    }

    @Test
    public void symmetricAndAsymmetricRoundTrips() throws Exception {
        byte[] key = "0123456789abcdef".getBytes();
        // A 16-byte key with code 202; symDecrypt must undo symEncrypt exactly.
        assertArrayEquals(DATA, sdk.symDecrypt(202, key, sdk.symEncrypt(202, key, DATA)));

        File plain = new File(app.getFilesDir(), "plain.txt");
        File enc = new File(app.getFilesDir(), "plain.enc");
        File back = new File(app.getFilesDir(), "back.txt");
        try (FileOutputStream out = new FileOutputStream(plain)) {
            out.write(DATA);
        }
        // The same key through files: plain.txt to plain.enc and on to back.txt, which must equal
        // DATA.
        assertEquals(0, sdk.fileEncrypt(202, plain.getPath(), enc.getPath(), key, false));
        assertEquals(0, sdk.fileDecrypt(202, enc.getPath(), back.getPath(), key, false));
        assertArrayEquals(DATA, Files.readAllBytes(back.toPath()));

        String cid = apply();
        String encCert = sdk.getCert(APP, 1, cid);
        // Index 1 gives the certificate asyEncrypt uses; the container's key, opened with PIN,
        // decrypts the result.
        assertArrayEquals(DATA, sdk.asyDecrypt(103, sdk.asyEncrypt(103, encCert, DATA), PIN, cid));
    }

    @Test
    public void wrongPinCostsOneTryAndPinChanges() {
        String cid = apply();
        ResultVo wrong = sdk.checkPin("87654321", cid);
        // A wrong PIN gives -13 and uses up one try: if the first call reports N tries left, the
        // second must report N - 1.
        assertEquals(-13, wrong.getResultCode());
        assertEquals(wrong.getResidueTime() - 1, sdk.checkPin("87654321", cid).getResidueTime());

        // After modPin the old PIN gives -13 and the new one 0.
        assertEquals(0, sdk.modPin(PIN, "11223344", cid, 103).getResultCode());
        assertEquals(-13, sdk.checkPin(PIN, cid).getResultCode());
        assertEquals(0, sdk.checkPin("11223344", cid).getResultCode());
    }

    @Test
    public void certificatesIssuedByThePlatformAreImported() {
        String cid = apply();
        String sign = sdk.getCert(APP, 0, cid);
        String enc = sdk.getCert(APP, 1, cid);
        // A second container from generateKeyPair, given an empty container ID; the ID it returns
        // is the import target.
        ResultVo keyPair = sdk.generateKeyPair(APP, 103, PIN, deviceId, "");
        assertEquals(0, keyPair.getResultCode());
        String target = keyPair.getContainerId();

        // The import first checks the PIN: a wrong one returns -13, and the right one imports both
        // certificates, which read back unchanged.
        assertEquals(-13, sdk.importCertInfo(APP, 103, deviceId, target, "87654321", sign, enc, "", 202));
        assertEquals(0, sdk.importCertInfo(APP, 103, deviceId, target, PIN, sign, enc, "", 202));
        assertEquals(sign, sdk.getCert(APP, 0, target));
        assertEquals(enc, sdk.getCert(APP, 1, target));
    }

    /** An import form: into a container with its signing certificate, the encryption key in the form's own shape. */
    private interface Import {
        /**
         * Each form takes the container, its signing certificate and the key in three shapes, and
         * uses the one it needs.
         */
        int into(String cid, String sign, byte[] envelope, String encSymKey, String encryptedKey);
    }

    @Test
    public void encryptionKeysAreImported() throws Exception {
        // The platform server's SM2 key pair and certificate stand for an encryption key pair from the CA
        byte[] encKey = PrivateKeyInfoFactory.createPrivateKeyInfo(privateKey(PlatformServer.KEY)).getEncoded();
        // The PEM header and footer lines and all whitespace are stripped, leaving the one-line
        // Base64 body, the shape getCert results are compared in.
        String encCert = new String(Files.readAllBytes(new File(
                "src/main/resources/com/renlelio/SecureCredential/CoreComponent/platform_server.pem").toPath()))
                .replaceAll("-----[A-Z ]+-----|\\s", "");
        // Encrypted once to the platform certificate; each form must leave its container able to
        // decrypt this.
        byte[] cipher = sdk.asyEncrypt(103, encCert, DATA);
        byte[] symKey = "0123456789abcdef".getBytes();
        // The envelope forms (the regional ones take the same envelope), then the key under a symmetric key
        Import[] forms = {
            (c, sign, env, sym, key) -> sdk.importCertInfo(APP, 103, deviceId, c, PIN, sign, encCert, b64(env), 202),
            (c, sign, env, sym, key) -> sdk.importCertInfo_Sh(APP, 103, deviceId, c, PIN, sign, encCert, b64(env), 202),
            (c, sign, env, sym, key) -> sdk.importCertInfo_DA_ShanDong(APP, 103, deviceId, c, PIN, sign, encCert, b64(env), 202),
            (c, sign, env, sym, key) -> sdk.importCertInfo_GD(APP, 103, deviceId, c, PIN, sign, encCert, b64(env), 201),
            (c, sign, env, sym, key) -> sdk.importCertInfo_DA_GuiZhou(APP, 103, deviceId, c, PIN, sign, encCert, b64(env), 202),
            (c, sign, env, sym, key) -> sdk.importCertInfo(APP, 103, deviceId, c, PIN, sign, encCert, b64(env), 202, "encKey_gb", ""),
            (c, sign, env, sym, key) -> sdk.importCertInfo(APP, 103, 111, new byte[16], deviceId, c, PIN, sign, encCert, b64(env), 202, "encKey_p7", ""),
            (c, sign, env, sym, key) -> sdk.importCertInfo(APP, 103, deviceId, c, PIN, sign, encCert, b64(env), 201, "encKey_p7", "", ""),
            (c, sign, env, sym, key) -> sdk.importCertInfo_HB(APP, 103, deviceId, c, PIN, sign, encCert, key + "|" + sym, 202),
            (c, sign, env, sym, key) -> sdk.importCertInfo_AH(APP, 103, deviceId, c, PIN, sign, encCert, key + "|" + sym, 202),
        };
        // Each form gets a fresh container: before the import it cannot decrypt cipher, afterwards
        // its encryption certificate must be encCert and it must decrypt to DATA.
        for (Import form : forms) {
            String cid = apply();
            String sign = sdk.getCert(APP, 0, cid);
            assertNull(sdk.asyDecrypt(103, cipher, PIN, cid));
            // The envelope carries encKey to the container's signing certificate under symKey;
            // encSymKey is symKey encrypted to that certificate, and the last argument below is
            // encKey under symKey, the two pieces the HB and AH forms join with |.
            byte[] envelope = sdk.MakeP7EnvelopedData(103, Base64.decode(sign, 2), 202, symKey, encKey);
            String encSymKey = b64(sdk.asyEncrypt(103, sign, symKey));
            assertEquals(0, form.into(cid, sign, envelope, encSymKey, b64(sdk.symEncrypt(202, symKey, encKey))));
            assertEquals(encCert, sdk.getCert(APP, 1, cid));
            assertArrayEquals(DATA, sdk.asyDecrypt(103, cipher, PIN, cid));
        }

        // Without its certificate
        String cid = apply();
        // saveEnckeyInfo takes the wrapped key alone, with no certificate, and must still let the
        // container decrypt cipher.
        String encSymKey = b64(sdk.asyEncrypt(103, sdk.getCert(APP, 0, cid), symKey));
        assertEquals(0, sdk.saveEnckeyInfo(APP, 103, "SN", cid, PIN, encSymKey, b64(sdk.symEncrypt(202, symKey, encKey))));
        assertArrayEquals(DATA, sdk.asyDecrypt(103, cipher, PIN, cid));
    }

    private static String b64(byte[] data) {
        // Flag 2, as the decode calls here use it.
        return Base64.encodeToString(data, 2);
    }

    @Test
    public void destroyRemovesTheCertificates() {
        String cid = apply();
        // After destroyAllCerts the certificate is gone and the PIN no longer checks out.
        assertEquals(0, sdk.destroyAllCerts(APP));
        assertNull(sdk.getCert(APP, 0, cid));
        assertNotEquals(0, sdk.checkPin(PIN, cid).getResultCode());
    }

    @Test
    public void deviceKeySignsAndDecryptsAndServerCertificateEncrypts() throws Exception {
        RSAPrivateCrtKeyParameters device = (RSAPrivateCrtKeyParameters) privateKey(
                "src/main/resources/com/renlelio/SecureCredential/CoreComponent/device_key.pem");
        // The public half is rebuilt from the private key's modulus and public exponent.
        RSAKeyParameters devicePublic = new RSAKeyParameters(false, device.getModulus(), device.getPublicExponent());
        RSADigestSigner verifier = new RSADigestSigner(new SHA1Digest());
        verifier.init(false, devicePublic);
        verifier.update(DATA, 0, DATA.length);
        // signatureByDev must give a Base64 SHA-1 RSA signature over the text that the device
        // public key verifies.
        assertTrue(verifier.verifySignature(Base64.decode(sdk.signatureByDev("contract text"), 0)));

        PKCS1Encoding rsa = new PKCS1Encoding(new RSAEngine());
        rsa.init(true, devicePublic);
        // Ciphertext under the device public key with PKCS#1 padding must decrypt back to the
        // text; the unencrypted DATA must give null.
        assertEquals("contract text", sdk.decryptByDeviceKey(rsa.processBlock(DATA, 0, DATA.length)));
        assertNull(sdk.decryptByDeviceKey(DATA));

        // encrypt's Base64 output must open with the platform server key under SM2 in C1C3C2
        // order.
        SM2Engine sm2 = new SM2Engine(SM2Engine.Mode.C1C3C2);
        sm2.init(false, privateKey(PlatformServer.KEY));
        byte[] cipher = Base64.decode(sdk.encrypt("contract text"), 0);
        assertArrayEquals(DATA, sm2.processBlock(cipher, 0, cipher.length));
    }

    @Test
    public void pinPadFormsTakeThePinFromThePad() throws Exception {
        // This applyCert overload takes no PIN and waits on the pad, so it runs on its own thread
        // while the test types into the pad.
        Future<ResultVo> applied = onCaller(null, () -> sdk.applyCert(new User(), APP, 103, 202, "0"));
        Dialog pad = nextPad(null);
        // The set-PIN pad wants the PIN twice, once in each field.
        type(pad, R.id.pininputdata_one, PIN);
        type(pad, R.id.pininputdata_two, PIN);
        press(pad, "完成");
        ResultVo vo = applied.get(30, TimeUnit.SECONDS);
        assertEquals(0, vo.getResultCode());
        String cid = vo.getContainerId();
        String cert = sdk.getCert(APP, 0, cid);

        // Each later job starts only once the previous pad has closed, and nextPad skips that pad.
        Future<byte[]> signed = onCaller(pad, () -> sdk.signature(103, DATA, cid));
        pad = nextPad(pad);
        type(pad, R.id.pininputdata, PIN);
        press(pad, "完成");
        assertEquals(0, sdk.verifySignature(103, cert, DATA, signed.get(10, TimeUnit.SECONDS)));

        byte[] cipher = sdk.asyEncrypt(103, sdk.getCert(APP, 1, cid), DATA);
        Future<byte[]> decrypted = onCaller(pad, () -> sdk.asyDecrypt(103, cipher, cid));
        pad = nextPad(pad);
        type(pad, R.id.pininputdata, PIN);
        press(pad, "完成");
        assertArrayEquals(DATA, decrypted.get(10, TimeUnit.SECONDS));

        // The change pad takes the old PIN once and the new one twice.
        Future<ResultVo> changed = onCaller(pad, () -> sdk.modPin(cid, 103));
        pad = nextPad(pad);
        type(pad, R.id.oldpin, PIN);
        type(pad, R.id.newpin_one, "11223344");
        type(pad, R.id.newpin_two, "11223344");
        press(pad, "完成");
        assertEquals(0, changed.get(10, TimeUnit.SECONDS).getResultCode());

        // Four wrong PINs close the pad: the job gets no PIN, and costs no fifth try that would lock the container
        Future<byte[]> refused = onCaller(pad, () -> sdk.signature(103, DATA, cid));
        pad = nextPad(pad);
        for (int i = 0; i < 4; i++) {
            // PIN is the old value, replaced by 11223344 above, so each entry is wrong.
            type(pad, R.id.pininputdata, PIN);
            press(pad, "完成");
        }
        assertNull(refused.get(10, TimeUnit.SECONDS));
        assertEquals(0, sdk.checkPin("11223344", cid).getResultCode());
    }

    /** Runs a job as its caller does, on a thread of its own, once the last pad has closed. */
    private static <T> Future<T> onCaller(Dialog lastPad, Callable<T> job) throws InterruptedException {
        // Polls up to 250 × 20 ms = 5 s while the previous pad still shows; with no previous pad
        // it submits at once.
        for (int i = 0; i < 250 && lastPad != null && lastPad.isShowing(); i++) {
            Thread.sleep(20);
        }
        // Every job gets an executor of its own, so its thread can wait on the pad while the test
        // goes on.
        return Executors.newSingleThreadExecutor().submit(job);
    }

    /** The PIN pad that the service shows after the given one, with its shuffled keys. */
    private static Dialog nextPad(Dialog previous) throws InterruptedException {
        // Polls up to 500 × 20 ms = 10 s.
        for (int i = 0; i < 500; i++) {
            Dialog shown = ShadowDialog.getLatestDialog();
            // Looked into only once shown: the pad's thread builds its window until then
            if (shown != null && shown != previous && shown.isShowing() && shown.findViewById(R.id.myGroupView) != null) {
                return shown;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no PIN pad");
    }

    /** Touches the field, then presses its digits on the shuffled keys. */
    private static void type(Dialog pad, int field, String digits) throws InterruptedException {
        onPad(pad, () -> pad.findViewById(field).requestFocus());
        for (char digit : digits.toCharArray()) {
            press(pad, String.valueOf(digit));
        }
    }

    private static void press(Dialog pad, String label) throws InterruptedException {
        // The key group is looked up on each press, since each pad has its own shuffled keys.
        ViewGroup keys = pad.findViewById(R.id.myGroupView);
        for (int i = 0; i < keys.getChildCount(); i++) {
            Button key = (Button) keys.getChildAt(i);
            if (key.getText().toString().equals(label)) {
                onPad(pad, key::performClick);
                return;
            }
        }
        throw new AssertionError("no key " + label);
    }

    /** The pad's dialog runs on the pad's own thread: what the user does goes there. */
    private static void onPad(Dialog pad, Runnable action) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        ((Handler) ReflectionHelpers.getField(pad, "mHandler")).post(() -> {
            action.run();
            done.countDown();
        });
        // Blocks until the posted action has run, at most 5 s, so presses reach the pad in order.
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    private static AsymmetricKeyParameter privateKey(String pem) throws Exception {
        try (PEMParser in = new PEMParser(new FileReader(pem))) {
            // The PEM must hold an unencrypted PKCS#8 private key, which PEMParser returns as
            // PrivateKeyInfo; other PEM types fail the cast.
            return PrivateKeyFactory.createKey((PrivateKeyInfo) in.readObject());
        }
    }
}
