/*
 * Checks the package's small helpers: provider registration by PKCS.init, conversion of keys and
 * certificates to and from bytes, export of a certificate with its key to PKCS12, JKS and CER
 * form, and the Random string generators. Keys and certificates come from TestPki. Each keystore
 * export is proved by loading it back through the standard KeyStore API.
 */
package cn.galroren.pkcs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.util.encoders.Base64;
import org.junit.Test;

public class PkcsToolsTest {

	@Test
	public void initRegistersBouncyCastle() {
		PKCS.init();
		assertNotNull(Security.getProvider("BC"));
	}

	@Test
	public void keysAndCertificateConvertFromBytes() throws Exception {
		X509Certificate cert = TestPki.userCert();
		// The public key round trip uses the raw X.509 encoding. privateKeytoByte and
		// publicKeytoByte return Base64 text, which must be decoded before comparing or before
		// bytetoPrivateKey can take it.
		assertEquals(TestPki.USER_KEYS.getPublic(), KeyTypeChange.bytetoPublicKey(TestPki.USER_KEYS.getPublic().getEncoded()));
		assertArrayEquals(TestPki.USER_KEYS.getPrivate().getEncoded(),
				KeyTypeChange.bytetoPrivateKey(Base64.decode(KeyTypeChange.privateKeytoByte(TestPki.USER_KEYS.getPrivate()))).getEncoded());
		assertArrayEquals(TestPki.USER_KEYS.getPublic().getEncoded(), Base64.decode(KeyTypeChange.publicKeytoByte(TestPki.USER_KEYS.getPublic())));
		assertEquals(cert, KeyTypeChange.bytetoCertificate(cert.getEncoded()));
	}

	@Test
	public void certificateExportsToPfxJksAndCer() throws Exception {
		X509Certificate cert = TestPki.userCert();
		// BC's PKCS#12 store protects the key with the store password, so both are the same here.
		for (String type : new String[] { "PKCS12", "JKS" }) {
			// The type string picks the writer and is also given to KeyStore.getInstance, so each
			// store is read by a loader of its own kind.
			byte[] store = ("JKS".equals(type)
					? CertTypeChange.certToJKS("storepw", "storepw", cert, TestPki.USER_KEYS.getPrivate(), "user")
					: CertTypeChange.certToPfx("storepw", "storepw", cert, TestPki.USER_KEYS.getPrivate(), "user")).toByteArray();
			KeyStore ks = KeyStore.getInstance(type);
			ks.load(new ByteArrayInputStream(store), "storepw".toCharArray());
			assertEquals(type, cert, ks.getCertificate("user"));
			// Only the key algorithm is compared, so the check holds whatever key class the store
			// returns; the type is the assertion message, telling the failing store apart.
			assertEquals(type, TestPki.USER_KEYS.getPrivate().getAlgorithm(), ks.getKey("user", "storepw".toCharArray()).getAlgorithm());
		}
		// The CER form must be exactly the certificate's DER encoding.
		assertArrayEquals(cert.getEncoded(), CertTypeChange.certToCer(cert).toByteArray());
	}

	@Test
	@SuppressWarnings("deprecation")
	public void randomStringsHaveLengthAndAlphabet() {
		// Each pattern fixes both length and alphabet.
		assertTrue(Random.random(20).matches("[0-9]{20}"));
		assertTrue(Random.maxStringWithNumber(12).matches("[A-Z0-9]{12}"));
		assertTrue(Random.stringWithNumber(6).matches("[a-zA-Z0-9]{6}"));
		String withYear = Random.numWithYear(8);
		assertEquals(8, withYear.length());
		// Date.getYear returns the year minus 1900, hence the suppressed deprecation warning; the
		// 8-character string must begin with that number.
		assertTrue(withYear.startsWith(String.valueOf(new Date().getYear())));
	}
}
