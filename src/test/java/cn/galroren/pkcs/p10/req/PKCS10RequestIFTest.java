/*
 * Exercises the request builders: PKCS10RequestSelfSign, which signs on build; PKCS10Request,
 * built from a CertModel and signed after build; and PKCS10RequestOtherSign, which takes a
 * signature made outside. Each result is parsed by PKCS10Reader from its Base64 string. Key usage
 * and extended key usage are decoded with BouncyCastle to show which values come from the model,
 * which from defaults and which from attributes the caller gave.
 */
package cn.galroren.pkcs.p10.req;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.galroren.pkcs.TestPki;
import cn.galroren.pkcs.crypto.Sign;
import cn.galroren.pkcs.p10.extention.CertModel;
import cn.galroren.pkcs.p10.extention.GalrorenPKCS10AttributeFactory;
import cn.galroren.pkcs.p10.extention.extend.DocHashData;
import cn.galroren.pkcs.p10.extention.extend.DocHashExtention;
import cn.galroren.pkcs.p10.read.PKCS10Reader;

import java.io.File;
import java.nio.file.Files;

import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.Attribute;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.Extensions;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.junit.Test;

public class PKCS10RequestIFTest {
	private static final X500Name DN = new X500Name("CN=Applicant, O=Example, C=CN");

	/**
	 * Wraps the reader's extension list so BouncyCastle's fromExtensions helpers can decode it.
	 */
	private static Extensions extensions(PKCS10Reader reader) {
		return new Extensions(reader.getExtensions().toArray(new Extension[0]));
	}

	@Test
	public void selfSignedRequestsWithAndWithoutDefaultKeyUsage() throws Exception {
		PKCS10RequestSelfSign plain = new PKCS10RequestSelfSign(DN, TestPki.USER_KEYS.getPublic(),
				TestPki.USER_KEYS.getPrivate()).built();
		PKCS10Reader reader = PKCS10Reader.getInstance(plain.getBase64String());
		assertTrue(reader.isVerify());
		// Without further settings the request is signed with SHA256withRSA.
		assertEquals(PKCSObjectIdentifiers.sha256WithRSAEncryption, reader.getSignAlgorithm().getAlgorithm());
		assertEquals(DN, reader.getDn());
		assertEquals(TestPki.USER_KEYS.getPublic(), reader.getPublicKey());
		// Without initExtension the request carries no extensions.
		assertTrue(reader.getExtensions().isEmpty());

		PKCS10RequestSelfSign withExt = new PKCS10RequestSelfSign(DN, TestPki.USER_KEYS.getPublic(),
				TestPki.USER_KEYS.getPrivate()).initExtension().built();
		reader = PKCS10Reader.getInstance(withExt.getBase64String());
		assertTrue(reader.isVerify());
		// The default model: key usage "2;4;11", extended key usage "2;20;4;3".
		assertTrue(KeyUsage.fromExtensions(extensions(reader)).hasUsages(
				KeyUsage.dataEncipherment | KeyUsage.digitalSignature | KeyUsage.nonRepudiation));
		ExtendedKeyUsage eku = ExtendedKeyUsage.fromExtensions(extensions(reader));
		// Four purposes, one per entry of the default model.
		assertEquals(4, eku.size());
		assertTrue(eku.hasKeyPurposeId(KeyPurposeId.id_kp_smartcardlogon));
	}

	@Test
	public void requestSignedAfterBuildWithModelOfGalrorenFactory() throws Exception {
		CertModel model = new CertModel();
		// Per the checks below, "4;8" gives digitalSignature and keyCertSign without
		// nonRepudiation, and "8" for extended key usage gives time stamping alone.
		model.setKeyUsage("4;8");
		model.setKeyUsageExtend("8");
		PKCS10Request req = new PKCS10Request(DN, TestPki.USER_KEYS.getPublic(), model);
		// Extensions are set up from the model before built, and sign comes after built.
		req.initExtension(new GalrorenPKCS10AttributeFactory());
		req.built();
		req.sign(TestPki.USER_KEYS.getPrivate());

		PKCS10Reader reader = PKCS10Reader.getInstance(req.getBase64String());
		assertTrue(reader.isVerify());
		KeyUsage usage = KeyUsage.fromExtensions(extensions(reader));
		assertTrue(usage.hasUsages(KeyUsage.digitalSignature | KeyUsage.keyCertSign));
		assertFalse(usage.hasUsages(KeyUsage.nonRepudiation));
		ExtendedKeyUsage eku = ExtendedKeyUsage.fromExtensions(extensions(reader));
		assertEquals(1, eku.size());
		assertTrue(eku.hasKeyPurposeId(KeyPurposeId.id_kp_timeStamping));
	}

