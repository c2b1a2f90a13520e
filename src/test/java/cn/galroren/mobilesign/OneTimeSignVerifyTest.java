/*
 * Signs a PDF with a one-time certificate and optionally a timestamp, with a CAServer and a
 * TSAServer started on loopback, and reads the result back through OneTimePdfVerifier. sign joins
 * an OneTimeSignData (seal image, rectangle, page, and PDF bytes or a path), a fresh
 * BCRSASecurityFactory key, a one-time certificate client for caUrl and a TSA client that may be
 * null. Some tests change a byte of the page text or the timestamp imprint, sign from a file path,
 * or make an ordinary iText signature, then check what the verifier or HandWriteAnalysiser
 * reports. pdf and image build all inputs in memory.
 */
package cn.galroren.mobilesign;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.galroren.mobilesign.cert.OneTimeCertFactory;
import cn.galroren.mobilesign.cert.SpecialExtHandler;
import cn.galroren.mobilesign.client.GalrorenNormalCertClient;
import cn.galroren.mobilesign.client.GalrorenOneTimeCertClient;
import cn.galroren.mobilesign.itext.GalrorenExteranlSignature;
import cn.galroren.mobilesign.itext.GalrorenTSAClient;
import cn.galroren.mobilesign.pdf.sign.AbstractPdfSigner;
import cn.galroren.mobilesign.pdf.sign.OneTimeSignFactory;
import cn.galroren.mobilesign.pdf.sign.data.OneTimeSignData;
import cn.galroren.mobilesign.pdf.verify.OneTimePdfVerifier;
import cn.galroren.mobilesign.pdf.verify.data.HandWriteAnalysiser;
import cn.galroren.mobilesign.pdf.verify.data.VerifiedData;
import cn.galroren.mobilesign.security.BCRSASecurityFactory;
import cn.galroren.pkcs.p10.extention.extend.DocHashExtention;
import cn.galroren.stub.ca.CAServer;
import cn.galroren.stub.tsa.TSAServer;

import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.AcroFields;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;
import com.itextpdf.text.pdf.PdfStream;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.security.BouncyCastleDigest;
import com.itextpdf.text.pdf.security.MakeSignature;
import com.itextpdf.text.pdf.security.MakeSignature.CryptoStandard;
import com.itextpdf.text.pdf.security.PdfPKCS7;
import com.itextpdf.text.pdf.security.TSAClient;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;

import javax.imageio.ImageIO;

import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Signs a PDF made here with a one-time certificate from the CA stand-in and a timestamp from the
 * TSA stand-in, then verifies it against the built-in trust store.
 */
public class OneTimeSignVerifyTest {

	/**
	 * changedContentIsReportedModified looks for the end of this text in the raw signed bytes.
	 */
	private static final String TEXT = "One-time signature test page";

	private static CAServer ca;
	private static TSAServer tsa;
	private static String caUrl;
	private static String tsaUrl;

	@BeforeClass
	public static void startHosts() throws Exception {
		ca = new CAServer(new File("stubs/ca"), 0);
		// caUrl adds the API path to the base URL, while tsaUrl is used exactly as start returns
		// it.
		caUrl = ca.start() + "/cloudsign-ca/api";
		tsa = new TSAServer(0);
		tsaUrl = tsa.start();
	}

	@AfterClass
	public static void stopHosts() {
		ca.stop();
		tsa.stop();
	}

