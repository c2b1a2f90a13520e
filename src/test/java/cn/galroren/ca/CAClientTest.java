/*
 * Runs the CA client requests against a CAServer that is started from the files under stubs/ca on
 * a free loopback port. startCA creates one RSA key pair and loads the root certificate, and the
 * tests share both. csr builds a signed PEM request for DN from that key, DefaultRequestClient or
 * ConcurrentRequestClient sends it, and chain decodes the returned signCert and checks that it was
 * issued to that key under that root. The last test runs the example mains with System.out
 * captured and a gateway property set, and it restores both in a finally block.
 */
package cn.galroren.ca;

import cn.galroren.ca.api.request.CACertNormalRequest;
import cn.galroren.ca.api.request.CACertOneTimeRequest;
import cn.galroren.ca.api.request.CACertRemoveRequest;
import cn.galroren.ca.api.response.CACertNormalResponse;
import cn.galroren.ca.api.response.CACertOneTimeResponse;
import cn.galroren.ca.api.response.CACertRemoveResponse;
import cn.galroren.ca.api.test.request.CACertNormalRequestTest;
import cn.galroren.ca.api.test.request.CAOneTimeCertRequestTest;
import cn.galroren.pkcs.p10.extention.extend.DocHashExtention;
import cn.galroren.pkcs.p10.extention.extend.SignPhotoExtention;
import cn.galroren.sdk.ConcurrentRequestClient;
import cn.galroren.sdk.DefaultRequestClient;
import cn.galroren.sdk.ResponseResults;
import cn.galroren.sdk.internal.util.WebUtils;
import cn.galroren.sdk.internal.util.codec.Base64;
import cn.galroren.stub.ca.CAServer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.ExtensionsGenerator;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequestBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The CA client jobs (normal and one-time certificates, revocation, several gateways, the example
 * mains) against the CA stand-in on loopback.
 */
public class CAClientTest {

    /**
     * chain compares this subject with the leaf as X500Name values, so the match is on the ASN.1
     * value and not on how a principal prints it.
     */
    private static final String DN = "CN=Sample User,OU=Signing,O=Security,C=CN";
    /**
     * The extension OIDs come from the library classes, so the requests and the returned
     * certificates are checked against the same identifiers.
     */
    private static final ASN1ObjectIdentifier SIGN_PHOTO = SignPhotoExtention.signPhotoInfo;
    private static final ASN1ObjectIdentifier DOC_HASH = DocHashExtention.docHashInfo;

    private static CAServer server;
    private static String gateway;
    private static KeyPair keyPair;
    private static X509Certificate root;

    @BeforeClass
    public static void startCA() throws Exception {
        // Port 0 lets the system pick a free port, and start returns the base URL that the tests
        // extend with an API path.
        server = new CAServer(new File("stubs/ca"), 0);
        gateway = server.start();
        // chain asserts that every issued leaf holds this public key, so each CSR in the class
        // must be signed with this one pair.
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(2048);
        keyPair = kpg.generateKeyPair();
        // The root is read from the directory the server uses, so chain can compare it with the
        // second path entry and verify the leaf with its key.
        try (FileInputStream in = new FileInputStream("stubs/ca/ca-cert.pem")) {
            root = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
        }
    }

    @AfterClass
    public static void stopCA() {
        server.stop();
    }

    /**
     * The API path is appended here; the concurrent test builds its second URL with "/api" instead
     * and does not go through this method.
     */
    private static DefaultRequestClient client(String base) {
        return new DefaultRequestClient(base + "/cloudsign-ca/api", "YOUR_APP_ID", "YOUR_SECRET_KEY", "json", "UTF-8");
    }

