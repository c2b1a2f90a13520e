/*
 * Builds PKCS#10 requests with the library's request classes and reads them back with
 * PKCS10Reader, PKCS10AttributesSupport and the certificate extension readers. Requests travel as
 * the Base64 string from getBase64String. The last test plays both sides: a request carrying every
 * custom extension is signed outside the request object, a CA copies its extensions into a
 * certificate, and each value is decoded from that certificate. The getInstance methods differ in
 * what they take: a whole encoded Extension, the extnValue octet string, its inner bytes, or the
 * parsed value.
 */
package cn.galroren.pkcs.p10.read;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.galroren.pkcs.TestPki;
import cn.galroren.pkcs.cert.X509Signer;
import cn.galroren.pkcs.cert.X509V3CertBean;
import cn.galroren.pkcs.cert.X509V3CertFactory;
import cn.galroren.pkcs.crypto.Sign;
import cn.galroren.pkcs.digests.BouncyCastleDigest;
import cn.galroren.pkcs.p10.extention.ColorCertExtention;
import cn.galroren.pkcs.p10.extention.extend.BiometricExtention;
import cn.galroren.pkcs.p10.extention.extend.DocHashData;
import cn.galroren.pkcs.p10.extention.extend.DocHashExtention;
import cn.galroren.pkcs.p10.extention.extend.HandWriteCryptoData;
import cn.galroren.pkcs.p10.extention.extend.HandWriteCryptoExtention;
import cn.galroren.pkcs.p10.extention.extend.OneTimeCertData;
import cn.galroren.pkcs.p10.extention.extend.OneTimeExtention;
import cn.galroren.pkcs.p10.extention.extend.PerSignPhotoData;
import cn.galroren.pkcs.p10.extention.extend.PerSignViedoData;
import cn.galroren.pkcs.p10.extention.extend.SignPhotoData;
import cn.galroren.pkcs.p10.extention.extend.SignPhotoExtention;
import cn.galroren.pkcs.p10.extention.extend.SignVideoExtention;
import cn.galroren.pkcs.p10.extention.extend.SignViedoData;
import cn.galroren.pkcs.p10.extention.extend.TypeOfOneTimeExtendData;
import cn.galroren.pkcs.p10.req.PKCS10RequestOtherSign;
import cn.galroren.pkcs.p10.req.PKCS10RequestSelfSign;

import java.math.BigInteger;
import java.util.Date;

import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.qualified.BiometricData;
import org.bouncycastle.asn1.x509.qualified.TypeOfBiometricData;
import org.bouncycastle.cert.X509CertificateHolder;
import org.junit.Test;

public class PKCS10ReaderTest {
	/**
	 * Subject name shared by every request here.
	 */
	private static final X500Name DN = new X500Name("CN=Signer, C=CN");
	/**
	 * Used both to hash and to give the algorithm identifiers inside the extensions.
	 */
	private static final BouncyCastleDigest SHA1 = new BouncyCastleDigest("SHA1");

	@Test
	public void attributesAndExtensionsOfARequestAreFoundByOid() throws Exception {
		// The 20-byte SHA-1 hash of a fixed text serves as the document hash throughout.
		byte[] hash = SHA1.getMessageDigest().digest("document".getBytes("UTF-8"));
		PKCS10RequestSelfSign req = new PKCS10RequestSelfSign(DN, TestPki.USER_KEYS.getPublic(),
				TestPki.USER_KEYS.getPrivate())
				.addExtension(new DocHashExtention(new DocHashData(SHA1.getAlgorithmIdentifier(), hash))).built();
		// Attributes come from the request parsed out of its own Base64 string.
		PKCS10AttributesSupport attributes = new PKCS10AttributesSupport(
				PKCS10Reader.getInstance(req.getBase64String()).getAttributes());
		// A request with extensions carries the extension request attribute, but neither OS
		// version nor client information.
		assertTrue(attributes.hasCertificateExtensions());
		assertFalse(attributes.hasOSVersion());
		assertFalse(attributes.hasClientInformation());

		CertificateExtentionReader reader = new CertificateExtentionReader(attributes.getCertificateExtensions());
		assertTrue(reader.hasCertificateExt(DocHashExtention.docHashInfo));
		assertFalse(reader.hasCertificateExt(SignPhotoExtention.signPhotoInfo));
		assertArrayEquals(hash, DocHashData.getInstance(reader.getCertExtenValue(DocHashExtention.docHashInfo))
				.getPdfDataHash());
		// Key usage is present and critical although only the document hash was added, so it comes
		// along with an added extension.
		assertTrue(reader.getCertExten(Extension.keyUsage).isCritical());
		assertFalse(reader.getCertExten(DocHashExtention.docHashInfo).isCritical());
		// Three in all: the document hash, key usage and one more added along with them.
		assertEquals(3, reader.getCertExtentions().size());
	}

