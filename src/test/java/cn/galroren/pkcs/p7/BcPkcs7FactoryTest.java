/*
 * Signs content with BcPkcs7Factory and checks that verification passes only for the same bytes
 * that were signed, with the content handed to the verifier separately from the signature. The
 * signer first comes from an in-memory JKS key store loaded into X509CertSigner, then from a
 * keystore file written by JksStore into the temporary folder.
 */
package cn.galroren.pkcs.p7;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.galroren.pkcs.TestPki;
import cn.galroren.pkcs.cert.X509CertSigner;
import cn.galroren.pkcs.x509.keystore.JksStore;

import java.io.File;
import java.security.KeyStore;
import java.security.cert.Certificate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BcPkcs7FactoryTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void detachedSignatureVerifiesOnlyForItsContent() throws Exception {
		// As test/Pkcs7Test does it: key store -> X509CertSigner -> sign -> verify with the content.
		KeyStore ks = KeyStore.getInstance("JKS");
		// A null stream and null password create an empty key store that entries can then be added
		// to.
		ks.load(null, null);
		ks.setKeyEntry("tsa", TestPki.USER_KEYS.getPrivate(), "pw".toCharArray(),
				new Certificate[] { TestPki.userCert(), TestPki.caCert() });
		X509CertSigner signer = new X509CertSigner("SHA1WithRSAEncryption").load(ks, "pw");
		byte[] p7 = BcPkcs7Factory.initSigner(signer).sign("Hello word!".getBytes("UTF-8"));

		assertTrue(BcPkcs7Factory.initVerifer("Hello word!".getBytes("UTF-8"), p7).verify());
		// A verifier built with different content must return false, so the check depends on the
		// content and not only on the signature's own structure.
		assertFalse(BcPkcs7Factory.initVerifer("Hello world".getBytes("UTF-8"), p7).verify());

		String path = new File(tmp.getRoot(), "signer.keystore").getPath();
		JksStore jks = new JksStore("pw");
		jks.sotreCertificate("signer", TestPki.USER_KEYS.getPrivate(), "pw", TestPki.userCert());
		jks.write(path);
		// Both passwords are "pw", the store and key passwords JksStore was given, and this time
		// the entry holds only the user certificate, not the CA.
		p7 = BcPkcs7Factory.initSigner(path, "pw", "pw").sign(new byte[] { 1, 2, 3 });
		assertTrue(BcPkcs7Factory.initVerifer(new byte[] { 1, 2, 3 }, p7).verify());
	}
}