	@Test
	public void signedPdfVerifiesWithAllOneTimeData() throws Throwable {
		// The photos are opaque and differ in colour, so their order can be checked after
		// verification.
		byte[] photo1 = image(Color.BLUE, false);
		byte[] photo2 = image(Color.GREEN, false);
		byte[] video = "video bytes as the camera gave them".getBytes(StandardCharsets.UTF_8);
		OneTimeSignData data = signData();
		// The add methods chain; the verifier returns photos in the order they were added, as the
		// checks on photo1 and photo2 show.
		data.addPotos(photo1).addPotos(photo2).addViedos(video);

		byte[] signed = sign(data, new GalrorenTSAClient(tsaUrl));
		VerifiedData result = verify(signed);

		assertEquals(0, result.getStatus());
		assertEquals(1, result.getSignedFields());
		assertEquals(1, result.getValidSignedFields());
		VerifiedData.EachVerifierResult evr = result.getVerifySignedDetails().get(0);
		assertEquals("one-time-user", evr.getSignerName());
		assertEquals("test reason", evr.getSignReason());
		assertFalse(evr.isModified());
		assertTrue(evr.isCertAgainstRootValid());
		assertFalse(evr.isCertInvalid());
		assertNotNull(evr.getTsaDate());
		assertTrue(evr.isTsaValid());
		// The page and the lower-left corner (300, 400) given in signData come back as page and
		// ulX/ulY, within half a point.
		assertEquals(1, evr.getPage());
		assertEquals(300f, evr.getUlX(), 0.5f);
		assertEquals(400f, evr.getUlY(), 0.5f);

		VerifiedData.OneTimeInfo info = evr.getOneTimeInfo();
		assertTrue(info.isSignDocValid());
		assertEquals(NISTObjectIdentifiers.id_sha256, info.getDocHashData().getHashAlgorithm().getAlgorithm());
		assertTrue(info.isHandWriteValid());
		// A seal made from a transparent PNG comes back with both an image and a mask.
		assertNotNull(info.getSeal().getImage());
		assertNotNull(info.getSeal().getMask());
		assertTrue(info.isSignPhotoValid());
		assertEquals(2, info.getSignPhotos().size());
		assertArrayEquals(photo1, info.getSignPhotos().get(0).getPhotobytes());
		assertArrayEquals(photo2, info.getSignPhotos().get(1).getPhotobytes());
		assertTrue(info.isSignVeidoValid());
		assertArrayEquals(video, info.getSignViedos().get(0).getViedo());
		// iText's own verification of the same field confirms a SHA256 digest and a 2048-bit RSA
		// signing key.
		AcroFields fields = new PdfReader(signed).getAcroFields();
		PdfPKCS7 pkcs7 = fields.verifySignature(fields.getSignatureNames().get(0));
		assertEquals("SHA256", pkcs7.getHashAlgorithm());
		assertEquals(2048, ((RSAPublicKey) pkcs7.getSigningCertificate().getPublicKey()).getModulus().bitLength());
	}

	@Test
	public void changedContentIsReportedModified() throws Throwable {
		byte[] signed = sign(signData(), new GalrorenTSAClient(tsaUrl));
		// ISO-8859-1 maps each byte to one char, so a char index is also a byte offset into
		// signed.
		String latin = new String(signed, StandardCharsets.ISO_8859_1);
		int at = latin.indexOf("test page");
		assertTrue("page text stays readable in the signed PDF", at > 0);
		// This turns "test" into "best" in one byte, so the length and the offsets stay the same
		// and the file still parses, but the signed bytes no longer match the digest.
		signed[at] = 'b';

		VerifiedData result = verify(signed);
		VerifiedData.EachVerifierResult evr = result.getVerifySignedDetails().get(0);
		assertTrue(evr.isModified());
		assertFalse(evr.getOneTimeInfo().isSignDocValid());
		assertEquals(0, result.getValidSignedFields());
	}

