package com.renlelio.www.mobileshieldsdk.common.service.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.renlelio.SecureCredential.CoreComponent.Base64;
import com.renlelio.SecureCredential.bean.ResultVo;
import com.renlelio.www.mobileshieldsdk.common.service.SecuritySDKService;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The local jobs of SecuritySDKServiceNormalImpl on the software core. initSDK stops at the app
 * check (the core knows no approved app certificate); the tests begin behind it.
 */
@RunWith(RobolectricTestRunner.class)
public class SecuritySDKServiceJobsTest {

    private static final String APP = "SDKSERVICETESTAPP001";
    private static final String PIN = "12345678";
    private static final byte[] DATA = "contract text".getBytes(StandardCharsets.UTF_8);

    private Application app;
    private SecuritySDKService sdk;
    private String cid;
    private byte[] publicKey;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        setStatic("sdk", null);
        setStatic("hasInit", false);
        sdk = SecuritySDKServiceNormalImpl.getIntence(app);
        assertEquals(-24, sdk.initSDK(APP, false, "127.0.0.1:1", 1000).getResultCode());
        assertEquals(-23, sdk.generateKeyPair(APP, 103, PIN, "", "").getResultCode());
        setStatic("hasInit", true);

        ResultVo keyPair = sdk.generateKeyPair(APP, 103, PIN, "", "");
        assertEquals(0, keyPair.getResultCode());
        cid = keyPair.getContainerId();
        publicKey = Base64.decode(keyPair.getPublicKey(), 2);
    }

    @Test
    public void keyPairSignsAndVerifies() {
        byte[] sig = sdk.signature(103, 1, DATA, PIN, cid, "bare_signbare_sign", "");
        assertEquals(0, sdk.verifySigBySM2Pubkey(103, sig, publicKey, DATA));
        assertNotEquals(0, sdk.verifySigBySM2Pubkey(103, sig, publicKey, "changed".getBytes()));
        assertEquals(32, sdk.getHash(301, DATA).length);
    }

    @Test
    public void symmetricRoundTrips() throws Exception {
        byte[] key = "0123456789abcdef".getBytes();
        assertArrayEquals(DATA, sdk.symDecrypt(202, key, sdk.symEncrypt(202, key, DATA)));

        File plain = new File(app.getFilesDir(), "plain.txt");
        File enc = new File(app.getFilesDir(), "plain.enc");
        File back = new File(app.getFilesDir(), "back.txt");
        try (FileOutputStream out = new FileOutputStream(plain)) {
            out.write(DATA);
        }
        assertEquals(0, sdk.fileEncrypt(202, plain.getPath(), enc.getPath(), key, false));
        assertEquals(0, sdk.fileDecrypt(202, enc.getPath(), back.getPath(), key, false));
        assertArrayEquals(DATA, Files.readAllBytes(back.toPath()));
    }

    @Test
    public void wrongPinCostsOneTryAndPinChanges() {
        assertEquals(0, sdk.checkPin(PIN, cid).getResultCode());
        ResultVo wrong = sdk.checkPin("87654321", cid);
        assertEquals(-13, wrong.getResultCode());
        assertEquals(wrong.getResidueTime() - 1, sdk.checkPin("87654321", cid).getResidueTime());

        assertEquals(0, sdk.modPin(PIN, "11223344", cid, 103).getResultCode());
        assertEquals(-13, sdk.checkPin(PIN, cid).getResultCode());
        byte[] sig = sdk.signature(103, 1, DATA, "11223344", cid, "bare_signbare_sign", "");
        assertEquals(0, sdk.verifySigBySM2Pubkey(103, sig, publicKey, DATA));
    }

    @Test
    public void destroyRemovesTheKeys() {
        assertEquals(0, sdk.destroyAllCerts(APP));
        assertNotEquals(0, sdk.checkPin(PIN, cid).getResultCode());
    }

    private static void setStatic(String name, Object value) throws Exception {
        Field field = SecuritySDKServiceNormalImpl.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
