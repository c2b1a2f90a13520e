/*
 * Builds PFX data with PKCS12Maker from a private key, a friendly name, a password and a
 * certificate chain. The data is loaded with the standard PKCS12 KeyStore to find the key entry,
 * its alias and its chain. The first test also passes an output stream and checks that it receives
 * the same bytes as getPfxOutBytes.
 */
package cn.galroren.pkcs.p12;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.galroren.pkcs.TestPki;

import java.io.ByteArrayOutputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Collections;

import org.junit.Test;

public class PKCS12MakerTest {

	/**
	 * Loads the maker's output with the password every test uses.
	 */
	private static KeyStore load(PKCS12Maker maker) throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		ks.load(maker.openInputStream(), "pfxpw".toCharArray());
		return ks;
	}

	@Test
	public void pfxHoldsKeyWithItsChain() throws Exception {
		X509Certificate ca = TestPki.caCert();
		X509Certificate user = TestPki.userCert();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The chain is passed CA first.
		PKCS12Maker maker = new PKCS12Maker(TestPki.USER_KEYS.getPrivate(), "alice", "pfxpw",
				new Certificate[] { ca, user }, out);
		assertArrayEquals(maker.getPfxOutBytes(), out.toByteArray());

		KeyStore ks = load(maker);
		String alias = null;
		// Scans for the key entry; if several existed, the last one found would win.
		for (String a : Collections.list(ks.aliases())) {
			if (ks.isKeyEntry(a)) {
				alias = a;
			}
		}
		// The alias is the given name followed by "'s key".
		assertEquals("alice's key", alias);
		assertArrayEquals(TestPki.USER_KEYS.getPrivate().getEncoded(), ks.getKey(alias, "pfxpw".toCharArray()).getEncoded());
		// Read back, the chain starts with the user certificate and then the CA, the reverse of
		// the order given.
		assertEquals(user, ks.getCertificateChain(alias)[0]);
		assertEquals(ca, ks.getCertificateChain(alias)[1]);
	}

	@Test
	public void pfxOfLoneSelfSignedCertificateHoldsItsKey() throws Exception {
		// No name is given, and the chain is one self-signed certificate.
		PKCS12Maker maker = new PKCS12Maker(TestPki.CA_KEYS.getPrivate(), null, "pfxpw",
				new Certificate[] { TestPki.caCert() });
		KeyStore ks = load(maker);
		// The first alias is expected to be the key entry.
		String alias = ks.aliases().nextElement();
		assertTrue(ks.isKeyEntry(alias));
		assertNotNull(ks.getKey(alias, "pfxpw".toCharArray()));
	}
}