	@Test
	public void failedTimestampFailsTheSignature() throws Throwable {
		// A TSA client that has the stand-in stamp another imprint than the signature's.
		TSAClient wrongImprint = new GalrorenTSAClient(tsaUrl) {
			@Override
			public byte[] getTimeStampToken(byte[] imprint) throws java.io.IOException,
					org.spongycastle.tsp.TSPException {
				// Cloning leaves the caller's imprint unchanged; flipping the low bit of the first
				// byte gets a token for a digest the signature does not have.
				byte[] other = imprint.clone();
				other[0] ^= 1;
				return super.getTimeStampToken(other);
			}
		};
		byte[] signed = sign(signData(), wrongImprint);

		VerifiedData result = verify(signed);
		VerifiedData.EachVerifierResult evr = result.getVerifySignedDetails().get(0);
		// The document and certificate still check out, so the invalid timestamp alone makes
		// checkValidSign false and sets the valid count to 0.
		assertFalse(evr.isModified());
		assertTrue(evr.isCertAgainstRootValid());
		assertFalse(evr.isTsaValid());
		assertFalse(evr.checkValidSign());
		assertEquals(0, result.getValidSignedFields());
	}

	@Test(timeout = 60000)
	public void pdfGivenOnlyAsPathIsSigned() throws Throwable {
		File file = File.createTempFile("onetime", ".pdf");
		file.deleteOnExit();
		byte[] original = pdf();
		Files.write(file.toPath(), original);
		// The PDF bytes argument is null and only the path is set, so the factory must read the
		// file itself.
		OneTimeSignData data = new OneTimeSignData(300f, 400f, 416f, 480f, 1, 1f, image(Color.RED, true), null);
		data.setPdfPath(file.getPath());

		// A null TSA client gives a signature without a timestamp.
		byte[] signed = sign(data, null);
		// Signing leaves the page contents unchanged, as measured by the hash of
		// SpecialExtHandler.
		assertEquals(SpecialExtHandler.getPageContentsHash(original), SpecialExtHandler.getPageContentsHash(signed));
		VerifiedData.EachVerifierResult evr = verify(signed).getVerifySignedDetails().get(0);
		// The signature is valid even without a timestamp.
		assertTrue(evr.checkValidSign());
		assertTrue(evr.getOneTimeInfo().isHandWriteValid());
		assertFalse("no document hash without the PDF bytes", evr.getOneTimeInfo().isSignDocValid());
	}

	@Test
	public void ordinaryTextSignatureIsNotSpecial() throws Throwable {
		SecurityFactory secFac = new BCRSASecurityFactory();
		// The normal-certificate client is given no extensions, so the certificate has no one-time
		// data.
		Certificate[] certs = OneTimeCertFactory.getInstance(secFac, new GalrorenNormalCertClient(caUrl),
				new X500Name("CN=Normaluser, C=CN")).requestCert();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// With '\0' the stamper keeps the source PDF version.
		PdfStamper stamper = PdfStamper.createSignature(new PdfReader(pdf()), out, '\0');
		// HandWriteAnalysiser below looks up the field by the name "ordinary".
		stamper.getSignatureAppearance().setVisibleSignature(new Rectangle(300, 400, 416, 480), 1, "ordinary");
		// There are no CRL, OCSP or TSA clients, and an estimated size of 0 leaves the size
		// estimate to iText.
		MakeSignature.signDetached(stamper.getSignatureAppearance(), new BouncyCastleDigest(),
				new GalrorenExteranlSignature(secFac, "SHA256"), certs, null, null, null, 0, CryptoStandard.CMS);

		HandWriteAnalysiser analysiser = new HandWriteAnalysiser(new PdfReader(out.toByteArray()), "ordinary",
				(X509Certificate) certs[0]);
		// Without the one-time extensions, the analyser reports the field as not special and finds
		// no seal.
		assertFalse(analysiser.isSpecil());
		assertNull(analysiser.getSeal());
	}

