/*
 * Sends a fixed PEM certificate request to a local CA endpoint through GalrorenOneTimeCertClient
 * and prints each certificate in the returned chain. It reuses the app key and id defined in
 * SignTest.
 */
package cn.galroren.mobilesign.test;

import cn.galroren.mobilesign.CertClient;
import cn.galroren.mobilesign.client.GalrorenOneTimeCertClient;

import java.security.cert.Certificate;

public class CertClientTest {

	/**
	 * A PEM request with its header and footer on their own lines; the Base64 body lines are
	 * joined with no newline between them.
	 */
	static String csr1 = "-----BEGIN CERTIFICATE REQUEST-----\n"
			+ "MIICwzCCAasCAQAwTTEMMAoGA1UEAwwDMTIzMQowCAYDVQQLDAExMQwwCgYDVQQK"
			+ "DAMxMjMxCjAIBgNVBAcMATExCjAIBgNVBAgMATExCzAJBgNVBAYTAkNOMIIBIjAN"
			+ "BgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAn81zVLwrAmTmteVIYzZByVp3m5/b"
			+ "Vq4HyB4Q9fs/tBCZK/s7/wTs6uVVX+wUhTAT2AdPw5YBC3fPdhlCFPiHQoduGTeB"
			+ "/gVtIaDTpjKehuguHLhhzD5GOp1PEw4ZLwFNwnIDDUuLSKwIr1oJtC8d3nHBoaUA"
			+ "FzP/gMqCCLXURjqyZ5fjaEF5r3oeWwGbwDgxMngJ4lluXjSDFJqWfPUK8zAQv3oi"
			+ "CJAPNRqNxvEox3Z4uZCOizpSbQO4HrPFe4baPzWjhBXOrr3SehRBPWuwppSIflB6"
			+ "F76xVgwyHDbiIsv3+4kP4ULPmwvC+ejTESaAvNf+sABrpZqIxyonFJ1tMwIDAQAB"
			+ "oDEwLwYJKoZIhvcNAQkOMCIwDgYDVR0PAQH/BAQDAgGOMBAGA1UdJQEBADAGBgRV"
			+ "HSUAMA0GCSqGSIb3DQEBBQUAA4IBAQAL+O5rX0VRL5l5+o5s1gwIOcw//9QPKoWW"
			+ "gnurcRBOaTmbKgvIW6EPZaNCxATG+w8/tH0veIoesCbQbWPrA1Mm7F6vg/tf0B5m"
			+ "/CuN6e3nIe7p381cbR4wmoGO3Pmi+wM0EolLio2ABBpnJcEdEe/KjQpuGjwfYhHh"
			+ "NHFC7LHzePR98Nb7jpkRc8gshyKG4KlLdxPHRNOldIaW5DekCrZ3KERVK0BHFhKm"
			+ "w/d+3f7s05tPGd33iBUsoK6zaYYsC7f7EdJRX6+no5BL2KiCaAENaApoL4bAV6wJ"
			+ "ElkSe9A8Vp/J7J0OH7KJLUTDFKtHWq1Rm/6Ia+7k6dq4dHX5kqZf\n"
			+ "-----END CERTIFICATE REQUEST-----\n" + "";

	public static void main(String[] args) throws Exception {
		
		// Credentials come from SignTest, so changing them there also changes this test.
		CertClient certClient = new GalrorenOneTimeCertClient("http://127.0.0.1:8080/cloudsign-ca/api",SignTest.key,SignTest.APP_ID);

		// Blocks on the remote call; any network or parsing failure leaves main through its throws
		// clause.
		Certificate[] certificates = certClient.getCertificate(csr1);
		for (Certificate cert : certificates) {
			System.out.println(cert);
		}

	}

}
