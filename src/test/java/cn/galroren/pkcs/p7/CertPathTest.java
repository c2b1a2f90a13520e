/*
 * Builds a small certificate chain with TestPki and checks how CertPathFactory, GalrorenCertPath
 * and V2GalrorenCertPath arrange it into entity, intermediate and root. The certificates are
 * linked only by issuer names, and the signing keys alternate between the two TestPki key pairs.
 */
package cn.galroren.pkcs.p7;

import static org.junit.Assert.assertEquals;

import cn.galroren.pkcs.TestPki;

import java.security.cert.X509Certificate;
import java.util.Arrays;

import org.junit.Test;

public class CertPathTest {

	@Test
	public void chainsAreOrderedAndClassified() throws Exception {
		X509Certificate root = TestPki.caCert();
		// Arguments read as subject, subject public key, issuer name and issuer's signing key, so
		// each subject name is the issuer name of the certificate below it.
		X509Certificate middle = TestPki.issue("CN=Sub CA", TestPki.USER_KEYS.getPublic(), "CN=Test CA",
				TestPki.CA_KEYS.getPrivate());
		X509Certificate lower = TestPki.issue("CN=Sub Sub CA", TestPki.CA_KEYS.getPublic(), "CN=Sub CA",
				TestPki.USER_KEYS.getPrivate());
		X509Certificate entity = TestPki.issue("CN=Entity", TestPki.USER_KEYS.getPublic(), "CN=Sub Sub CA",
				TestPki.CA_KEYS.getPrivate());

		// Given in entity, intermediate, root order, the path hands its certificates back in that
		// same order.
		assertEquals(Arrays.asList(entity, middle, root),
				CertPathFactory.certPath(entity, middle, root).getCertificates());

		X509Certificate shortEntity = TestPki.issue("CN=Entity", TestPki.USER_KEYS.getPublic(), "CN=Sub CA",
				TestPki.USER_KEYS.getPrivate());
		// The list starts with the root, yet the path puts shortEntity first, because its issuer
		// is "CN=Sub CA", whose own issuer is the root.
		GalrorenCertPath path = GalrorenCertPath.getInstance(Arrays.asList(root, shortEntity, middle));
		assertEquals(shortEntity, path.getEntityCert());
		assertEquals(middle, path.getCACert());
		assertEquals(root, path.getRootCert());
		assertEquals(Arrays.asList(shortEntity, middle, root), Arrays.asList(path.getCertificates()));

		V2GalrorenCertPath v2 = V2GalrorenCertPath.getInstance(Arrays.asList(middle, root, entity, lower));
		assertEquals(entity, v2.getEntityCert());
		assertEquals(root, v2.getRootCert());
		// With two intermediates the V2 path returns all of them as a list, from the one the root
		// issued down to the one that issued the entity.
		assertEquals(Arrays.asList(middle, lower), v2.getCACert());
	}
}
