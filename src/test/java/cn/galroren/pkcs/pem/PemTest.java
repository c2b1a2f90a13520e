/*
 * Writes a certificate and an encrypted private key as PEM text and reads each back through
 * PEMReader. The key round trip is judged with KeyVerify, which must accept the matching public
 * key and reject the other pair's key.
 */
package cn.galroren.pkcs.pem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.galroren.pkcs.TestPki;
import cn.galroren.pkcs.x509.tools.KeyVerify;

import java.io.StringReader;
import java.security.KeyPair;
import java.security.cert.X509Certificate;

import org.junit.Test;

public class PemTest {

	private static PEMReader reader(String pem, final String password) {
		// A null password gives PEMReader no PasswordFinder at all, which is how the test checks
		// that an encrypted block cannot be read without one.
		return new PEMReader(new StringReader(pem), password == null ? null : new PasswordFinder() {
			@Override
			public char[] getPassword() {
				return password.toCharArray();
			}
		});
	}

	@Test
	public void certificateReadsBackFromPem() throws Exception {
		X509Certificate cert = TestPki.userCert();
		String pem = PemCert.toPemCertificate(cert).toString("US-ASCII");
		assertTrue(pem.startsWith("-----BEGIN CERTIFICATE-----"));
		// For a certificate block, readObject returns a certificate equal to the one that was
		// encoded.
		assertEquals(cert, reader(pem, null).readObject());
	}

	@Test
	public void encryptedPrivateKeyReadsBackOnlyWithPassword() throws Exception {
		String pem = PemPrivateKey.doPEMPrivateKey(TestPki.USER_KEYS.getPrivate(), "abc123").toString("US-ASCII");
		// These two headers mark the key block as encrypted and name triple-DES in CBC mode as the
		// cipher.
		assertTrue(pem.contains("Proc-Type: 4,ENCRYPTED"));
		assertTrue(pem.contains("DEK-Info: DES-EDE3-CBC"));

		// For an encrypted key block, readObject returns a KeyPair, and only its private half is
		// checked here.
		KeyPair pair = (KeyPair) reader(pem, "abc123").readObject();
		KeyVerify verify = new KeyVerify();
		assertTrue(verify.verifyKey(TestPki.USER_KEYS.getPublic(), pair.getPrivate()));
		assertFalse(verify.verifyKey(TestPki.CA_KEYS.getPublic(), pair.getPrivate()));
		try {
			reader(pem, null).readObject();
			fail("an encrypted key needs a password");
		} catch (PasswordException expected) {
		}
	}
}
