/*
 * Round-trips JksStore and PfxStore through their serialized bytes and checks the result with the
 * standard KeyStore loader. The second test builds a JKS file with BuiltKeyStoreFromPemKey from a
 * password-encrypted PEM private key and a DER certificate file. It also shows that a key which
 * does not match the certificate produces no output file.
 */
package cn.galroren.pkcs.x509.keystore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import cn.galroren.pkcs.TestPki;
import cn.galroren.pkcs.pem.PemPrivateKey;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.X509Certificate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class KeyStoresTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void storesReloadAndWriteAgain() throws Exception {
		X509Certificate cert = TestPki.userCert();
		JksStore jks = new JksStore("storepw");
		jks.sotreCertificate("user", TestPki.USER_KEYS.getPrivate(), "keypw", cert);
		// The store is serialized, loaded into a new JksStore, serialized again and only then read
		// by java.security.KeyStore, so both the reading and the writing side of JksStore are
		// exercised.
		JksStore reloaded = new JksStore(jks.write().toByteArray(), "storepw");
		KeyStore again = KeyStore.getInstance("JKS");
		again.load(new ByteArrayInputStream(reloaded.write().toByteArray()), "storepw".toCharArray());
		assertEquals(cert, again.getCertificate("user"));

		PfxStore pfx = new PfxStore("storepw");
		// In the PKCS12 store the key is saved under the store password, unlike the separate key
		// password used for the JKS entry above.
		pfx.sotreCertificate("user", TestPki.USER_KEYS.getPrivate(), "storepw", cert);
		KeyStore p12 = KeyStore.getInstance("PKCS12");
		p12.load(new ByteArrayInputStream(pfx.write().toByteArray()), "storepw".toCharArray());
		assertEquals(cert, p12.getCertificate("user"));
	}

	@Test
	public void keyStoreIsBuiltFromPemKeyOnlyWhenKeyMatchesCertificate() throws Exception {
		X509Certificate cert = TestPki.userCert();
		String pem = new File(tmp.getRoot(), "user.pem").getPath();
		String cer = new File(tmp.getRoot(), "user.cer").getPath();
		File ks = new File(tmp.getRoot(), "user.keystore");
		PemPrivateKey.doPEMPrivateKey(TestPki.USER_KEYS.getPrivate(), "abc123", pem);
		FileOutputStream out = new FileOutputStream(cer);
		// getEncoded returns DER bytes, so the .cer file is binary rather than PEM text.
		out.write(cert.getEncoded());
		out.close();

		// The arguments are alias, store password, PEM key path, PEM password, output path and
		// certificate path; the key is then read back with the store password, which must
		// therefore also protect the entry.
		new BuiltKeyStoreFromPemKey().genegrate("user", "storepw", pem, "abc123", ks.getPath(), cer);
		KeyStore store = KeyStore.getInstance("JKS");
		InputStream in = new FileInputStream(ks);
		store.load(in, "storepw".toCharArray());
		in.close();
		// Comparing the encoded bytes shows that the key decrypted from the PEM file reached the
		// store unchanged.
		assertArrayEquals(TestPki.USER_KEYS.getPrivate().getEncoded(),
				store.getKey("user", "storepw".toCharArray()).getEncoded());

		File other = new File(tmp.getRoot(), "other.keystore");
		// Overwrites the same PEM path with the CA's private key, which does not pair with the
		// user certificate, so genegrate must not create the output file.
		PemPrivateKey.doPEMPrivateKey(TestPki.CA_KEYS.getPrivate(), "abc123", pem);
		new BuiltKeyStoreFromPemKey().genegrate("user", "storepw", pem, "abc123", other.getPath(), cer);
		assertFalse(other.exists());
	}
}
