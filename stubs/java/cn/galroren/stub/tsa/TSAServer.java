/*
 * Stand-in for the RFC 3161 time-stamp authority that mobilesign's SignTest names (TSA_CLIENT),
 * which can't be had here. A plain HTTP server on loopback that answers each
 * application/timestamp-query POST with a real time-stamp token, made with BouncyCastle's
 * TimeStampResponseGenerator and signed by a TSA key and self-signed certificate made at start.
 */
package cn.galroren.stub.tsa;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampResponse;
import org.bouncycastle.tsp.TimeStampResponseGenerator;
import org.bouncycastle.tsp.TimeStampTokenGenerator;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Each run makes a fresh RSA key and a self-signed certificate, so the tokens it returns verify
 * only against that run's certificate, which each token carries. A client that checks the signer
 * against a fixed TSA certificate or a CA chain will reject them. A request that cannot be parsed
 * or answered gets a plain-text HTTP 400 rather than a time-stamp reply.
 */
public class TSAServer {

    /** Port of the main when none is given: the one that SignTest's TSA address names. */
    public static final int DEFAULT_PORT = 9000;

    private final TimeStampResponseGenerator generator;
    private final AtomicLong serial = new AtomicLong(System.currentTimeMillis());
    private final HttpServer server;

    /** Makes the TSA key and certificate and binds 127.0.0.1:port (0 takes a free port). */
    public TSAServer(int port) throws Exception {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(2048);
        KeyPair keyPair = kpg.generateKeyPair();
        X500Name name = new X500Name("CN=Galroren TSA stand-in, O=Galroren.cn Corporation, C=CN");
        long now = System.currentTimeMillis();
        X509CertificateHolder holder = new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(now),
                new Date(now - 86400000L), new Date(now + 3650L * 86400000L), name, keyPair.getPublic())
                .addExtension(Extension.extendedKeyUsage, true, new ExtendedKeyUsage(KeyPurposeId.id_kp_timeStamping))
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(keyPair.getPrivate()));
        X509Certificate cert = new JcaX509CertificateConverter().getCertificate(holder);

        TimeStampTokenGenerator tokenGenerator = new TimeStampTokenGenerator(
                new JcaSimpleSignerInfoGeneratorBuilder().build("SHA256withRSA", keyPair.getPrivate(), cert),
                new JcaDigestCalculatorProviderBuilder().build().get(new AlgorithmIdentifier(OIWObjectIdentifiers.idSHA1)),
                new ASN1ObjectIdentifier("1.3.6.1.4.1.55555.1.1"));
        tokenGenerator.addCertificates(new JcaCertStore(Collections.singletonList(cert)));
        generator = new TimeStampResponseGenerator(tokenGenerator, TSPAlgorithms.ALLOWED);

        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/tsa", this::handle);
    }

    /** Starts serving and returns the TSA address, http://127.0.0.1:port/tsa. */
    public String start() {
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/tsa";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws java.io.IOException {
        byte[] body;
        int status = 200;
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            in.transferTo(buffer);
            TimeStampRequest request = new TimeStampRequest(buffer.toByteArray());
            TimeStampResponse response = generator.generate(request,
                    BigInteger.valueOf(serial.incrementAndGet()), new Date());
            body = response.getEncoded();
        } catch (Exception e) {
            status = 400;
            body = ("bad time-stamp request: " + e.getMessage()).getBytes();
        }
        exchange.getResponseHeaders().set("Content-Type",
                status == 200 ? "application/timestamp-reply" : "text/plain");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** java ... cn.galroren.stub.tsa.TSAServer [port]: serves until the process is ended. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        System.out.println("TSA stand-in at " + new TSAServer(port).start());
    }
}
