/*
 * Issues a self-signed CA certificate and a user certificate through TestPki.issue, each with
 * extensions from ExtensionModlFactory, then checks signatures, names and the decoded extension
 * values. The user's authority key identifier is computed from the CA certificate, so the CA must
 * be issued first.
 */
package cn.galroren.pkcs.cert;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.galroren.pkcs.TestPki;

import java.security.cert.X509Certificate;
import java.util.Arrays;

import org.bouncycastle.asn1.x509.AuthorityKeyIdentifier;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.SubjectKeyIdentifier;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.junit.Test;

public class X509V3CertFactoryTest {

	@Test
	public void caIssuesCertificateWithModelExtensions() throws Exception {
		X509Certificate ca = TestPki.issue("CN=Test CA", TestPki.CA_KEYS.getPublic(), "CN=Test CA",
				TestPki.CA_KEYS.getPrivate(), ExtensionModlFactory.getBasicConstraints(true),
				ExtensionModlFactory.getCACertKeyUsageExtension(),
				ExtensionModlFactory.getSubjectKeyIdentifier(TestPki.CA_KEYS.getPublic()));
		X509Certificate user = TestPki.issue("CN=Test User", TestPki.USER_KEYS.getPublic(), "CN=Test CA",
				TestPki.CA_KEYS.getPrivate(), ExtensionModlFactory.getBasicConstraints(false),
				ExtensionModlFactory.getAuthorityKeyIdentifier(ca),
				ExtensionModlFactory.getServerCertExtendKeyUsage());

		// Both are signed with CA_KEYS, so both verify with the CA public key.
		ca.verify(TestPki.CA_KEYS.getPublic());
		user.verify(TestPki.CA_KEYS.getPublic());
		assertEquals(ca.getSubjectX500Principal(), user.getIssuerX500Principal());
		// getBasicConstraints returns the path length for a CA and -1 otherwise, so
		// getBasicConstraints(true) must yield path length 2.
		assertEquals(2, ca.getBasicConstraints());
		assertEquals(-1, user.getBasicConstraints());
		assertTrue(ca.getKeyUsage()[5]); // keyCertSign
		assertTrue(user.getExtendedKeyUsage().containsAll(Arrays.asList(KeyPurposeId.id_kp_serverAuth.getId(),
				KeyPurposeId.id_kp_clientAuth.getId(), KeyPurposeId.id_kp_emailProtection.getId())));
		byte[] ski = SubjectKeyIdentifier.fromExtensions(new JcaX509CertificateHolder(ca).getExtensions()).getKeyIdentifier();
		// 20 bytes is the length of a SHA-1 digest.
		assertEquals(20, ski.length);
		// The user's authority key identifier must equal the CA's subject key identifier; this
		// links the two certificates.
		assertArrayEquals(ski, AuthorityKeyIdentifier
				.fromExtensions(new JcaX509CertificateHolder(user).getExtensions()).getKeyIdentifier());
		// The server extended key usage extension must be marked critical.
		assertTrue(user.getCriticalExtensionOIDs().contains(Extension.extendedKeyUsage.getId()));
	}
}
