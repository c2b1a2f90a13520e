/*
 * Creates a CRL from an issuer name and a fresh 2048-bit key, revokes one serial, then checks the
 * signature, issuer and entries of the returned X509CRLHolder. The issuer is given as an X500Name
 * rather than as a certificate.
 */
package cn.galroren.pkcs.crl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.galroren.pkcs.x509.tools.RSAKeyFactory;

import java.math.BigInteger;
import java.security.KeyPair;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.cert.X509CRLHolder;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.junit.Test;

public class CertRemoveListFactoryTest {

	@Test
	public void signedCrlListsTheRevokedSerial() throws Throwable {
		KeyPair ca = RSAKeyFactory.getKeyPair(2048);
		Date now = new Date();
		// CRL number 7, valid for one day from now.
		CertRemoveListFactory factory = new CertRemoveListFactory(new X500Name("CN=Test CA"),
				ca.getPrivate(), now, new Date(now.getTime() + 86400000L), BigInteger.valueOf(7));
		factory.addRemoveCert(BigInteger.valueOf(1234), CRLReason.keyCompromise, now);

		X509CRLHolder crl = factory.genegrate();

		// Verified with the public half of the same freshly made pair.
		assertTrue(crl.isSignatureValid(new JcaContentVerifierProviderBuilder().build(ca.getPublic())));
		assertEquals(new X500Name("CN=Test CA"), crl.getIssuer());
		assertNotNull(crl.getRevokedCertificate(BigInteger.valueOf(1234)));
		// The neighbouring serial must be absent, so only the revoked one is listed.
		assertNull(crl.getRevokedCertificate(BigInteger.valueOf(1235)));
	}
}
