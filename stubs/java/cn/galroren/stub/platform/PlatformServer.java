/*
 * Stand-in for the mobile-shield platform server that com.renlelio.SecureCredential.net.NetDelegate
 * posts to, which can't be had here. A plain HTTP server on loopback that does the work of every
 * message with BouncyCastle: it opens requests with the private key of the server certificate the
 * core ships (KEY, in stubs/platform), checks the device signature (SHA-1 with RSA, the
 * core's device key), keeps devices,
 * containers and PINs in memory, issues SM2 and RSA certificates from a CA made at start, wraps the
 * encryption key pair for the core to import, is the server half of two-party SM2 signing and
 * decryption, records risk logs and hands out PDF passwords encrypted to a container's encryption
 * certificate. Replies are signed over their Head and Body and encrypted with the request's SafeKey
 * (see NetDelegate).
 */
package cn.galroren.stub.platform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.EncryptedContentInfo;
import org.bouncycastle.asn1.cms.EnvelopedData;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.KeyTransRecipientInfo;
import org.bouncycastle.asn1.cms.RecipientIdentifier;
import org.bouncycastle.asn1.cms.RecipientInfo;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.encodings.PKCS1Encoding;
import org.bouncycastle.crypto.engines.RSABlindedEngine;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.params.RSAPrivateCrtKeyParameters;
import org.bouncycastle.crypto.signers.RSADigestSigner;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.crypto.util.PrivateKeyFactory;
import org.bouncycastle.crypto.util.PublicKeyFactory;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.util.BigIntegers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.ECGenParameterSpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class PlatformServer {

    /** Port of the main when none is given: the one of the address mobileshieldsdk's Variables names. */
    public static final int DEFAULT_PORT = 18189;
    /** The private key of the server certificate the core ships (platform_server.pem), from the project root. */
    public static final String KEY = "stubs/platform/server-key.pem";

    /* Head Result and Body BusinessCode values, as NetModel names them. */
    private static final String RESULT_DECRYPTION = "1";
    private static final String RESULT_MESSAGENAME_ERROR = "2";
    private static final String BUSINESS_OK = "0";
    private static final String BUSINESS_PARA_ERROR = "2";
    private static final String BUSINESS_VERIFYCODE_ERROR = "4";
    private static final String BUSINESS_USERSTATUS_ABNORMAL = "6";
    private static final String BUSINESS_DEVICESTATUS_ABNORMAL = "8";

    /** Minutes a PDF token may be cached. */
    static final int PDF_VALIDITY = 30;
    private static final long YEAR = 365L * 24 * 60 * 60 * 1000;
    private static final Pattern ELEMENT = Pattern.compile("<(\\w+)>([^<]*)</\\1>");
    private static final X9ECParameters SM2 = GMNamedCurves.getByName("sm2p256v1");
    private static final ECDomainParameters DOMAIN = new ECDomainParameters(SM2.getCurve(), SM2.getG(), SM2.getN(), SM2.getH());

    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;
    private final ECPrivateKeyParameters serverKey;
    private final RSAKeyParameters deviceKey;
    private final KeyPair caKeys;
    private final X509CertificateHolder caCert;
    /** Cipher-device id to device. */
    private final Map<String, Device> devices = new ConcurrentHashMap<>();
    /** File hash to the password of that PDF. */
    private final Map<String, String> pdfPasswords = new ConcurrentHashMap<>();
    /** Each risk-log item received: RiskType, AppID, CipherEquipmentID, SerialNumber, Frequency. */
    final List<Map<String, String>> riskLogs = new ArrayList<>();

    static class Device {
        final String serialNumber;
        /** "0" normal, "3" the platform wants the device's keys wiped. */
        volatile String status = "0";
        final Map<String, Container> containers = new ConcurrentHashMap<>();

        Device(String serialNumber) {
            this.serialNumber = serialNumber;
        }
    }

    static class Container {
        /** The server's half of a two-party SM2 key, null for keys the device holds whole. */
        BigInteger d2;
        /** Base64 SM3 of the PIN, for two-party keys. */
        String pinHash;
        X509CertificateHolder signCert;
        X509CertificateHolder encCert;
        boolean revoked;
    }

    /**
     * Loads the server's private key (PEM, PKCS#8) and binds 127.0.0.1:port (0 takes a free port).
     * Requests must be signed with the device key the core ships.
     */
    public PlatformServer(File keyFile, int port) throws IOException, GeneralSecurityException {
        this(keyFile, port, devicePublicKey());
    }

    /** As above, checking device signatures with the given RSA public key. */
    public PlatformServer(File keyFile, int port, RSAKeyParameters deviceKey) throws IOException, GeneralSecurityException {
        this.deviceKey = deviceKey;
        try (Reader in = new FileReader(keyFile)) {
            serverKey = (ECPrivateKeyParameters) PrivateKeyFactory.createKey((PrivateKeyInfo) new PEMParser(in).readObject());
        }
        caKeys = sm2KeyPair();
        try {
            caCert = certificate(new X500Name("CN=Platform stand-in CA"), caKeys.getPublic(), new Date(),
                    new Date(System.currentTimeMillis() + 10 * YEAR));
        } catch (Exception e) {
            throw new GeneralSecurityException(e);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    /** Starts serving and returns the address the SDK takes, 127.0.0.1:port. */
    public String start() {
        server.start();
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Marks a device for wiping: its next SecurityPolicySyn answers DevStatus 3. */
    public void wipe(String cipherEquipmentId) {
        devices.get(cipherEquipmentId).status = "3";
    }

    /** args: [port] (default 18189). Run from the project root, with the built classes on the class path. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        System.out.println("Platform stand-in at " + new PlatformServer(new File(KEY), port).start());
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] answer;
        int status = 200;
        try {
            String xml = new String(openRequest(Base64.getMimeDecoder().decode(readAll(exchange.getRequestBody()))),
                    StandardCharsets.UTF_8);
            answer = answer(xml).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            status = 400;
            answer = ("unreadable request: " + e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    /** The whole exchange for one opened request: the Base64 of the encrypted, signed reply. */
    private String answer(String xml) throws Exception {
        Map<String, String> head = elements(section(xml, "Head"));
        String bodyXml = section(xml, "Body");
        Map<String, String> body = elements(bodyXml);
        Map<String, String> reply = new LinkedHashMap<>();
        String result = "0";
        int signedEnd = xml.indexOf("</Body>") + "</Body>".length();
        byte[] signed = xml.substring(xml.indexOf("<Head>"), signedEnd).getBytes(StandardCharsets.UTF_8);
        String sig = elements(section(xml, "Signature")).get("SignatureValue");
        if (sig == null || !deviceSignatureOk(signed, Base64.getMimeDecoder().decode(sig))) {
            result = RESULT_DECRYPTION;
        } else {
            String name = head.get("MessageName");
            synchronized (this) {
                switch (String.valueOf(name)) {
                    case "SecurityPolicySyn": policySyn(body, reply); break;
                    case "CreatePartPublicKey": partPublicKey(body, reply); break;
                    case "CertApply": case "UpdateCert": issue(name, body, reply); break;
                    case "UpdateCertStatus": revoke(body, reply); break;
                    case "EraseResultSyn": erase(body, reply); break;
                    case "SysOperLog": riskLog(bodyXml, reply); break;
                    case "PartSign": partSign(body, reply); break;
                    case "PartDecrypt": partDecrypt(body, reply); break;
                    case "UpdatePin": updatePin(body, reply); break;
                    case "DigitalEnvelopeAnalysis": envelopeAnalysis(body, reply); break;
                    case "GetPdfDecryptToken": pdfToken(body, reply); break;
                    default: result = RESULT_MESSAGENAME_ERROR;
                }
            }
        }
        StringBuilder out = new StringBuilder("<Head>");
        out.append(node("ActionCode", "1")).append(node("TransactionID", head.get("TransactionID")))
                .append(node("Version", head.get("Version")))
                .append(node("ProcessTime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())))
                .append(node("MessageName", head.get("MessageName"))).append(node("Result", result))
                .append("</Head><Body>");
        for (Map.Entry<String, String> e : reply.entrySet()) {
            out.append(node(e.getKey(), e.getValue()));
        }
        out.append("</Body>");
        String signedReply = out.toString();
        String signature = Base64.getEncoder().encodeToString(signReply(signedReply.getBytes(StandardCharsets.UTF_8)));
        String response = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><Response>" + signedReply
                + "<Signature>" + node("SignatureAlg", "SM3_SM2") + node("SignatureValue", signature)
                + "</Signature></Response>";
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(head.get("SafeKey").getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.getEncoder().encodeToString(aes.doFinal(response.getBytes(StandardCharsets.UTF_8)));
    }

    // ---- messages: each fills the reply body, BusinessCode first ----

    private void policySyn(Map<String, String> body, Map<String, String> reply) {
        String id = body.get("CipherEquipmentID");
        if (id == null || id.isEmpty()) {
            id = new BigInteger(120, random).toString(16);
            devices.put(id, new Device(body.get("SerialNumber")));
        }
        Device device = devices.get(id);
        if (device == null) {
            reply.put("BusinessCode", BUSINESS_DEVICESTATUS_ABNORMAL);
            return;
        }
        StringBuilder expired = new StringBuilder();
        for (Map.Entry<String, Container> e : device.containers.entrySet()) {
            X509CertificateHolder cert = e.getValue().signCert;
            if (cert != null && !cert.isValidOn(new Date())) {
                expired.append(expired.length() == 0 ? "" : "$").append(e.getKey()).append("01");
            }
        }
        reply.put("BusinessCode", BUSINESS_OK);
        reply.put("AppStatus", "0");
        reply.put("CipherEquipmentStatus", "0");
        reply.put("DevStatus", device.status);
        reply.put("CertStatus", "0");
        reply.put("AgentVersion", body.get("Version"));
        reply.put("IsForceUpdate", "0");
        reply.put("UpdateURL", "");
        reply.put("CipherEquipmentID", id);
        reply.put("ContainerId", expired.toString());
        reply.put("CurrentTime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
    }

    private void partPublicKey(Map<String, String> body, Map<String, String> reply) {
        Device device = devices.get(body.get("cipherequipmentnum"));
        if (device == null) {
            reply.put("BusinessCode", BUSINESS_DEVICESTATUS_ABNORMAL);
            return;
        }
        Container c = new Container();
        c.d2 = BigIntegers.createRandomInRange(BigInteger.ONE, SM2.getN().subtract(BigInteger.ONE), random);
        c.pinHash = body.get("Pin");
        device.containers.put(body.get("Containerid"), c);
        reply.put("BusinessCode", BUSINESS_OK);
        reply.put("P1", b64(point(SM2.getG().multiply(c.d2.modInverse(SM2.getN())))));
    }

    /** CertApply and UpdateCert: a signing certificate for the sent key, and a new encryption key pair. */
    private void issue(String name, Map<String, String> body, Map<String, String> reply) throws Exception {
        Device device = devices.get(body.get("CipherEquipmentID"));
        if (device == null) {
            reply.put("BusinessCode", BUSINESS_DEVICESTATUS_ABNORMAL);
            return;
        }
        String cid = body.get("ContainerId");
        Container c = device.containers.get(cid);
        if ("UpdateCert".equals(name)) {
            if (c == null || c.signCert == null || c.revoked) {
                reply.put("BusinessCode", BUSINESS_USERSTATUS_ABNORMAL);
                return;
            }
        } else if (c == null) {
            c = new Container();
            device.containers.put(cid, c);
        }
        PublicKey signKey = publicKey(Base64.getMimeDecoder().decode(body.get("subjectpubkey")));
        String user = body.containsKey("username") && !body.get("username").isEmpty() ? body.get("username") : cid;
        X500Name subject = new X500Name("CN=" + user.replaceAll("[,=+<>#;\"\\\\]", " "));
        Date now = new Date();
        KeyPair encKeys = "2".equals(body.get("alg")) ? sm2KeyPair() : rsaKeyPair(signKey);
        c.signCert = certificate(subject, signKey, now, new Date(now.getTime() + YEAR));
        c.encCert = certificate(subject, encKeys.getPublic(), now, new Date(now.getTime() + YEAR));
        reply.put("BusinessCode", BUSINESS_OK);
        reply.put("SignCert", b64(c.signCert.getEncoded()));
        reply.put("EncryptCert", b64(c.encCert.getEncoded()));
        reply.put("EncryptedPrivateKey", b64(envelope(encKeys, signKey, c)));
        reply.put("EncryptedSymKey", "");
    }

    private void revoke(Map<String, String> body, Map<String, String> reply) {
        Device device = devices.get(body.get("cipherEquipmentID"));
        if (device == null) {
            reply.put("BusinessCode", BUSINESS_DEVICESTATUS_ABNORMAL);
            return;
        }
        String cid = body.get("containerId");
        if (cid == null || cid.isEmpty()) {
            device.containers.values().forEach(c -> c.revoked = true);
        } else if (device.containers.containsKey(cid)) {
            device.containers.get(cid).revoked = true;
        } else {
            reply.put("BusinessCode", BUSINESS_USERSTATUS_ABNORMAL);
            return;
        }
        reply.put("BusinessCode", BUSINESS_OK);
    }

    /** The device reports that it wiped its keys: its containers are gone and no wipe is pending. */
    private void erase(Map<String, String> body, Map<String, String> reply) {
        Device device = devices.get(body.get("CipherEquipmentID"));
        if (device == null) {
            reply.put("BusinessCode", BUSINESS_DEVICESTATUS_ABNORMAL);
            return;
        }
        device.containers.clear();
        device.status = "0";
        reply.put("BusinessCode", BUSINESS_OK);
    }

    private void riskLog(String bodyXml, Map<String, String> reply) {
        Matcher item = Pattern.compile("<Item>(.*?)</Item>").matcher(bodyXml);
        while (item.find()) {
            riskLogs.add(elements(item.group(1)));
        }
        reply.put("BusinessCode", BUSINESS_OK);
    }

    /** The server's half of a two-party SM2 signature over the client's Q1 = k1G and digest e. */
    private void partSign(Map<String, String> body, Map<String, String> reply) {
        Container c = twoParty(body, body.get("pin"), reply);
        if (c == null) {
            return;
        }
        BigInteger n = SM2.getN();
        ECPoint q1 = decodePoint(Base64.getMimeDecoder().decode(body.get("Q1")));
        BigInteger e = new BigInteger(1, Base64.getMimeDecoder().decode(body.get("e")));
        BigInteger k2, k3, r;
        do {
            k2 = BigIntegers.createRandomInRange(BigInteger.ONE, n.subtract(BigInteger.ONE), random);
            k3 = BigIntegers.createRandomInRange(BigInteger.ONE, n.subtract(BigInteger.ONE), random);
            BigInteger x1 = q1.multiply(k3).add(SM2.getG().multiply(k2)).normalize().getAffineXCoord().toBigInteger();
            r = x1.add(e).mod(n);
        } while (r.signum() == 0 || r.add(k2).mod(n).signum() == 0);
        reply.put("BusinessCode", BUSINESS_OK);
        reply.put("s2", b64(BigIntegers.asUnsignedByteArray(32, c.d2.multiply(k3).mod(n))));
        reply.put("s3", b64(BigIntegers.asUnsignedByteArray(32, c.d2.multiply(r.add(k2)).mod(n))));
        reply.put("r", b64(BigIntegers.asUnsignedByteArray(32, r)));
    }

    /** The server's half of a two-party SM2 decryption: T2 = d2^-1 T1. */
    private void partDecrypt(Map<String, String> body, Map<String, String> reply) {
        Container c = twoParty(body, body.get("Pin"), reply);
        if (c == null) {
            return;
        }
        byte[] t1 = Base64.getMimeDecoder().decode(body.get("T1"));
        ECPoint t2 = decodePoint(t1).multiply(c.d2.modInverse(SM2.getN()));
        reply.put("BusinessCode", BUSINESS_OK);
        reply.put("T2", b64(t1.length == 65 ? t2.getEncoded(false) : point(t2)));
    }

    private void updatePin(Map<String, String> body, Map<String, String> reply) {
        Container c = twoParty(body, body.get("OldPin"), reply);
        if (c != null) {
            c.pinHash = pinHash(body.get("Pin"));
            reply.put("BusinessCode", BUSINESS_OK);
        }
    }

    /**
     * The container of a two-party request, or null with the business code put: an unknown device,
     * an unknown, revoked or whole-key container, or a PIN that doesn't match.
     */
    private Container twoParty(Map<String, String> body, String pin, Map<String, String> reply) {
        Device device = devices.get(body.get("CipherEquipmentID"));
        Container c = device == null ? null : device.containers.get(body.get("ContainerId"));
        if (device == null) {
            reply.put("BusinessCode", BUSINESS_DEVICESTATUS_ABNORMAL);
        } else if (c == null || c.d2 == null || c.revoked) {
            reply.put("BusinessCode", BUSINESS_USERSTATUS_ABNORMAL);
        } else if (pin == null || !c.pinHash.equals(pinHash(pin))) {
            reply.put("BusinessCode", BUSINESS_VERIFYCODE_ERROR);
        } else {
            return c;
        }
        return null;
    }

    /**
     * Opens a digital envelope for a recipient: SymKey is an SM4 key encrypted to the server
     * certificate, Ciphertext the data under it (SM4, ECB); the reply's Ciphertext is the data
     * encrypted to PublicKey (an SM2 key as X||Y or SubjectPublicKeyInfo, or a certificate).
     */
    private void envelopeAnalysis(Map<String, String> body, Map<String, String> reply) throws Exception {
        byte[] data;
        AsymmetricKeyParameter to;
        try {
            byte[] key = sm2(false, serverKey, Base64.getMimeDecoder().decode(body.get("SymKey")));
            PaddedBufferedBlockCipher sm4 = new PaddedBufferedBlockCipher(new SM4Engine());
            sm4.init(false, new KeyParameter(key));
            byte[] in = Base64.getMimeDecoder().decode(body.get("Ciphertext"));
            byte[] out = new byte[sm4.getOutputSize(in.length)];
            int n = sm4.processBytes(in, 0, in.length, out, 0);
            data = java.util.Arrays.copyOf(out, n + sm4.doFinal(out, n));
            byte[] pub = Base64.getMimeDecoder().decode(body.get("PublicKey"));
            to = pub.length == 64 || pub.length == 65 ? new ECPublicKeyParameters(decodePoint(pub), DOMAIN)
                    : PublicKeyFactory.createKey(pub.length > 0 && isCertificate(pub)
                    ? Certificate.getInstance(pub).getSubjectPublicKeyInfo() : SubjectPublicKeyInfo.getInstance(pub));
        } catch (Exception e) {
            reply.put("BusinessCode", BUSINESS_PARA_ERROR);
            return;
        }
        reply.put("BusinessCode", BUSINESS_OK);
        reply.put("Ciphertext", b64(sm2(true, to, data)));
    }

    /** The password of the PDF with the given hash (made on first ask), encrypted to the container's encryption certificate. */
    private void pdfToken(Map<String, String> body, Map<String, String> reply) throws Exception {
        Device device = devices.get(body.get("UserID"));
        Container c = device == null ? null : device.containers.get(body.get("BusinessId"));
        if (device == null) {
            reply.put("BusinessCode", BUSINESS_DEVICESTATUS_ABNORMAL);
            return;
        }
        if (c == null || c.encCert == null || c.revoked) {
            reply.put("BusinessCode", BUSINESS_USERSTATUS_ABNORMAL);
            return;
        }
        String password = pdfPasswords.computeIfAbsent(body.get("FileHash"),
                h -> new BigInteger(64, random).toString(36));
        reply.put("BusinessCode", BUSINESS_OK);
        reply.put("PdfDecryptToken", b64(encryptTo(PublicKeyFactory.createKey(c.encCert.getSubjectPublicKeyInfo()),
                password.getBytes(StandardCharsets.UTF_8))));
        reply.put("PdfValidity", String.valueOf(PDF_VALIDITY));
    }

    // ---- crypto in the core's formats ----

    /** The request XML: SM2 (C1C3C2) encrypted to the server certificate. */
    private byte[] openRequest(byte[] cipher) throws Exception {
        return sm2(false, serverKey, cipher);
    }

    private boolean deviceSignatureOk(byte[] signed, byte[] signature) {
        RSADigestSigner verifier = new RSADigestSigner(new SHA1Digest());
        verifier.init(false, deviceKey);
        verifier.update(signed, 0, signed.length);
        return verifier.verifySignature(signature);
    }

    /** SM3 with SM2 by the server key, which the core checks against the server certificate. */
    private byte[] signReply(byte[] data) throws Exception {
        SM2Signer signer = new SM2Signer();
        signer.init(true, new ParametersWithRandom(serverKey, random));
        signer.update(data, 0, data.length);
        return signer.generateSignature();
    }

    /**
     * The encryption private key (PKCS#8) in a PKCS#7 EnvelopedData, SM4-CBC under a random key
     * that is encrypted for the container's own private key, as ImportP7StructureEncKeyPair opens
     * it. For a two-party container the device holds only d1, whose point the server can't know;
     * but d1^-1 G = d2 (P + G) for the joint key P, and encrypting with that as the base point and G
     * as the public point makes a ciphertext d1 opens.
     */
    private byte[] envelope(KeyPair encKeys, PublicKey signKey, Container c) throws Exception {
        AsymmetricKeyParameter to = PublicKeyFactory.createKey(SubjectPublicKeyInfo.getInstance(signKey.getEncoded()));
        if (c.d2 != null) {
            ECPoint base = decodePoint(point(((ECPublicKeyParameters) to).getQ())).add(SM2.getG()).multiply(c.d2).normalize();
            to = new ECPublicKeyParameters(SM2.getG(), new ECDomainParameters(SM2.getCurve(), base, SM2.getN(), SM2.getH()));
        }
        byte[] key = new byte[16];
        byte[] iv = new byte[16];
        random.nextBytes(key);
        random.nextBytes(iv);
        PaddedBufferedBlockCipher sm4 = new PaddedBufferedBlockCipher(CBCBlockCipher.newInstance(new SM4Engine()));
        sm4.init(true, new ParametersWithIV(new KeyParameter(key), iv));
        byte[] in = encKeys.getPrivate().getEncoded();
        byte[] out = new byte[sm4.getOutputSize(in.length)];
        int n = sm4.processBytes(in, 0, in.length, out, 0);
        out = java.util.Arrays.copyOf(out, n + sm4.doFinal(out, n));
        KeyTransRecipientInfo recipient = new KeyTransRecipientInfo(
                new RecipientIdentifier(new IssuerAndSerialNumber(caCert.getSubject(), c.signCert.getSerialNumber())),
                new AlgorithmIdentifier(to instanceof ECPublicKeyParameters ? GMObjectIdentifiers.sm2encrypt
                        : PKCSObjectIdentifiers.rsaEncryption), new DEROctetString(encryptTo(to, key)));
        EncryptedContentInfo content = new EncryptedContentInfo(CMSObjectIdentifiers.data,
                new AlgorithmIdentifier(GMObjectIdentifiers.sms4_cbc, new DEROctetString(iv)), new DEROctetString(out));
        return new ContentInfo(CMSObjectIdentifiers.envelopedData,
                new EnvelopedData(null, new DERSet(new RecipientInfo(recipient)), content, (ASN1Set) null)).getEncoded("DER");
    }

    /** SM2 (C1C3C2) or RSA PKCS#1 v1.5 encryption to the key. */
    private byte[] encryptTo(AsymmetricKeyParameter key, byte[] data) throws Exception {
        if (key instanceof ECPublicKeyParameters) {
            return sm2(true, key, data);
        }
        PKCS1Encoding rsa = new PKCS1Encoding(new RSABlindedEngine());
        rsa.init(true, new ParametersWithRandom(key, random));
        return rsa.processBlock(data, 0, data.length);
    }

    private byte[] sm2(boolean encrypt, AsymmetricKeyParameter key, byte[] data) throws Exception {
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(encrypt, encrypt ? new ParametersWithRandom(key, random) : key);
        return engine.processBlock(data, 0, data.length);
    }

    /** The public half of the device key beside the core's SoftMethods. */
    private static RSAKeyParameters devicePublicKey() throws IOException {
        try (Reader in = new InputStreamReader(PlatformServer.class.getResourceAsStream(
                "/com/renlelio/SecureCredential/CoreComponent/device_key.pem"), StandardCharsets.US_ASCII)) {
            RSAPrivateCrtKeyParameters key = (RSAPrivateCrtKeyParameters) PrivateKeyFactory.createKey(
                    (PrivateKeyInfo) new PEMParser(in).readObject());
            return new RSAKeyParameters(false, key.getModulus(), key.getPublicExponent());
        }
    }

    private static boolean isCertificate(byte[] der) {
        ASN1Sequence seq = ASN1Sequence.getInstance(der);
        return seq.size() == 3 && seq.getObjectAt(0) instanceof ASN1Sequence;
    }

    // ---- helpers ----

    private X509CertificateHolder certificate(X500Name subject, PublicKey key, Date from, Date to) throws Exception {
        X509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(caCert == null ? subject : caCert.getSubject(),
                new BigInteger(64, random), from, to, subject, key);
        return builder.build(new JcaContentSignerBuilder("SM3withSM2").setProvider(new BouncyCastleProvider())
                .build(caKeys.getPrivate()));
    }

    private KeyPair sm2KeyPair() throws GeneralSecurityException {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("EC", new BouncyCastleProvider());
        gen.initialize(new ECGenParameterSpec("sm2p256v1"), random);
        return gen.generateKeyPair();
    }

    /** An RSA pair of the same size as the signing key. */
    private KeyPair rsaKeyPair(PublicKey like) throws GeneralSecurityException {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(((java.security.interfaces.RSAPublicKey) like).getModulus().bitLength(), random);
        return gen.generateKeyPair();
    }

    private static PublicKey publicKey(byte[] spki) throws Exception {
        return BouncyCastleProvider.getPublicKey(SubjectPublicKeyInfo.getInstance(spki));
    }


    /** A point from X||Y (64 bytes) or its uncompressed encoding (65 bytes). */
    private static ECPoint decodePoint(byte[] xy) {
        if (xy.length == 64) {
            byte[] full = new byte[65];
            full[0] = 4;
            System.arraycopy(xy, 0, full, 1, 64);
            xy = full;
        }
        return SM2.getCurve().decodePoint(xy);
    }

    /** X||Y of a point, 32 bytes each. */
    private static byte[] point(ECPoint p) {
        byte[] full = p.normalize().getEncoded(false);
        byte[] xy = new byte[64];
        System.arraycopy(full, 1, xy, 0, 64);
        return xy;
    }

    private static String pinHash(String pin) {
        org.bouncycastle.crypto.digests.SM3Digest sm3 = new org.bouncycastle.crypto.digests.SM3Digest();
        byte[] in = pin.getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[32];
        sm3.update(in, 0, in.length);
        sm3.doFinal(out, 0);
        return b64(out);
    }

    /** The text of the named section of the request, between its tags, or "". */
    private static String section(String xml, String name) {
        int start = xml.indexOf("<" + name + ">");
        int end = xml.indexOf("</" + name + ">");
        return start < 0 || end < start ? "" : xml.substring(start + name.length() + 2, end);
    }

    /** The innermost elements of a section, by tag name. */
    private static Map<String, String> elements(String xml) {
        Map<String, String> map = new LinkedHashMap<>();
        Matcher m = ELEMENT.matcher(xml);
        while (m.find()) {
            map.put(m.group(1), m.group(2));
        }
        return map;
    }

    private static String node(String name, String value) {
        return "<" + name + ">" + (value == null ? "" : value) + "</" + name + ">";
    }

    private static String b64(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        in.transferTo(buf);
        return buf.toByteArray();
    }
}