    /** A PEM CSR for DN and the test key, its extensionRequest a SET holding the Extensions. */
    private static String csr(ExtensionsGenerator extensions) throws Exception {
        PKCS10CertificationRequestBuilder builder = new JcaPKCS10CertificationRequestBuilder(new X500Name(DN), keyPair.getPublic());
        // With null the request carries no extensionRequest attribute, which is how the plain
        // certificate requests are made.
        if (extensions != null) {
            // generate() yields an Extensions object, and addAttribute stores it as the single
            // value of the extensionRequest attribute.
            builder.addAttribute(PKCSObjectIdentifiers.pkcs_9_at_extensionRequest, extensions.generate());
        }
        byte[] der = builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(keyPair.getPrivate())).getEncoded();
        // The fully qualified BouncyCastle encoder gives one unwrapped Base64 line; the imported
        // Base64 is the SDK codec of the same simple name.
        return "-----BEGIN CERTIFICATE REQUEST-----\n" + org.bouncycastle.util.encoders.Base64.toBase64String(der)
                + "\n-----END CERTIFICATE REQUEST-----\n";
    }

    /** The path in signCert as the clients decode it: leaf first, then the stand-in root. */
    @SuppressWarnings("unchecked")
    private static List<X509Certificate> chain(String signCert) throws Exception {
        // signCert is Base64 of an encoded cert path, decoded with the SDK codec and parsed by the
        // JDK factory with its default path encoding.
        List<X509Certificate> path = (List<X509Certificate>) CertificateFactory.getInstance("X.509")
                .generateCertPath(new ByteArrayInputStream(Base64.decodeBase64(signCert))).getCertificates();
        assertEquals(2, path.size());
        assertEquals(root, path.get(1));
        X509Certificate leaf = path.get(0);
        // verify throws when the root key did not sign the leaf, which fails the calling test.
        leaf.verify(root.getPublicKey());
        assertEquals(new X500Name(DN), X500Name.getInstance(leaf.getSubjectX500Principal().getEncoded()));
        assertEquals(keyPair.getPublic(), leaf.getPublicKey());
        return path;
    }

    @Test
    public void normalCertificateLastsKeepTimeDays() throws Exception {
        // keepTime is in days, as the validity check below shows.
        CACertNormalRequest req = new CACertNormalRequest().setCsr(csr(null)).setKeepTime(30);
        CACertNormalResponse resp = client(gateway).execute(req);

        // Passing resultDesc as the message makes a failed assertion show the server's own text.
        assertTrue(resp.getResultDesc(), resp.isSuccess());
        assertTrue(resp.getJsonResp().contains(resp.getSignCert()));
        X509Certificate leaf = chain(resp.getSignCert()).get(0);
        // 30 days is 30 × 24 × 60 × 60 × 1000 = 2,592,000,000 ms, and the 61,000 ms tolerance
        // allows about a minute of rounding between notBefore and notAfter.
        assertEquals(30L * 24 * 60 * 60 * 1000, leaf.getNotAfter().getTime() - leaf.getNotBefore().getTime(), 61000);
        // The reference number is the serial in lowercase hex without leading zeros, which is the
        // form BigInteger.toString(16) produces.
        assertEquals(leaf.getSerialNumber().toString(16), resp.getReferencNumber());
        assertNotNull(resp.getAuthorizationCode());
        assertNull(leaf.getExtensionValue(Extension.cRLDistributionPoints.getId()));
        assertNull(leaf.getExtensionValue(Extension.authorityInfoAccess.getId()));
    }

    @Test
    public void oneTimeCertificateCarriesTheRequestedExtensionsBack() throws Exception {
        // The photo value is a SEQUENCE of the image bytes and a file name.
        ASN1Encodable photo = new DERSequence(new ASN1Encodable[]{new DEROctetString(new byte[]{1, 2, 3}), new DERIA5String("photo.png")});
        ExtensionsGenerator extensions = new ExtensionsGenerator();
        extensions.addExtension(SIGN_PHOTO, false, photo);
        // The document hash is 20 zero bytes in an OCTET STRING and is requested as critical.
        extensions.addExtension(DOC_HASH, true, new DEROctetString(new byte[20]));
        extensions.addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.digitalSignature | KeyUsage.nonRepudiation));
        CACertOneTimeResponse resp = client(gateway).execute(new CACertOneTimeRequest().setCsr(csr(extensions)));

        assertTrue(resp.getResultDesc(), resp.isSuccess());
        X509Certificate leaf = chain(resp.getSignCert()).get(0);
        // getExtensionValue returns the DER of the extnValue OCTET STRING, so the expected bytes
        // are the photo SEQUENCE wrapped once more.
        assertArrayEquals(new DEROctetString(photo).getEncoded(), leaf.getExtensionValue(SIGN_PHOTO.getId()));
        // The hash value is itself an OCTET STRING, so the expected form has two octet layers.
        assertArrayEquals(new DEROctetString(new DEROctetString(new byte[20])).getEncoded(), leaf.getExtensionValue(DOC_HASH.getId()));
        // Key usage bits 0 and 1 are digitalSignature and nonRepudiation, and bit 5 is
        // keyCertSign, which must stay clear.
        assertTrue(leaf.getKeyUsage()[0] && leaf.getKeyUsage()[1] && !leaf.getKeyUsage()[5]);
        // No extension is critical in the issued leaf, although two were requested as critical.
        assertTrue(leaf.getCriticalExtensionOIDs() == null || leaf.getCriticalExtensionOIDs().isEmpty());
    }

    @Test
    public void revokeMarksAnIssuedSerialAndRefusesAnUnknownOne() throws Exception {
        DefaultRequestClient client = client(gateway);
        CACertOneTimeResponse issued = client.execute(new CACertOneTimeRequest().setCsr(csr(null)));
        X509Certificate leaf = chain(issued.getSignCert()).get(0);

        CACertRemoveRequest remove = new CACertRemoveRequest();
        // The serial is sent in the same hex form that the reference number uses.
        remove.setCertSerial(leaf.getSerialNumber().toString(16));
        remove.setRemoveMark(1);
        CACertRemoveResponse removed = client.execute(remove);
        assertTrue(removed.getResultDesc(), removed.isSuccess());
        // Revoking the same serial a second time fails, so the server remembers revocations while
        // it runs.
        assertFalse(client.execute(remove).isSuccess());

        // A serial one above the issued one is expected to be unknown to this server.
        remove.setCertSerial(leaf.getSerialNumber().add(java.math.BigInteger.ONE).toString(16));
        CACertRemoveResponse unknown = client.execute(remove);
        assertEquals(Integer.valueOf(ResponseResults.RESULT_FAILURE), unknown.getResultCode());
        assertEquals("00100100", unknown.getResultStatusCode());
        assertTrue(unknown.getResultDesc(), unknown.getResultDesc().contains("unknown certificate serial"));
    }

    @Test
    public void concurrentClientAsksEveryGateway() throws Exception {
        // The second server reads the same files, so chain can check its certificates against the
        // same root.
        CAServer second = new CAServer(new File("stubs/ca"), 0);
        String secondGateway = second.start();
        try {
            // The two URLs differ in their API path, and the answers map is keyed by these
            // strings.
            HashSet<String> urls = new HashSet<>(Arrays.asList(gateway + "/cloudsign-ca/api", secondGateway + "/api"));
            Map<String, Object> answers = new ConcurrentRequestClient(urls, "YOUR_APP_ID", "YOUR_SECRET_KEY", "json", "UTF-8")
                    .execute(new CACertNormalRequest().setCsr(csr(null)).setKeepTime(7));
            // One answer comes back for each URL, and there are no others.
            assertEquals(urls, answers.keySet());
            for (Object answer : answers.values()) {
                CACertNormalResponse resp = (CACertNormalResponse) answer;
                assertTrue(resp.getResultDesc(), resp.isSuccess());
                // chain does the checks itself; its result is not needed here.
                chain(resp.getSignCert());
            }
        } finally {
            // Stopping in finally frees the second port even when an assertion fails.
            second.stop();
        }
    }

    /** The example mains name a gateway that is not here; the setting points them at the stand-in. */
    @Test
    public void examplesPrintTheIssuedChainsThroughTheGatewaySetting() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setProperty(WebUtils.GATEWAY_PROPERTY, gateway);
        try {
            // Autoflush and UTF-8 here match the decoding at the end, so everything the mains
            // print is read back.
            System.setOut(new PrintStream(printed, true, "UTF-8"));
            CAOneTimeCertRequestTest.main(new String[0]);
            CACertNormalRequestTest.main(new String[0]);
        } finally {
            // Both are restored so that later tests print normally and use their own gateways.
            System.setOut(out);
            System.clearProperty(WebUtils.GATEWAY_PROPERTY);
        }
        String text = printed.toString("UTF-8");
        // With a limit of -1 a trailing empty piece is kept, so the piece count minus one equals
        // the number of matches; for example, "aXbX" split on X gives three pieces, which means
        // two matches, one from each main.
        assertEquals(2, text.split("Subject: C=CN, ST=1, L=1, O=123, OU=1, CN=123", -1).length - 1);
        assertEquals(2, text.split("Subject: CN=Stand-in Root CA", -1).length - 1);
    }
}
