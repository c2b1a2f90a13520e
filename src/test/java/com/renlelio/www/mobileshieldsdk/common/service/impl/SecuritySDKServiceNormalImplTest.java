/*
 * Tests the normal SDK service under Robolectric by resetting its static singleton, init flag and
 * stored result through reflection before each test, then fetching a fresh instance with
 * getIntence. Calls made before initSDK must answer -23 and leave -23 as the last error code.
 * Null, empty or wrongly sized arguments must answer -3. A key shorter than 16 bytes makes
 * symEncrypt return null and leaves -31 as the last error. A separate sample service round-trips
 * data through symEncrypt and symDecrypt with a 16-byte key.
 */
package com.renlelio.www.mobileshieldsdk.common.service.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.renlelio.www.mobileshieldsdk.common.service.SecuritySDKService;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SecuritySDKServiceNormalImplTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private SecuritySDKService sdk;

    @Before
    public void freshService() throws Exception {
        // The service keeps its instance, core and init flag in statics: start each test anew.
        setStatic("sdk", null);
        setStatic("hasInit", false);
        setStatic("mResult", 0);
        // Fetched only after the three resets, so the service under test starts uninitialized.
        sdk = SecuritySDKServiceNormalImpl.getIntence(context);
    }

    @Test
    public void callsBeforeInitAreRefused() {
        // No test calls initSDK first, so every call is refused; generateKeyPair wraps the code in
        // a result object, while UnLockPin and fileEncrypt return it directly.
        assertEquals(-23, sdk.generateKeyPair("app", 103, "12345678", "", "c1").getResultCode());
        assertEquals(-23, sdk.UnLockPin("c1"));
        assertEquals(-23, sdk.fileEncrypt(202, "/in", "/out", "0123456789abcdef".getBytes(), false));
        // The refusal is stored as well as returned, so the last error code still reads -23 after
        // the calls.
        assertEquals(-23, sdk.getLastErrorCode());
    }

    @Test
    public void badParametersAreRefused() {
        // The service is uninitialized here too, yet the answer is -3 rather than -23, so the
        // parameter check runs before the init check.
        assertEquals(-3, sdk.generateKeyPair(null, 103, "12345678", "", "c1").getResultCode());
        assertEquals(-3, sdk.initSDK("", false, "127.0.0.1:1", 1000).getResultCode());
        // An SM2 public key is 64 bytes, or 91 with its DER header.
        assertEquals(-3, sdk.verifySigBySM2Pubkey(301, new byte[64], new byte[10], new byte[3]));
        // A symmetric key has at least 16 bytes.
        assertNull(sdk.symEncrypt(202, "short".getBytes(), new byte[16]));
        // A refused symEncrypt throws nothing and only returns null, so the reason has to be read
        // back through getLastErrorCode.
        assertEquals(-31, sdk.getLastErrorCode());
    }

    @Test
    public void theSampleServiceEncryptsWithAKeyOfSixteenBytes() {
        // This service is a separate singleton that the resets above do not touch.
        SecuritySDKService sample = SecuritySDKServiceeTestImpl.getIntence(context);
        byte[] key = "0123456789abcdef".getBytes();
        // A key of exactly 16 bytes is the shortest allowed, and decrypting the ciphertext must
        // give back the original four bytes.
        assertArrayEquals("data".getBytes(), sample.symDecrypt(202, key, sample.symEncrypt(202, key, "data".getBytes())));
    }

    /**
     * setAccessible allows the write even to a private field, and the null target selects the
     * static field; a wrong name throws NoSuchFieldException and fails the test.
     */
    private static void setStatic(String name, Object value) throws Exception {
        Field field = SecuritySDKServiceNormalImpl.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
