/*
 * Writes a certificate file and a JKS keystore to a temporary folder and reads them back with
 * CertReadFactory: certificate, chain, public key, and a private key proved by a signature. The
 * second test aims the writers at a path whose parent folder does not exist and expects each to
 * throw IllegalStateException.
 */
package cn.galroren.pkcs.cert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import cn.galroren.mobilesign.pdf.verify.BksStore;
import cn.galroren.pkcs.TestPki;
import cn.galroren.pkcs.pem.PemPrivateKey;
import cn.galroren.pkcs.x509.keystore.JksStore;

import java.io.File;
import java.security.Signature;
import java.security.cert.X509Certificate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CertReadFactoryTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void readsCertificateChainAndKeysFromFiles() throws Exception {
		X509Certificate cert = TestPki.userCert();
		String certPath = new File(tmp.getRoot(), "user.cer").getPath();
		String ksPath = new File(tmp.getRoot(), "user.keystore").getPath();
		CertReadFactory.outPutByte(certPath, cert.getEncoded());
		JksStore jks = new JksStore("secret");
		// The key entry goes under alias "user" with the store's own password, which is what the
		// reader gets below.
		jks.sotreCertificate("user", TestPki.USER_KEYS.getPrivate(), "secret", cert);
		jks.write(ksPath);

		// Arguments: keystore path, certificate file path, alias, password.
		CertReadFactory reader = new CertReadFactory(ksPath, certPath, "user", "secret");
		assertEquals(cert, reader.getCertificate());
		assertEquals(cert, reader.getCertificates()[0]);
		assertEquals(TestPki.USER_KEYS.getPublic(), reader.getPublicKey());
		byte[] data = "data".getBytes("UTF-8");
		// A signature from sign with "RSA" verifies as SHA1withRSA, so this verifier must use that
		// algorithm.
		Signature verifier = Signature.getInstance("SHA1withRSA");
		verifier.initVerify(reader.getPublicKey());
		verifier.update(data);
		assertTrue(verifier.verify(CertReadFactory.sign("RSA", data, reader.getPrivateKey())));
		// An empty certificate path gives null rather than an exception, for getKey and for the
		// static getCertificate alike.
		assertNull(new CertReadFactory(ksPath, "", "user", "secret").getKey());
		assertNull(CertReadFactory.getCertificate(""));
	}

	@Test
	public void filesThatCannotBeWrittenFailAloud() throws Exception {
		// "no-such-folder" is never created, so writing under it fails.
		String missing = new File(tmp.getRoot(), "no-such-folder/out").getPath();
		assertThrows(IllegalStateException.class, () -> CertReadFactory.outPutX509Certificate(missing, TestPki.userCert()));
		assertThrows(IllegalStateException.class, () -> PemPrivateKey.doPEMPrivateKey(TestPki.USER_KEYS.getPrivate(), "abc123", missing));
		assertThrows(IllegalStateException.class, () -> new BksStore("storepw").write(missing));
	}
}