	@Test
	public void standardExtensionValueOfARequestIsFoundByOid() throws Exception {
		PKCS10Reader csr = PKCS10Reader.getInstance(new PKCS10RequestSelfSign(DN, TestPki.USER_KEYS.getPublic(),
				TestPki.USER_KEYS.getPrivate()).initExtension().built().getBase64String());
		CertificateExtentionReader reader = new CertificateExtentionReader(
				new PKCS10AttributesSupport(csr.getAttributes()).getCertificateExtensions());
		// With initExtension the first extension is key usage, and both reader classes must return
		// its value unchanged.
		assertEquals(csr.getExtensions().get(0).getExtnValue(), reader.getCertExtenValue(Extension.keyUsage));
		assertEquals(csr.getExtensions().get(0).getExtnValue(), new CertificateExtentionReaderT(
				new PKCS10AttributesSupport(csr.getAttributes()).getCertificateExtensions()).getCertExtenValue(Extension.keyUsage));
	}

	@Test
	public void requestWithWindowsLineEndingsIsRead() throws Exception {
		String pem = new PKCS10RequestSelfSign(DN, TestPki.USER_KEYS.getPublic(), TestPki.USER_KEYS.getPrivate()).built()
				.getBase64String();
		// Turning line breaks into CRLF must not change what is read, here the subject name.
		assertEquals(DN, PKCS10Reader.getInstance(pem.replace("\n", "\r\n")).getDn());
	}

