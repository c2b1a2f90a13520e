/*
 * Builds two CRLs, numbered 1 and 2, for an intermediate CA. The second takes over the entries of
 * the first and adds one more. The test checks that the result is signed by the CA key and names
 * the CA's own subject as issuer.
 */
package cn.galroren.pkcs.crl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import cn.galroren.pkcs.TestPki;

import java.math.BigInteger;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.x509.CRLReason;
import org.junit.Test;

public class CRLFactoryTest {

	@Test
	public void intermediateCaSignsCrlUnderItsOwnName() throws Exception {
		// The CA that signs is an intermediate: its subject differs from its issuer.
		X509Certificate ca = TestPki.issue("CN=Sub CA", TestPki.USER_KEYS.getPublic(), "CN=Test CA",
				TestPki.CA_KEYS.getPrivate());
		Date now = new Date();
		// Next update is one day (86400000 ms) after this update.
		Date next = new Date(now.getTime() + 86400000L);
		CRLFactory first = new CRLFactory(ca, TestPki.USER_KEYS.getPrivate(), now, next, BigInteger.ONE);
		first.addRemoveCert(BigInteger.valueOf(11), CRLReason.keyCompromise, now);
		X509CRL crl1 = first.generate();

		CRLFactory second = new CRLFactory(ca, TestPki.USER_KEYS.getPrivate(), now, next, BigInteger.valueOf(2));
		// Entries of crl1, here serial 11, carry into the second list before serial 12 is added.
		second.addCrl(crl1);
		second.addRemoveCert(BigInteger.valueOf(12), CRLReason.superseded, now);
		X509CRL crl2 = second.generate();

		// The intermediate certificate holds USER_KEYS' public key, so a CRL signed with
		// USER_KEYS' private key verifies against it.
		crl2.verify(ca.getPublicKey());
		// The issuer must be the signer's subject "CN=Sub CA", not the name of that CA's own
		// issuer.
		assertEquals(ca.getSubjectX500Principal(), crl2.getIssuerX500Principal());
		assertNotNull(crl2.getRevokedCertificate(BigInteger.valueOf(11)));
		assertNotNull(crl2.getRevokedCertificate(BigInteger.valueOf(12)));
		// A serial never revoked has no entry.
		assertNull(crl2.getRevokedCertificate(BigInteger.valueOf(13)));
	}
}
