/*
 * Builds the custom certificate-request extensions that bind a signature to its evidence: a digest
 * of a hand-written signature image, compressed photos, videos, and a digest of a PDF. Digests use
 * the shared default hash algorithm, and each extension records that algorithm's identifier next
 * to the hash. The page-content helpers concatenate every page's raw content stream in page order
 * and hash the result to hex, so two PDFs that differ only outside their page content streams give
 * the same value.
 */
package cn.galroren.mobilesign.cert;

import cn.galroren.mobilesign.NormalConfig;
import cn.galroren.mobilesign.SecurityFactory;
import cn.galroren.mobilesign.pdf.ITextPdfLoader;
import cn.galroren.mobilesign.pdf.PdfPageContentDigest;
import cn.galroren.mobilesign.pdf.sign.data.certext.Photo;
import cn.galroren.mobilesign.pdf.sign.data.certext.Viedo;
import cn.galroren.mobilesign.tools.MD5FileUtil;
import cn.galroren.mobilesign.tools.Zip;
import cn.galroren.pkcs.digests.BouncyCastleDigest;
import cn.galroren.pkcs.p10.extention.Extention;
import cn.galroren.pkcs.p10.extention.extend.DocHashData;
import cn.galroren.pkcs.p10.extention.extend.DocHashExtention;
import cn.galroren.pkcs.p10.extention.extend.HandWriteCryptoData;
import cn.galroren.pkcs.p10.extention.extend.HandWriteCryptoExtention;
import cn.galroren.pkcs.p10.extention.extend.PerSignPhotoData;
import cn.galroren.pkcs.p10.extention.extend.PerSignViedoData;
import cn.galroren.pkcs.p10.extention.extend.SignPhotoData;
import cn.galroren.pkcs.p10.extention.extend.SignPhotoExtention;
import cn.galroren.pkcs.p10.extention.extend.SignVideoExtention;
import cn.galroren.pkcs.p10.extention.extend.SignViedoData;

import com.itextpdf.text.Image;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.List;

public class SpecialExtHandler {
	public static Extention addHandSignutureExtention(Image image,
			SecurityFactory fac) throws Exception {

		BouncyCastleDigest digest = new BouncyCastleDigest(
				NormalConfig.DefaultHashAlgorithm);
		// The hash covers the image and its mask (see genegrateDigest); the public key contributes
		// only its algorithm name, such as RSA.
		return new HandWriteCryptoExtention(new HandWriteCryptoData(
				digest.getAlgorithmIdentifier(), fac.getPublicKey()
						.getAlgorithm(), genegrateDigest(image,
						digest.getMessageDigest())));
	}

	public static Extention addSignPhotosExtention(List<Photo> photos)
			throws Exception {
		SignPhotoData data = new SignPhotoData();
		// An empty list yields null rather than an empty extension, so callers must check the
		// result before adding it to a request.
		if (photos.size() > 0) {
			for (Photo temp : photos) {
				// Each photo's bytes are compressed before storage, whereas videos below are
				// stored as given.
				byte[] photoBytes = Zip
						.compress(temp.getPhotobytes()).toByteArray();
				data.addPhotoData(new PerSignPhotoData(
						photoBytes, "unknow"));
			}
			return new SignPhotoExtention(data);
		}
		return null;
	}

	public static Extention addSignViedosExtention(List<Viedo> viedos)
			throws Exception {
		SignViedoData data = new SignViedoData();
		// Same empty-list rule as photos: no videos gives null.
		if (viedos.size() > 0) {
			for (Viedo viedo : viedos) {
				data.addViedoData(new PerSignViedoData(viedo.getViedo(),
						"unknow"));
			}
			return new SignVideoExtention(data);
		}
		return null;
	}

	public static Extention addDocHashExtention(byte[] pdfData)
			throws Exception {
		BouncyCastleDigest digest = new BouncyCastleDigest(
				NormalConfig.DefaultHashAlgorithm);
		// The same digest object supplies both the recorded algorithm identifier and the hashing
		// engine, so the two always agree.
		return new DocHashExtention(new DocHashData(
				digest.getAlgorithmIdentifier(), PdfPageContentDigest
						.getPdfDigestBytes(
								new ByteArrayInputStream(pdfData),
								digest.getMessageDigest())));
	}

	/**
	 * All three overloads funnel into getPdfPageContents and differ only in how the PDF bytes are
	 * supplied.
	 */
	public static String getPageContentsHash(String pdfPath) throws Exception {
		return new BouncyCastleDigest(NormalConfig.DefaultHashAlgorithm)
				.digestToHexString(getPdfPageContents(new FileInputStream(
						pdfPath)));
	}

	public static String getPageContentsHash(byte[] pdfbytes) throws Exception {
		return new BouncyCastleDigest(NormalConfig.DefaultHashAlgorithm)
				.digestToHexString(getPdfPageContents(new ByteArrayInputStream(
						pdfbytes)));
	}

	public static String getPageContentsHash(InputStream in) throws Exception {
		return new BouncyCastleDigest(NormalConfig.DefaultHashAlgorithm)
				.digestToHexString(getPdfPageContents(in));
	}

	private static byte[] getPdfPageContents(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		try {
			PdfReader reader = new ITextPdfLoader(in, "".getBytes())
					.getPdfReader();

			// PdfReader numbers pages from 1, so the loop runs 1 to n inclusive; a three-page file
			// writes the contents of pages 1, 2 and 3 back to back with no separator.
			for (int i = 1; i <= reader.getNumberOfPages(); i++) {
				byte[] temp = reader.getPageContent(i);
				out.write(temp);
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return out.toByteArray();
	}

	private static byte[] genegrateMd5(Image image) {

		try {
			// Hex MD5 of the compressed image, plus one for the mask if any, concatenated as text
			// and hashed again with MD5; the returned bytes are that final hex string's
			// characters.
			String result = MD5FileUtil.getMD5String(Zip
					.compress(image.getRawData()).toByteArray());
			image = image.getImageMask();
			if (image != null) {
				result += MD5FileUtil.getMD5String(Zip
						.compress(image.getRawData()).toByteArray());
			}
			return MD5FileUtil.getMD5String(result).getBytes();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The image data as a PDF reader decodes it: PNG data that iText writes still deflated is
	 * inflated and unpredicted here, so that HandWriteAnalysiser gets the same bytes.
	 */
	private static byte[] getDecodedData(Image image) {
		// An image that is not deflated carries no filter, so its raw bytes are already what a
		// reader sees.
		if (!image.isDeflated()) {
			return image.getRawData();
		}
		return PdfReader.decodePredictor(PdfReader.FlateDecode(image.getRawData()),
				image.getAdditional() == null ? null : image.getAdditional().get(PdfName.DECODEPARMS));
	}

	private static byte[] genegrateDigest(Image image, MessageDigest digest) {

		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Hashes the image, then its mask if present, concatenates the one or two digests and
			// hashes again; with SHA-256 that is 32 or 64 bytes in and 32 out.
			// MessageDigest.digest resets the engine after each call, so one instance serves all
			// three hashes.
			out.write(digest.digest(getDecodedData(image)));

			image = image.getImageMask();
			if (image != null) {
				out.write(digest.digest(getDecodedData(image)));
			}
			return digest.digest(out.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
			// Wraps any failure as an unchecked exception, which lets it pass through
			// addHandSignutureExtention even though this method declares none.
			throw new IllegalStateException(e);
		}
	}
}
