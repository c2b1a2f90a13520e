/*
 * Stand-in for the CA server (the "cloudsign-ca" API that cn.galroren.sdk.DefaultRequestClient
 * calls), which can't be had here. A plain HTTP server on loopback that issues real X.509
 * certificates with BouncyCastle from the fixed stand-in root kept in stubs/ca (ca-key.pem,
 * ca-cert.pem) and keeps the revoked serials in memory.
 */
package cn.galroren.stub.ca;

import cn.galroren.sdk.ResponseResults;
import cn.galroren.sdk.desc.CommonStatusCode;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.bouncycastle.asn1.ASN1BitString;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.ContentVerifier;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.util.encoders.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves a loopback HTTP API on every path, where handle reads the query once for a charset and
 * then decodes the query and the form body with it, the body's fields overriding the query's, and
 * sends status 200 with the JSON that answer builds. The method field selects the action:
 * "galroren.ca.cert.req" issues a certificate for keepTime days (default 365) with a random
 * authorization code, "galroren.ca.cert.req.special" issues one valid for a day, and
 * "galroren.ca.cert.remove" marks a hex serial revoked. Issuing verifies the CSR signature, copies
 * its requested extensions as non-critical, signs with the loaded root key and records the serial
 * in the shared revoked map.
 */
public class CAServer {

    /** Port of the main when none is given: the one that mobilesign's CertClientTest names. */
    public static final int DEFAULT_PORT = 8080;

    private static final long DAY = 24L * 60 * 60 * 1000;
    /** The validity of a normal certificate whose request names no keepTime (GalrorenNormalCertClient sends none). */
    private static final int DEFAULT_KEEP_DAYS = 365;

    private final PrivateKey caKey;
    private final X509Certificate caCert;
    private final SecureRandom random = new SecureRandom();
    /** Serial of each certificate issued, to whether it is revoked. */
    private final Map<BigInteger, Boolean> revoked = new ConcurrentHashMap<>();
    private final HttpServer server;

