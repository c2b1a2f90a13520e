/*
 * Runs BaseService and PDFService jobs against a PlatformServer on the port of
 * Variables.serviceUrl. setUp has to start the server and fix the device id first, then initialise
 * the core, then sync policy; the sync must finish with last error 0 and leave a cipher device id
 * that later requests use. Each test obtains a container with a platform certificate through
 * apply, then runs one server job and checks the local effect. Some tests stop or replace the
 * server partway through, and tearDown stops whatever server is current.
 */
package com.renlelio.SecureCredential.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.database.Cursor;

import com.renlelio.SecureCredential.CoreComponent.CryptographicFactory;
import com.renlelio.SecureCredential.bean.ResultVo;
import com.renlelio.SecureCredential.bean.User;
import com.renlelio.SecureCredential.util.SpiteLogHelper;
import com.renlelio.www.mobileshieldsdk.constant.Variables;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.security.interfaces.RSAPublicKey;

import org.bouncycastle.crypto.params.RSAKeyParameters;

import cn.galroren.stub.platform.PlatformServer;

/**
 * The platform jobs of BaseService and PDFService against the platform stand-in, at the address
 * Variables.serviceUrl names (pom.xml points it at a loopback port).
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformJobsTest {

    private static final String APP = "PLATFORMTESTAPP00001";
    private static final String PIN = "12345678";
    private static final byte[] DATA = "contract text".getBytes(StandardCharsets.UTF_8);

    private PlatformServer server;
    private Application app;
    private BaseService base;

    @Before
    public void setUp() throws Exception {
        // The phone's device id is set here, so the core can read it when requests are built.
        server = PlatformStandIn.start("860000000000001");
        app = RuntimeEnvironment.getApplication();
        base = new BaseService(app);
        // -24: the core knows no application certificate, which initService tolerates
        assertEquals(-24, base.initService(APP, Variables.serviceUrl, 10000, false));
        // Must succeed before any apply; afterwards getCiperDeviceId is non-null.
        base.securityPolicySynReq(APP, true, "1.0");
        assertEquals(0, base.GetLastError());
        assertNotNull(base.getCiperDeviceId(app));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String apply(int algorithm) {
        // An empty User, the given key algorithm, 202 and the strings "0" and "": the call must
        // return 0 and the id of the new container.
        ResultVo vo = base.sendApplyCertReq(new User(), APP, PIN, algorithm, 202, "0", "");
        assertEquals(0, vo.getResultCode());
        return vo.getContainerId();
    }

    @Test
    public void certificateIsAppliedForUsedUpdatedAndRevoked() {
        String cid = apply(103);
        // The certificate comes back as Base64 text bytes, decoded in the two-party test before
        // encryption.
        byte[] cert = base.getCert(APP, 0, cid);
        byte[] sig = base.signature(103, DATA, PIN, cid);
        assertEquals(0, base.verifySignature(103, cert, DATA, sig));

        assertEquals(0, base.sendUpdateCertReq(APP, PIN, cid, 103).getResultCode());
        byte[] updated = base.getCert(APP, 0, cid);
        // The updated certificate differs, but the same container key still signs under it.
        assertNotEquals(new String(cert), new String(updated));
        assertEquals(0, base.verifySignature(103, updated, DATA, base.signature(103, DATA, PIN, cid)));

        assertEquals(0, base.sendUpdateCertStatusReq(APP, cid).getResultCode());
        // After the status request, the local certificate is gone.
        assertNull(base.getCert(APP, 0, cid));
    }

    @Test
    public void twoPartyKeySignsDecryptsAndChangesItsServerPin() {
        String cid = apply(104);
        byte[] cert = base.getCert(APP, 0, cid);
        // A signature from the two-party key (104) verifies as an ordinary 103 signature under the
        // issued certificate.
        assertEquals(0, base.verifySignature(103, cert, DATA, base.signature(104, DATA, PIN, cid)));

        byte[] cipher = base.asyEncrypt(103, Base64.getDecoder().decode(cert), DATA);
        assertArrayEquals(DATA, base.asyDecrypt(104, cipher, PIN, cid));

        // NewmodPin: the server's half takes the new PIN once it knows the old one
        assertNotEquals(0, base.NewmodPin("87654321", "11223344", cid, APP).getResultCode());
        assertEquals(0, base.NewmodPin(PIN, "11223344", cid, APP).getResultCode());
        // NewmodPin changes the server's half and modPin the local one. Signing with the new PIN
        // below needs both.
        assertEquals(0, base.modPin(PIN, "11223344", cid).getResultCode());
        assertEquals(0, base.verifySignature(103, cert, DATA, base.signature(104, DATA, "11223344", cid)));
    }

    @Test
    public void eraseSyncIsLoggedAndTheRiskLogUploaded() {
        String cid = apply(103);
        assertEquals(0, base.eraserCertStatusReq(APP, "", base.getCiperDeviceId(app)).getResultCode());
        // Erase sync removes the local certificate.
        assertNull(base.getCert(APP, 0, cid));

        SpiteLogHelper log = new SpiteLogHelper(app);
        String count = "select count(*) from log_records";
        assertNotEquals(0, count(log.execSQL(count)));
        assertEquals(0, base.postLogsReq(APP));
        // Uploading the logs empties log_records, which held rows before.
        assertEquals(0, count(log.execSQL(count)));
    }

    /**
     * Reads the single value of a count(*) query and closes the cursor.
     */
    private static int count(Cursor cursor) {
        cursor.moveToFirst();
        int n = cursor.getInt(0);
        cursor.close();
        return n;
    }

    @Test
    public void digitalEnvelopeIsReencryptedToTheGivenKey() {
        String cid = apply(103);
        byte[] key = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);
        // The symmetric key is encrypted to the server certificate. DATA is encrypted under that
        // key with 202, and the target key is taken from the certificate of type 1.
        String symKey = Base64.getEncoder().encodeToString(CryptographicFactory.getCryLib().EncryptByServerCert(key));
        String cipher = Base64.getEncoder().encodeToString(base.symEncrypt(202, key, DATA));
        String publicKey = base.analysisCert(base.getCert(APP, 1, cid)).getPubkey();

        String out = base.digitalEnvelopeAnalysis(APP, symKey, publicKey, cipher, base.getCiperDeviceId(app));
        // The returned Base64, read with the MIME decoder, decrypts in the container to DATA, so
        // the envelope was re-encrypted to that key.
        assertArrayEquals(DATA, base.asyDecrypt(103, Base64.getMimeDecoder().decode(out), PIN, cid));
    }

    @Test
    public void pdfPasswordComesFromTheServerOnceThenFromTheCache() throws Exception {
        String cid = apply(103);
        File pdf = new File(app.getFilesDir(), "contract.pdf");
        try (FileOutputStream out = new FileOutputStream(pdf)) {
            out.write("%PDF-1.4 test".getBytes(StandardCharsets.US_ASCII));
        }
        PDFService pdfService = new PDFService(app);
        // The first call needs the server to answer with a non-null password.
        String password = pdfService.getPdfPass(false, PIN, pdf.getPath(), APP, cid);
        assertNotNull(password);

        server.stop();
        // With the server stopped, the false flag still gets the same password. The true flag then
        // gets null.
        assertEquals(password, pdfService.getPdfPass(false, PIN, pdf.getPath(), APP, cid));
        assertNull(pdfService.getPdfPass(true, PIN, pdf.getPath(), APP, cid));
    }

    @Test
    public void wipeFromTheServerDeletesTheLocalCertificates() {
        String cid = apply(103);
        server.wipe(base.getCiperDeviceId(app));
        base.securityPolicySynReq(APP, true, "1.0");
        assertEquals(0, base.GetLastError());
        assertNull(base.getCert(APP, 0, cid));
    }

    @Test
    public void requestWithAWrongDeviceSignatureIsRefused() throws Exception {
        server.stop();
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(2048);
        RSAPublicKey other = (RSAPublicKey) gen.generateKeyPair().getPublic();
        server = new PlatformServer(new File(PlatformServer.KEY), PlatformStandIn.port(),
                new RSAKeyParameters(false, other.getModulus(), other.getPublicExponent()));
        server.start();
        // the head result 1 (decryption or signature error)
        assertEquals(-26, base.sendUpdateCertStatusReq(APP, "").getResultCode());
    }
}