	@Test
	public void customExtensionsOfARequestReadBackFromTheIssuedCertificate() throws Exception {
		byte[] hash = SHA1.getMessageDigest().digest("document".getBytes("UTF-8"));
		// This request class holds no private key; it is signed later from getSignData.
		PKCS10RequestOtherSign req = new PKCS10RequestOtherSign(DN, TestPki.USER_KEYS.getPublic());
		// Two photos are added in order, so index 1 below is the jpg one.
		req.addExtension(new SignPhotoExtention(new SignPhotoData().addPhotoData(new PerSignPhotoData(new byte[] { 1, 2 }, "png"))
				.addPhotoData(new PerSignPhotoData(new byte[] { 3 }, "jpg"))));
		req.addExtension(new SignVideoExtention(new SignViedoData().addViedoData(new PerSignViedoData(new byte[] { 4 }, "mp4"))));
		req.addExtension(new DocHashExtention(new DocHashData(SHA1.getAlgorithmIdentifier(), hash)));
		req.addExtension(new HandWriteCryptoExtention(new HandWriteCryptoData(SHA1.getAlgorithmIdentifier(), "RSA", hash)));
		req.addExtension(new OneTimeExtention(new OneTimeCertData(new TypeOfOneTimeExtendData(TypeOfOneTimeExtendData.SIGN_DOC),
				SHA1.getAlgorithmIdentifier(), new DEROctetString(hash), new DEROctetString(hash), new DEROctetString(hash),
				new DEROctetString(hash), new DEROctetString(hash), new DERIA5String("https://example.org/evidence"))));
		req.addExtension(new BiometricExtention(new BiometricData(new TypeOfBiometricData(TypeOfBiometricData.HANDWRITTEN_SIGNATURE),
				SHA1.getAlgorithmIdentifier(), new DEROctetString(hash))));
		req.addExtension(new ColorCertExtention(new byte[] { 9, 8, 7 }));
		// instance builds the unsigned request, getSignData gives the bytes to sign, and
		// addSignature attaches the result; the name passed must match the algorithm used to sign.
		req.instance().addSignature("SHA1withRSA", Sign.sign("SHA1withRSA", TestPki.USER_KEYS.getPrivate(), req.getSignData()));

		// The CA side: the request's extensions go into the certificate.
		PKCS10Reader csr = PKCS10Reader.getInstance(req.getBase64String());
		// The attached signature must verify against the public key inside the request.
		assertTrue(csr.isVerify());
		X509V3CertBean bean = new X509V3CertBean();
		bean.setSubject(csr.getDn());
		bean.setSubPublicKey(csr.getPublicKey());
		bean.setIssuer(new X500Name("CN=Test CA"));
		bean.setSerial(BigInteger.TEN);
		bean.setNotBefore(new Date());
		bean.setNotAfter(new Date(System.currentTimeMillis() + 86400000L));
		// Every request extension, custom ones included, goes into the certificate.
		bean.getExts().addAll(csr.getExtensions());
		X509V3CertFactory factory = new X509V3CertFactory(bean, new X509Signer("SHA256withRSA").getSigner(TestPki.CA_KEYS.getPrivate()));
		// The result of built is re-encoded as a holder so the extensions can be read by OID.
		X509CertificateHolder cert = new X509CertificateHolder(factory.built().getEncoded());

		// Read back as the verifying side does.
		SignPhotoData photos = SignPhotoExtention.getInstance(cert.getExtension(SignPhotoExtention.signPhotoInfo).getEncoded()).getSignPhotoData();
		assertEquals(2, photos.getPhotos().size());
		PerSignPhotoData second = PerSignPhotoData.getInstance(photos.getPhotos().get(1));
		assertArrayEquals(new byte[] { 3 }, second.getImageData().getOctets());
		assertEquals("jpg", second.getImageType());
		SignViedoData videos = SignVideoExtention.getInstance(cert.getExtension(SignVideoExtention.signViedoInfo).getEncoded()).getSignVideoData();
		assertEquals("mp4", PerSignViedoData.getInstance(videos.getViedos().get(0)).getImageType());
		// DocHashExtention and HandWriteCryptoExtention instead take the extnValue octet string.
		assertArrayEquals(hash, DocHashExtention.getInstance(cert.getExtension(DocHashExtention.docHashInfo).getExtnValue())
				.getDochashData().getPdfDataHash());
		HandWriteCryptoData handWrite = HandWriteCryptoExtention.getInstance(
				cert.getExtension(HandWriteCryptoExtention.handWriteCryptoInfo).getExtnValue()).getHandWriteCryptoData();
		// The algorithm is stored as the octets of its ASCII name.
		assertEquals("RSA", new String(handWrite.getCryptoAlgorithm().getOctets(), "US-ASCII"));
		assertArrayEquals(hash, handWrite.getCryptoValue());
		// OneTimeCertData is parsed from the bytes inside the octet string.
		OneTimeCertData oneTime = OneTimeCertData.getInstance(ASN1Primitive.fromByteArray(
				cert.getExtension(OneTimeExtention.oneTimeCerInfo).getExtnValue().getOctets()));
		assertEquals(TypeOfOneTimeExtendData.SIGN_DOC, oneTime.getTypeOfBiometricData().getPredefinedBiometricType());
		assertEquals("https://example.org/evidence", oneTime.getSourceDataUri().getString());
		// BiometricData is read from the extension's parsed value.
		BiometricData biometric = BiometricData.getInstance(cert.getExtension(BiometricExtention.biometricInfo).getParsedValue());
		assertArrayEquals(hash, biometric.getBiometricDataHash().getOctets());
		// The colour extension keeps its bytes as the raw extension value.
		assertArrayEquals(new byte[] { 9, 8, 7 }, cert.getExtension(ColorCertExtention.colorCertExtention).getExtnValue().getOctets());
		// Key usage reaches the certificate and stays critical, though the request only added
		// custom extensions.
		assertTrue(cert.getExtension(Extension.keyUsage).isCritical());
	}
}