    /** Loads ca-key.pem and ca-cert.pem from caDir and binds 127.0.0.1:port (0 takes a free port). */
    public CAServer(File caDir, int port) throws IOException, GeneralSecurityException {
        try (Reader keyIn = new FileReader(new File(caDir, "ca-key.pem"));
             Reader certIn = new FileReader(new File(caDir, "ca-cert.pem"))) {
            caKey = new JcaPEMKeyConverter().getPrivateKey((PrivateKeyInfo) new PEMParser(keyIn).readObject());
            caCert = new JcaX509CertificateConverter()
                    .getCertificate((X509CertificateHolder) new PEMParser(certIn).readObject());
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    /** Starts serving and returns the base address, http://127.0.0.1:port; any path below it is the API. */
    public String start() {
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** args: [port] (default 8080). Run from the project root, where stubs/ca is. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        System.out.println("CA stand-in at " + new CAServer(new File("stubs/ca"), port).start());
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        try {
            String charset = "UTF-8";
            String query = exchange.getRequestURI().getRawQuery();
            Map<String, String> protocol = parseForm(query, charset);
            if (protocol.containsKey("charset")) {
                charset = protocol.get("charset");
            }
            params.putAll(parseForm(query, charset));
            params.putAll(parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.ISO_8859_1), charset));
        } catch (IllegalArgumentException | IOException e) {
            params.clear();
        }
        Map<String, Object> answer = answer(params);
        byte[] body = new GsonBuilder().disableHtmlEscaping().create().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Map<String, Object> answer(Map<String, String> params) {
        String method = params.get("method");
        try {
            if ("galroren.ca.cert.req".equals(method)) {
                int keepTime = DEFAULT_KEEP_DAYS;
                try {
                    if (params.get("keepTime") != null) {
                        keepTime = Integer.parseInt(params.get("keepTime"));
                    }
                } catch (NumberFormatException e) {
                    return failure("keepTime (days) not a number");
                }
                if (keepTime <= 0) {
                    return failure("keepTime must be positive");
                }
                X509Certificate cert = issue(params.get("csr"), keepTime * DAY);
                Map<String, Object> ok = success(cert);
                ok.put("authorizationCode", new BigInteger(80, random).toString(36));
                ok.put("referencNumber", cert.getSerialNumber().toString(16));
                return ok;
            }
            if ("galroren.ca.cert.req.special".equals(method)) {
                return success(issue(params.get("csr"), DAY));
            }
            if ("galroren.ca.cert.remove".equals(method)) {
                return revoke(params.get("certSerial"));
            }
            return failure("unknown method: " + method);
        } catch (Exception e) {
            return failure("bad CSR: " + e);
        }
    }

    /**
     * A certificate for the CSR's subject and key, valid for lifetime ms from now. The CSR's
     * signature must verify. Each extension that its extensionRequest attribute asks for goes in
     * non-critical, its extnValue being the extension's data: the content of the OCTET STRING of a
     * standard Extension, or the DER of the data element where that is not an OCTET STRING (the
     * form cn.galroren.pkcs writes). The attribute's values are a SET; the fixed CSRs of the
     * examples under cn.galroren.ca.api.test hold a bare SEQUENCE there, which is read too.
     */
    private X509Certificate issue(String pemCsr, long lifetime) throws Exception {
        if (pemCsr == null) {
            throw new IllegalArgumentException("csr missing");
        }
        String b64 = pemCsr.replaceAll("-----[A-Z ]+-----", "");
        ASN1Sequence csr = ASN1Sequence.getInstance(ASN1Primitive.fromByteArray(Base64.decode(b64)));
        ASN1Sequence info = ASN1Sequence.getInstance(csr.getObjectAt(0));
        X500Name subject = X500Name.getInstance(info.getObjectAt(1));
        SubjectPublicKeyInfo publicKey = SubjectPublicKeyInfo.getInstance(info.getObjectAt(2));

        ContentVerifier verifier = new JcaContentVerifierProviderBuilder().setProvider(new BouncyCastleProvider())
                .build(publicKey).get(AlgorithmIdentifier.getInstance(csr.getObjectAt(1)));
        try (OutputStream out = verifier.getOutputStream()) {
            out.write(info.getEncoded(ASN1Encoding.DER));
        }
        if (!verifier.verify(ASN1BitString.getInstance(csr.getObjectAt(2)).getOctets())) {
            throw new IllegalArgumentException("signature does not verify");
        }

        BigInteger serial = new BigInteger(63, random).add(BigInteger.ONE);
        long now = System.currentTimeMillis();
        X509v3CertificateBuilder builder = new X509v3CertificateBuilder(
                X500Name.getInstance(caCert.getSubjectX500Principal().getEncoded()), serial,
                new Date(now - 60000), new Date(now + lifetime), subject, publicKey);
        if (info.size() > 3) {
            for (ASN1Encodable attribute : ASN1Set.getInstance((ASN1TaggedObject) info.getObjectAt(3), false)) {
                ASN1Sequence attr = ASN1Sequence.getInstance(attribute);
                if (!PKCSObjectIdentifiers.pkcs_9_at_extensionRequest.equals(attr.getObjectAt(0))) {
                    continue;
                }
                ASN1Encodable values = attr.getObjectAt(1);
                if (values instanceof ASN1Set) {
                    for (ASN1Encodable extensions : (ASN1Set) values) {
                        addExtensions(builder, ASN1Sequence.getInstance(extensions));
                    }
                } else {
                    addExtensions(builder, ASN1Sequence.getInstance(values));
                }
            }
        }
        ContentSigner signer = new JcaContentSignerBuilder("SHA256withRSA").build(caKey);
        X509Certificate cert = new JcaX509CertificateConverter().getCertificate(builder.build(signer));
        revoked.put(serial, Boolean.FALSE);
        return cert;
    }

    private static void addExtensions(X509v3CertificateBuilder builder, ASN1Sequence extensions) throws IOException {
        for (ASN1Encodable e : extensions) {
            ASN1Sequence extension = ASN1Sequence.getInstance(e);
            ASN1Encodable data = extension.getObjectAt(extension.size() - 1);
            byte[] value = data instanceof ASN1OctetString ? ((ASN1OctetString) data).getOctets()
                    : data.toASN1Primitive().getEncoded(ASN1Encoding.DER);
            builder.addExtension(ASN1ObjectIdentifier.getInstance(extension.getObjectAt(0)), false, value);
        }
    }

    private Map<String, Object> revoke(String certSerial) {
        BigInteger serial;
        try {
            serial = new BigInteger(certSerial, 16);
        } catch (RuntimeException e) {
            return failure("certSerial missing or not hexadecimal: " + certSerial);
        }
        Boolean state = revoked.get(serial);
        if (state == null) {
            return failure("unknown certificate serial: " + certSerial);
        }
        if (state) {
            return failure("certificate already revoked: " + certSerial);
        }
        revoked.put(serial, Boolean.TRUE);
        return result(CommonStatusCode.SUCCESS, ResponseResults.RESULT_SUCCESS);
    }

    /** The JSON fields of a success, signCert being the base64 PkiPath root..leaf. */
    private Map<String, Object> success(X509Certificate cert) throws GeneralSecurityException {
        byte[] pkiPath = CertificateFactory.getInstance("X.509")
                .generateCertPath(Arrays.asList(cert, caCert)).getEncoded("PkiPath");
        Map<String, Object> ok = result(CommonStatusCode.SUCCESS, ResponseResults.RESULT_SUCCESS);
        ok.put("signCert", Base64.toBase64String(pkiPath));
        return ok;
    }

    private static Map<String, Object> failure(String why) {
        Map<String, Object> fail = result(CommonStatusCode.FAILTURE, ResponseResults.RESULT_FAILURE);
        fail.put("resultDesc", CommonStatusCode.FAILTURE.getDescription() + ": " + why);
        return fail;
    }

    private static Map<String, Object> result(CommonStatusCode status, int code) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("resultCode", code);
        result.put("resultStatusCode", status.getCode());
        result.put("resultDesc", status.getDescription());
        return result;
    }

    private static Map<String, String> parseForm(String form, String charset) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), charset), URLDecoder.decode(pair.substring(eq + 1), charset));
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) {
            bytes.write(buf, 0, n);
        }
        return bytes.toByteArray();
    }
}
