/*
 * Runs the SDK's synchronous SOF_ calls and its callback jobs end to end against the platform
 * server that PlatformStandIn starts. setUp clears the static state of
 * SecuritySDKServiceNormalImpl and ServiceFactoryImpl, lets SOF_Initialize fail once at the app
 * check, then runs the policy sync and sets the ready flags so a second SOF_Initialize succeeds
 * for CERT_ID and PIN. Synchronous results are checked by round trips such as sign then verify.
 * Callback jobs report into Host's single result field; await clears it, so each job is awaited
 * before the next starts.
 */
package com.renlelio.www.mobileshieldsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.util.Base64;

import com.renlelio.SecureCredential.base.BaseService;
import com.renlelio.SecureCredential.base.PlatformStandIn;
import com.renlelio.www.mobileshieldsdk.common.factory.impl.ServiceFactoryImpl;
import com.renlelio.www.mobileshieldsdk.common.service.impl.SecuritySDKServiceNormalImpl;
import com.renlelio.www.mobileshieldsdk.constant.Variables;
import com.renlelio.www.mobileshieldsdk.interfaces.AsyEncAndDecResultVo;
import com.renlelio.www.mobileshieldsdk.interfaces.DigestResultVo;
import com.renlelio.www.mobileshieldsdk.interfaces.EnvelopedDataResultVo;
import com.renlelio.www.mobileshieldsdk.interfaces.ExtendCertDateResultVo;
import com.renlelio.www.mobileshieldsdk.interfaces.GenerateCompanyCSRResultVo;
import com.renlelio.www.mobileshieldsdk.interfaces.MobileShieldConfig;
import com.renlelio.www.mobileshieldsdk.interfaces.QueryCertResultVo;
import com.renlelio.www.mobileshieldsdk.interfaces.SignatureResultVo;
import com.renlelio.www.mobileshieldsdk.interfaces.UpdateCertStatusResultVo;
import com.renlelio.www.mobileshieldsdk.interfaces.VerifySignatureResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.AsyResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.CSRResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.CertResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.Enterprise;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.EnvelopedDataVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.HashResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.ResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.SignResultVo;

import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import cn.galroren.stub.platform.PlatformServer;

/**
 * The SDK's facades (MobileShieldSDK, ShieldSDKLocal, ShieldSDK) against the platform stand-in at
 * Variables.serviceUrl. SOF_Initialize stops at the app check (the core knows no approved app
 * certificate); the tests begin behind it.
 */
@RunWith(RobolectricTestRunner.class)
public class MobileShieldSDKTest {

    private static final String CERT_ID = "SHIELDTESTCERT000001";
    private static final String PIN = "12345678";
    private static final byte[] DATA = "contract text".getBytes(StandardCharsets.UTF_8);
    private static final String PLATFORM = Variables.serviceUrl;
    /**
     * MobileShieldConfig is written as a lambda, so it has one abstract method; this one always
     * answers with Variables.serviceUrl.
     */
    private static final MobileShieldConfig CONFIG = () -> PLATFORM;

    private PlatformServer server;
    private Host host;
    private MobileShieldSDK sdk;