	@Test
	public void certificateAloneCarriesTheRequestedExtension() throws Exception {
		SecurityFactory secFac = new BCRSASecurityFactory();
		Certificate[] certs = OneTimeCertFactory
				.getInstance(secFac, new GalrorenOneTimeCertClient(caUrl, "YOUR_APP_KEY", "YOUR_APP_ID"),
						new X500Name("CN=Sampleuser, O=Example Corporation, C=CN"))
				.addExtension(SpecialExtHandler.addDocHashExtention(pdf())).requestCert();

		X509Certificate leaf = (X509Certificate) certs[0];
		// The certificate is issued to the key held by the security factory.
		assertEquals(secFac.getPublicKey(), leaf.getPublicKey());
		assertTrue(leaf.getSubjectX500Principal().getName().contains("CN=Sampleuser"));
		assertNotNull(leaf.getExtensionValue(DocHashExtention.docHashInfo.getId()));

		Certificate[] normal = OneTimeCertFactory.getInstance(new BCRSASecurityFactory(),
				new GalrorenNormalCertClient(caUrl), new X500Name("CN=Normaluser, C=CN")).requestCert();
		assertTrue(((X509Certificate) normal[0]).getSubjectX500Principal().getName().contains("CN=Normaluser"));
	}

	@Test
	public void workingTsaPassesTheConnectionCheck() {
		AbstractPdfSigner signer = new AbstractPdfSigner() {
			@Override
			public byte[] sign() {
				return null;
			}
		};
		// The anonymous subclass exists only to call getTSAClient; its sign() is never used, and a
		// reachable TSA gives a non-null client.
		assertNotNull(signer.getTSAClient(tsaUrl, null, null));
	}

	@Test
	public void unreachableCaIsNamedInTheError() {
		// Nothing is expected to listen on port 1 of the loopback address.
		String url = "http://127.0.0.1:1/cloudsign-ca/api";
		try {
			// The CSR is cut short; the test needs only the call to throw.
			new GalrorenOneTimeCertClient(url).getCertificate("-----BEGIN CERTIFICATE REQUEST-----\n");
			fail("no certificate without a CA");
		} catch (Exception e) {
			// The message is checked for the URL, so the error says which CA could not be reached.
			assertTrue(e.getMessage(), e.getMessage().contains(url));
		}
	}

	private OneTimeSignData signData() throws Exception {
		// The rectangle runs from (300, 400) to (416, 480) on page 1, the seal is transparent and
		// the PDF is passed as bytes.
		OneTimeSignData data = new OneTimeSignData(300f, 400f, 416f, 480f, 1, 1f, image(Color.RED, true), pdf());
		data.setSignReason("test reason");
		data.setSignLocation("loopback");
		data.setSignContact("test@example.invalid");
		return data;
	}

	private byte[] sign(OneTimeSignData data, TSAClient tsc) throws Exception {
		// Each call makes a new key pair and so requests a new one-time certificate.
		byte[] signed = new OneTimeSignFactory(data, new BCRSASecurityFactory(),
				new GalrorenOneTimeCertClient(caUrl, "YOUR_APP_KEY", "YOUR_APP_ID"), tsc).sign();
		assertTrue("sign() gave a PDF", signed.length > 0);
		return signed;
	}

	private VerifiedData verify(byte[] signed) throws Throwable {
		return new OneTimePdfVerifier(new ByteArrayInputStream(signed), null).verify();
	}

	/** One page with uncompressed content, so that the text can be found and changed. */
	private static byte[] pdf() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Document document = new Document();
		PdfWriter writer = PdfWriter.getInstance(document, out);
		// With no compression the page text stays as plain bytes, which the tamper test needs.
		writer.setCompressionLevel(PdfStream.NO_COMPRESSION);
		document.open();
		document.add(new Paragraph(TEXT));
		document.close();
		return out.toByteArray();
	}

	/** A PNG: a filled oval, on a transparent ground when it is a seal. */
	private static byte[] image(Color color, boolean transparent) throws Exception {
		// ARGB leaves the pixels outside the oval transparent for a seal, while RGB gives them a
		// black ground.
		BufferedImage img = new BufferedImage(48, 24,
				transparent ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(color);
		g.fillOval(2, 2, 44, 20);
		// The graphics are disposed of before the image is encoded.
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
