/*
 * Builds a normal issuance request from a fixed PEM certificate signing request with a keep time
 * of 30 and sends it. It then decodes each returned Base64 certificate with an X.509
 * CertificateFactory and prints every certificate in the path. main goes through the concurrent
 * client, which returns a map of responses keyed by string; testNormal does the same through the
 * single client. Any failure, including a decoding error, is rethrown as a RuntimeException.
 */
package cn.galroren.ca.api.test.request;

import cn.galroren.ca.api.request.CACertNormalRequest;
import cn.galroren.ca.api.response.CACertNormalResponse;
import cn.galroren.ca.api.test.TestBase;
import cn.galroren.sdk.internal.util.codec.Base64;

import java.io.ByteArrayInputStream;
import java.security.cert.CertPath;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Map;
import java.util.Set;

public class CACertNormalRequestTest extends TestBase{

    static String csr1 =  "-----BEGIN CERTIFICATE REQUEST-----\nMIICwzCCAasCAQAwTTEMMAoGA1UEAwwDMTIzMQowCAYDVQQLDAExMQwwCgYDVQQKDAMxMjMxCjAIBgNVBAcMATExCjAIBgNVBAgMATExCzAJBgNVBAYTAkNOMIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAn81zVLwrAmTmteVIYzZByVp3m5/bVq4HyB4Q9fs/tBCZK/s7/wTs6uVVX+wUhTAT2AdPw5YBC3fPdhlCFPiHQoduGTeB/gVtIaDTpjKehuguHLhhzD5GOp1PEw4ZLwFNwnIDDUuLSKwIr1oJtC8d3nHBoaUAFzP/gMqCCLXURjqyZ5fjaEF5r3oeWwGbwDgxMngJ4lluXjSDFJqWfPUK8zAQv3oiCJAPNRqNxvEox3Z4uZCOizpSbQO4HrPFe4baPzWjhBXOrr3SehRBPWuwppSIflB6F76xVgwyHDbiIsv3+4kP4ULPmwvC+ejTESaAvNf+sABrpZqIxyonFJ1tMwIDAQABoDEwLwYJKoZIhvcNAQkOMCIwDgYDVR0PAQH/BAQDAgGOMBAGA1UdJQEBADAGBgRVHSUAMA0GCSqGSIb3DQEBBQUAA4IBAQAL+O5rX0VRL5l5+o5s1gwIOcw//9QPKoWWgnurcRBOaTmbKgvIW6EPZaNCxATG+w8/tH0veIoesCbQbWPrA1Mm7F6vg/tf0B5m/CuN6e3nIe7p381cbR4wmoGO3Pmi+wM0EolLio2ABBpnJcEdEe/KjQpuGjwfYhHhNHFC7LHzePR98Nb7jpkRc8gshyKG4KlLdxPHRNOldIaW5DekCrZ3KERVK0BHFhKmw/d+3f7s05tPGd33iBUsoK6zaYYsC7f7EdJRX6+no5BL2KiCaAENaApoL4bAV6wJElkSe9A8Vp/J7J0OH7KJLUTDFKtHWq1Rm/6Ia+7k6dq4dHX5kqZf\n-----END CERTIFICATE REQUEST-----\n";

    public static void main(String[] args) {
        CACertNormalRequest req = new CACertNormalRequest();
        req.setCsr(csr1);
        req.setKeepTime(30);
        // Only the concurrent path runs from main; testNormal runs only when called directly.
        testcConcurrent(req);
    }

    public static void testNormal(CACertNormalRequest req){
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            CACertNormalResponse resp = client.execute(req);
            // A null certificate skips decoding, so a response without a certificate prints
            // nothing.
            if(resp.getSignCert() != null){

                // The string is Base64 of an encoded certificate path, not PEM. It is decoded to
                // bytes first and handed to generateCertPath, which parses it in the factory's
                // default encoding.
                CertPath certPath = certificateFactory.generateCertPath(new ByteArrayInputStream(Base64.decodeBase64(resp.getSignCert())));
                for(Certificate cert : certPath.getCertificates()){
                    System.out.println(cert);
                }

            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void testcConcurrent(CACertNormalRequest req){
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            // Each map value is cast to CACertNormalResponse below, so a value of another type
            // ends the loop with a ClassCastException that the catch at the bottom wraps.
            Map<String,Object> rep = clients.execute(req);
            Set<String> keys = rep.keySet();
            for (String key : keys) {
                CACertNormalResponse resp = (CACertNormalResponse)rep.get(key);
                // Checked per entry, so one gateway returning no certificate does not stop the
                // others from being printed.
                if(resp.getSignCert() != null){

                    CertPath certPath = certificateFactory.generateCertPath(new ByteArrayInputStream(Base64.decodeBase64(resp.getSignCert())));
                    for(Certificate cert : certPath.getCertificates()){
                        System.out.println(cert);
                    }
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