    /** The caller's context, receiving the callbacks. */
    static class Host extends ContextWrapper
            implements SignatureResultVo, VerifySignatureResultVo, QueryCertResultVo, GenerateCompanyCSRResultVo,
            AsyEncAndDecResultVo, DigestResultVo, EnvelopedDataResultVo, UpdateCertStatusResultVo, ExtendCertDateResultVo {
        /**
         * Holds the last callback's value until await takes it; null means nothing has arrived
         * yet.
         */
        Object result;

        Host(Context base) {
            super(base);
        }

        @Override
        public void signatureCallBack(SignResultVo vo) {
            // Every callback stores its value the same way, so Host can answer any job but keeps
            // only one result at a time.
            result = vo;
        }

        @Override
        public void verifySignatureCallBack(ResultVo vo) {
            result = vo;
        }

        @Override
        public void queryCertCallBack(CertResultVo vo) {
            result = vo;
        }

        @Override
        public void generateCompanyCSRCallback(CSRResultVo vo) {
            result = vo;
        }

        @Override
        public void AsyEncAndDecCallBack(AsyResultVo vo) {
            result = vo;
        }

        @Override
        public void digestCallBack(HashResultVo vo) {
            result = vo;
        }

        @Override
        public void envelopedDataCallBack(EnvelopedDataVo vo) {
            result = vo;
        }

        @Override
        public void updateCertStatusCallBack(ResultVo vo) {
            result = vo;
        }

        @Override
        public void extendCertDateCallback(ResultVo vo) {
            result = vo;
        }

        /** Runs the main looper until the callback has come. */
        @SuppressWarnings("unchecked")
        <T> T await() throws InterruptedException {
            // Up to 500 × 20 ms = 10 s; each pass idles the main looper so callbacks posted to it
            // are run.
            for (int i = 0; i < 500 && result == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNotNull("no callback", result);
            // The cast is unchecked: the type comes from the caller's assignment target, so a
            // mismatch shows as a ClassCastException where the value is assigned.
            T out = (T) result;
            // Cleared so the next await waits for a new callback instead of returning this one.
            result = null;
            return out;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = PlatformStandIn.start("860000000000002");
        Application app = RuntimeEnvironment.getApplication();
        // The app ID is set before getInstance and both SOF_Initialize calls.
        Variables.appId = "SHIELDTESTAPP0000001";
        // These statics outlive a test; with the instance null and both flags false,
        // SOF_Initialize goes through the app check again, which the assertion below expects to
        // end with -24.
        ReflectionHelpers.setStaticField(SecuritySDKServiceNormalImpl.class, "sdk", null);
        ReflectionHelpers.setStaticField(SecuritySDKServiceNormalImpl.class, "hasInit", false);
        ReflectionHelpers.setStaticField(ServiceFactoryImpl.class, "sdkReady", false);
        host = new Host(app);
        sdk = MobileShieldSDK.getInstance(host, CONFIG);

        assertEquals(-24, sdk.SOF_Initialize("account", PIN, "110101199001010011", CERT_ID, CONFIG));
        // Behind the app check: initSDK's policy sync, and the service open
        new BaseService(app).securityPolicySynReq(Variables.appId, false, "1.0");
        // With the sync done, both flags are set by hand; the second SOF_Initialize is then
        // expected to return 0.
        ReflectionHelpers.setStaticField(SecuritySDKServiceNormalImpl.class, "hasInit", true);
        ReflectionHelpers.setStaticField(ServiceFactoryImpl.class, "sdkReady", true);
        assertEquals(0, sdk.SOF_Initialize("account", PIN, "110101199001010011", CERT_ID, CONFIG));
    }

    @After
    public void tearDown() {
        // The SDK is finalized while the server is still up, then the server is stopped.
        sdk.SOF_Finalize();
        server.stop();
    }

    @Test
    public void signsAndVerifiesByP7() throws Exception {
        String signature = sdk.SOF_SignData(CERT_ID, DATA);
        assertTrue(sdk.SOF_VerifySignedDataByP7(signature));
        // Index 0 of SOF_GetCertSerialNo is expected to be the serial kept in
        // Variables.SignCertSn.
        assertEquals(Variables.SignCertSn, sdk.SOF_GetCertSerialNo(0));
        assertNotNull(sdk.SOF_GetCertBase64(CERT_ID));
    }

    @Test
    public void envelopesAndCertEncryptionRoundTrip() throws Exception {
        String encCert = ShieldSDK.getInstance(host).getCert(CERT_ID);
        // The certificate from ShieldSDK.getCert is the recipient of both the envelope and the
        // certificate encryption; each ciphertext must decrypt back to DATA.
        assertArrayEquals(DATA, sdk.SOF_EnvelopeDecrypt(sdk.SOF_EnvelopeEncrypt(encCert, DATA)));
        assertArrayEquals(DATA, sdk.SOF_CertDecryptData(1, sdk.SOF_CertEncryptData(encCert, DATA)));

        File plain = new File(host.getFilesDir(), "plain.txt");
        File env = new File(host.getFilesDir(), "plain.p7");
        File back = new File(host.getFilesDir(), "back.txt");
        Files.write(plain.toPath(), DATA);
        // The same round trip through files in the app's files directory: plain.txt is enveloped
        // into plain.p7, then opened into back.txt, which must hold DATA byte for byte.
        assertTrue(sdk.SOF_EnvelopeEncryptFromFile(encCert, plain.getPath(), env.getPath()));
        assertTrue(sdk.SOF_EnvelopeDecryptFromFile(env.getPath(), back.getPath()));
        assertArrayEquals(DATA, Files.readAllBytes(back.toPath()));
    }

    @Test
    public void callbackJobsEncryptHashAndEnvelope() throws Exception {
        ShieldSDK shield = ShieldSDK.getInstance(host);
        String encCert = shield.getCert(CERT_ID);
        // the public key as its documentation says: what analysisCert gives
        shield.asyEncrypt(CERT_ID, "10001", 103, 0, shield.analysisCert(encCert).getBytes(), DATA);
        AsyResultVo encrypted = host.await();
        assertEquals("0", encrypted.getResultCode());
        // The job's ciphertext must open with the synchronous SOF_CertDecryptData, so both paths
        // agree on the key.
        assertArrayEquals(DATA, sdk.SOF_CertDecryptData(1, encrypted.getEncData()));

        shield.getHash(CERT_ID, "10001", "301", DATA);
        // The job's hash arrives Base64 without line breaks; it must equal the synchronous
        // getHash(301, DATA) in that encoding, so the job and the direct call agree on the digest
        // chosen by 301.
        assertEquals(Base64.encodeToString(shield.getHash(301, DATA), Base64.NO_WRAP), host.<HashResultVo>await().getEncData());

        shield.envelopedData(CERT_ID, "10001", "202", "103", DATA, encCert);
        EnvelopedDataVo envelope = host.await();
        // The envelope comes back Base64 without line breaks and is decoded before
        // SOF_EnvelopeDecrypt opens it.
        assertArrayEquals(DATA, sdk.SOF_EnvelopeDecrypt(Base64.decode(envelope.getEnvelopedData(), Base64.NO_WRAP)));
    }

    @Test
    public void certificateIsExtendedRevokedAndKeysDestroyed() throws Exception {
        ShieldSDK shield = ShieldSDK.getInstance(host);
        String cert = sdk.SOF_GetCertBase64(CERT_ID);
        // The certificate is read first so the extension can be shown to replace it: after the
        // job, SOF_GetCertBase64 must return a different encoding.
        shield.extendCertDate(CERT_ID, "10001", "2026-01-01", "2028-01-01");
        assertEquals("0", host.<ResultVo>await().getResultCode());
        assertNotEquals(cert, sdk.SOF_GetCertBase64(CERT_ID));

        // Once this job with status 0 succeeds, getCert finds no certificate for CERT_ID.
        shield.updateCertStatus(CERT_ID, "10001", 0);
        assertEquals("0", host.<ResultVo>await().getResultCode());
        assertNull(shield.getCert(CERT_ID));

        // SOF_DestoryData also clears Variables.CertId.
        assertEquals(0, sdk.SOF_DestoryData());
        assertNull(Variables.CertId);
    }

    @Test
    public void sessionKeyEncryptsDecryptsAndIsDestroyed() throws Exception {
        String key = sdk.SOF_GenSymmKey(ShieldSDK.getInstance(host).getCert(CERT_ID));
        // Asked with 1 and with 0, SOF_GetSymmKeyID must give the same ID for this key.
        long id = sdk.SOF_GetSymmKeyID(1, key);
        assertEquals(id, sdk.SOF_GetSymmKeyID(0, key));
        byte[] cipher = sdk.SOF_EncryptData(id, DATA);
        assertArrayEquals(DATA, sdk.SOF_DecryptData(id, cipher));
        assertArrayEquals(DATA, sdk.SOF_Base64Decode(sdk.SOF_Base64Encode(DATA)));

        assertTrue(sdk.SOF_DestroySymmKey(id));
        try {
            // fail throws AssertionError, an Error rather than an Exception, so the catch below
            // does not swallow it; only an exception from the decrypt passes.
            sdk.SOF_DecryptData(id, cipher);
            fail("a destroyed key decrypts");
        } catch (Exception expected) {
            // the key is gone
        }
    }

    @Test
    public void signatureLocalReachesItsCallbackAndVerifies() throws Exception {
        // The business number B0001 passed here must come back on the callback's result.
        ShieldSDKLocal.getInstance(host).signatureLocal(DATA, CERT_ID, "10001", "01", "B0001", "bare_signbare_sign");
        SignResultVo signed = host.await();
        assertEquals("0", signed.getResultCode());
        assertEquals("B0001", signed.getBusinessNo());

        // The signature arrives Base64 without line breaks and is decoded first; checked against
        // DATA it must pass, and against changed bytes it must not.
        ShieldSDK.getInstance(host).verifySignature(CERT_ID, "10001", 103, DATA, signed.getSignCert(),
                Base64.decode(signed.getSignData(), Base64.NO_WRAP), "bare_signbare_sign");
        assertEquals("0", host.<ResultVo>await().getResultCode());
        ShieldSDK.getInstance(host).verifySignature(CERT_ID, "10001", 103, "changed".getBytes(), signed.getSignCert(),
                Base64.decode(signed.getSignData(), Base64.NO_WRAP), "bare_signbare_sign");
        assertTrue(!"0".equals(host.<ResultVo>await().getResultCode()));
    }

    @Test
    public void queryCertGivesTheCertificatesFields() throws Exception {
        ShieldSDK.getInstance(host).queryCert(CERT_ID, "10001");
        CertResultVo cert = host.await();
        assertEquals("0", cert.getResultCode());
        // The subject DN is the assertion message, so a failure shows what the certificate holds.
        assertTrue(cert.getSubjectDN(), cert.getSubjectDN().contains("test"));
        // The callback's serials must match indexes 0 and 1 of SOF_GetCertSerialNo, signing first
        // and encryption second.
        assertEquals(sdk.SOF_GetCertSerialNo(0), cert.getSignCertSerial());
        assertEquals(sdk.SOF_GetCertSerialNo(1), cert.getEncCertSerial());
        assertEquals("0", cert.getCertStatus());
        assertNotNull(cert.getEndDate());
    }

    @Test
    public void companyCsrHasTheEnterpriseAsSubject() throws Exception {
        Enterprise enterprise = new Enterprise();
        enterprise.setEntName("示例科技有限公司");
        enterprise.setSocialCreditCode("91110000000000000X");
        enterprise.setAddress("北京市, 海淀区");
        Variables.pin = PIN;
        ShieldSDK.getInstance(host).generateCompanyCSR(enterprise, "10001", "SHIELDTESTCOMPANY001", "103", "");
        CSRResultVo csr = host.await();
        assertEquals("0", csr.getResultCode());

        // The CSR arrives as Base64 DER and is parsed with BouncyCastle: the enterprise name must
        // be the CN, the credit code the OU and the address the STREET attribute, commas kept.
        PKCS10CertificationRequest request = new PKCS10CertificationRequest(Base64.decode(csr.getCsr(), Base64.NO_WRAP));
        assertEquals("示例科技有限公司", request.getSubject().getRDNs(BCStyle.CN)[0].getFirst().getValue().toString());
        assertEquals("91110000000000000X", request.getSubject().getRDNs(BCStyle.OU)[0].getFirst().getValue().toString());
        assertEquals("北京市, 海淀区", request.getSubject().getRDNs(BCStyle.STREET)[0].getFirst().getValue().toString());
    }
}
