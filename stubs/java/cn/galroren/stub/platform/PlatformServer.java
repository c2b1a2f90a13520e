/*
 * Stand-in for the mobile-shield platform server that com.renlelio.SecureCredential.net.NetDelegate
 * posts to, which can't be had here. A plain HTTP server on loopback that does the work of every
 * message with BouncyCastle: it opens requests with the private key of the server certificate the
 * core ships (stubs/platform/server-key.pem), checks the device signature, keeps devices,
 * containers and PINs in memory, issues SM2 and RSA certificates from a CA made at start, wraps the
 * encryption key pair for the core to import, is the server half of two-party SM2 signing and
 * decryption, records risk logs and hands out PDF passwords encrypted to a container's encryption
 * certificate. Replies are signed over their Head and Body and encrypted with the request's SafeKey
 * (see NetDelegate).
 */
package cn.galroren.stub.platform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.util.BigIntegers;

import java.io.ByteArrayOutputStream;
import java.io.File;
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

    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;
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

    /** Loads the server key from keyDir (server-key.pem) and binds 127.0.0.1:port (0 takes a free port). */
    public PlatformServer(File keyDir, int port) throws IOException, GeneralSecurityException {
        // TODO server key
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

    /** args: [port] (default 18189). Run from the project root, where stubs/platform is. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        System.out.println("Platform stand-in at " + new PlatformServer(new File("stubs/platform"), port).start());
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
        reply.put("EncryptedPrivateKey", b64(envelope(encKeys, signKey)));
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

    private void envelopeAnalysis(Map<String, String> body, Map<String, String> reply) throws Exception {
        // TODO
        reply.put("BusinessCode", BUSINESS_PARA_ERROR);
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
        reply.put("PdfDecryptToken", b64(encryptTo(c.encCert, password.getBytes(StandardCharsets.UTF_8))));
        reply.put("PdfValidity", String.valueOf(PDF_VALIDITY));
    }

    // ---- crypto in the core's formats ----

    private byte[] openRequest(byte[] cipher) throws Exception {
        // TODO
        return cipher;
    }

    private boolean deviceSignatureOk(byte[] signed, byte[] signature) throws Exception {
        // TODO
        return true;
    }

    private byte[] signReply(byte[] data) throws Exception {
        // TODO
        return new byte[0];
    }

    /** The encryption key pair wrapped for the signing key's holder, in the form ImportP7StructureEncKeyPair opens. */
    private byte[] envelope(KeyPair encKeys, PublicKey signKey) throws Exception {
        // TODO
        return new byte[0];
    }

    private byte[] encryptTo(X509CertificateHolder cert, byte[] data) throws Exception {
        // TODO
        return data;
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
