/*
 * Exercises CertStore, which writes either a JKS or a PKCS12 store chosen by a type constant, and
 * KeyStoreVerify, which reads a PKCS12 file and reports whether its key pairs with its
 * certificate. Each written store is read back with the JDK KeyStore of the same type name.
 */
package cn.galroren.pkcs.x509.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.galroren.pkcs.TestPki;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class KeyStoreToolsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void certStoreWritesJksAndPkcs12() throws Exception {
		X509Certificate cert = TestPki.userCert();
		// Each constant is also passed to KeyStore.getInstance, so the constants must equal the
		// standard type names.
		for (String type : new String[] { CertStore.JKS, CertStore.PFX }) {
			CertStore store = new CertStore();
			store.getInstance(type, "storepw");
			store.sotreCertificate("user", TestPki.USER_KEYS.getPrivate(), "storepw", cert);
			KeyStore ks = KeyStore.getInstance(type);
			ks.load(new ByteArrayInputStream(store.write().toByteArray()), "storepw".toCharArray());
			// The type is the assertion message, so a failure names the store format that broke.
			assertEquals(type, cert, ks.getCertificate("user"));
		}
	}

	@Test
	public void keyStoreVerifyChecksTheFirstEntry() throws Exception {
		File[] files = { tmp.newFile("good.p12"), tmp.newFile("bad.p12") };
		PrivateKey[] keys = { TestPki.USER_KEYS.getPrivate(), TestPki.CA_KEYS.getPrivate() };
		// File 0 stores the user key with the user certificate; file 1 stores the CA key under
		// that same certificate, a mismatch that verifyKeyPair must report as false.
		for (int i = 0; i < 2; i++) {
			CertStore store = new CertStore();
			store.getInstance(CertStore.PFX, "storepw");
			store.sotreCertificate("user", keys[i], "storepw", TestPki.userCert());
			FileOutputStream out = new FileOutputStream(files[i]);
			out.write(store.write().toByteArray());
			out.close();
		}
		// The two trailing arguments are the store and key passwords, both "storepw" as written
		// above.
		assertTrue(new KeyStoreVerify(files[0].getPath(), "storepw", "storepw").verifyKeyPair());
		assertFalse(new KeyStoreVerify(files[1].getPath(), "storepw", "storepw").verifyKeyPair());
	}
}