	@Test
	public void extensionAddedToANewRequestWhoseModelSetsKeyUsageAlone() throws Exception {
		CertModel model = new CertModel();
		// Only key usage is set, so extended key usage falls back to the default.
		model.setKeyUsage("8");
		PKCS10Request req = new PKCS10Request(DN, TestPki.USER_KEYS.getPublic(), model);
		// An extension added before built is kept alongside the model's; the hash is 20 zero
		// bytes.
		req.addExtention(new DocHashExtention(new DocHashData(
				new AlgorithmIdentifier(OIWObjectIdentifiers.idSHA1, DERNull.INSTANCE), new byte[20])));
		req.built();
		req.sign(TestPki.USER_KEYS.getPrivate());

		Extensions extensions = extensions(PKCS10Reader.getInstance(req.getBase64String()));
		assertTrue(KeyUsage.fromExtensions(extensions).hasUsages(KeyUsage.keyCertSign));
		assertFalse(KeyUsage.fromExtensions(extensions).hasUsages(KeyUsage.digitalSignature));
		assertEquals(4, ExtendedKeyUsage.fromExtensions(extensions).size()); // the default's
		assertNotNull(extensions.getExtension(DocHashExtention.docHashInfo));
	}

	@Test
	public void writeReplacesALongerRequestInTheFile() throws Exception {
		File file = File.createTempFile("req", ".csr");
		file.deleteOnExit();
		PKCS10RequestSelfSign plain = new PKCS10RequestSelfSign(DN, TestPki.USER_KEYS.getPublic(),
				TestPki.USER_KEYS.getPrivate()).built();
		// The file first gets the longer request with extensions, then the shorter plain one over
		// it.
		new PKCS10RequestSelfSign(DN, TestPki.USER_KEYS.getPublic(), TestPki.USER_KEYS.getPrivate()).initExtension().built()
				.write(file.getPath());
		plain.write(file.getPath());
		// The file must hold exactly the plain request, so write leaves no bytes of the longer one
		// behind.
		assertEquals(plain.getBase64String(), new String(Files.readAllBytes(file.toPath()), "US-ASCII"));
	}

	@Test
	public void requestSignedOutsideTakesTheExternalSignature() throws Exception {
		PKCS10RequestOtherSign req = new PKCS10RequestOtherSign(DN, TestPki.USER_KEYS.getPublic());
		req.addExtension(new DocHashExtention(new DocHashData(
				new AlgorithmIdentifier(OIWObjectIdentifiers.idSHA1, DERNull.INSTANCE), new byte[20])));
		// instance builds the request without a signature, so it does not verify yet.
		req.instance();
		assertFalse(PKCS10Reader.getInstance(req.getBase64String()).isVerify());

		byte[] signature = Sign.sign("SHA1withRSA", TestPki.USER_KEYS.getPrivate(), req.getSignData());
		PKCS10Reader reader = PKCS10Reader.getInstance(req.addSignature("SHA1withRSA", signature).getBase64String());
		assertTrue(reader.isVerify());
		// The recorded algorithm is the name passed to addSignature.
		assertEquals(PKCSObjectIdentifiers.sha1WithRSAEncryption, reader.getSignAlgorithm().getAlgorithm());
		assertNotNull(extensions(reader).getExtension(DocHashExtention.docHashInfo));
		// Key usage is present though only the document hash was added.
		assertNotNull(extensions(reader).getExtension(Extension.keyUsage));
	}

	@Test
	public void requestSignedOutsideKeepsTheAttributesItWasGiven() throws Exception {
		Extensions given = new Extensions(new Extension(Extension.keyUsage, true, new KeyUsage(KeyUsage.keyCertSign).getEncoded()));
		// Attributes given to the constructor, here an extension request with critical
		// keyCertSign, are used as they stand.
		PKCS10RequestOtherSign req = new PKCS10RequestOtherSign(DN, TestPki.USER_KEYS.getPublic(),
				new DERSet(new Attribute(PKCSObjectIdentifiers.pkcs_9_at_extensionRequest, new DERSet(given)))).instance();
		byte[] signature = Sign.sign("SHA1withRSA", TestPki.USER_KEYS.getPrivate(), req.getSignData());
		PKCS10Reader reader = PKCS10Reader.getInstance(req.addSignature("SHA1withRSA", signature).getBase64String());
		assertTrue(reader.isVerify());
		// The extensions read back equal exactly those given, so no defaults are added.
		assertEquals(given, extensions(reader));
	}
}
