/*
 * Verifies each signature field of a PDF held in one iText PdfReader and gathers the results into
 * VerifiedData. verify() takes the signed and blank field names, runs verify(fieldName) on each
 * signed field, and counts those whose result passes checkValidSign. It closes the reader in its
 * finally block, so nothing else should use the instance afterwards. For each field, extension
 * analysis is handed to a SpecilExtVerifyThread with a one-count latch, while the calling thread
 * gathers position, signer, integrity, trust, validity, timestamp and CRL facts, then awaits the
 * latch before attaching the extension info. Trust anchors come from a caller's KeyStore or a
 * default BKS store.
 */
package cn.galroren.mobilesign.pdf.verify;

import cn.galroren.mobilesign.pdf.ITextPdfLoader;
import cn.galroren.mobilesign.pdf.verify.data.HandWriteAnalysiser;
import cn.galroren.mobilesign.pdf.verify.data.SignDocAnalysiser;
import cn.galroren.mobilesign.pdf.verify.data.SignPhotoAnalysiser;
import cn.galroren.mobilesign.pdf.verify.data.SignViedoAnalysiser;
import cn.galroren.mobilesign.pdf.verify.data.VerifiedData;
import cn.galroren.mobilesign.pdf.verify.thread.SpecilExtVerifyThread;
import cn.galroren.mobilesign.tools.Report;
import cn.galroren.mobilesign.tools.TimeCount;
import cn.galroren.sdk.internal.util.codec.Base64;

import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.AcroFields;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.security.CertificateInfo;
import com.itextpdf.text.pdf.security.CertificateVerification;
import com.itextpdf.text.pdf.security.PdfPKCS7;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.spongycastle.jce.provider.BouncyCastleProvider;
import org.spongycastle.tsp.TimeStampToken;

public class OneTimePdfVerifier {

	private final PdfReader reader;
	private final AcroFields fields;
	/**
	 * Multiplier applied to the page height and to the signature rectangle coordinates in
	 * verify(fieldName).
	 */
	private final float scale;
	/**
	 * Trust anchors for chain checks. This is null when none was given and the default store could
	 * not be built, which makes every certAgainstRootValid false.
	 */
	private final KeyStore trustedCertKs;
	/**
	 * Password used both to create and to load the embedded default trust store.
	 */
	private static final String pass = "111111";

	public OneTimePdfVerifier(final InputStream pdfStream, final byte[] pdfOwnerPwd) throws Throwable {
		this(pdfStream, pdfOwnerPwd, 1.0f);
	}

	public OneTimePdfVerifier(final InputStream pdfStream, final byte[] pdfOwnerPwd, final float scale)
			throws Throwable {
		this(pdfStream, pdfOwnerPwd, scale, null);
	}

	/**
	 * Builds the default trust store: registers the provider so the BKS type resolves, creates an
	 * empty BksStore, then loads the Base64-decoded TrustCerts bytes into it. Any failure is
	 * printed and null is returned.
	 */
	private static KeyStore getDefault() {
		KeyStore keyStore = null;
		try {
			Security.addProvider(new BouncyCastleProvider());
			BksStore ksJksStore = new BksStore(pass);
			ksJksStore.load(new ByteArrayInputStream(Base64.decodeBase64(TrustCerts.bksTrustKeyStore)),
					pass.toCharArray());
			ksJksStore.getKeyStore();
			keyStore = ksJksStore.getKeyStore();
		} catch (Exception e1) {
			System.err.println("可信证书库解析异常" + e1.getLocalizedMessage());
		}

		return keyStore;
	}

	public OneTimePdfVerifier(final InputStream pdfStream, final byte[] pdfOwnerPwd, final float scale,
			final KeyStore trustedCertKs) throws Throwable {
		final TimeCount docInit = new TimeCount();
		docInit.start();
		// A null owner password is replaced by an empty byte array before loading.
		this.reader = new ITextPdfLoader(pdfStream, (pdfOwnerPwd == null ? "".getBytes() : pdfOwnerPwd))
				.getPdfReader();
		this.fields = reader.getAcroFields();
		this.scale = scale;
		this.trustedCertKs = (trustedCertKs != null ? trustedCertKs : getDefault());

		// Installs the Spongy Castle provider, whose name "SC" is requested in verify(fieldName).
		// Adding a provider that is already installed returns -1 and changes nothing.
		Security.addProvider(new BouncyCastleProvider());
		Report.docInit = docInit.end();
	}

	/**
	 * Runs four extension analysers (handwriting, signed document, photo, video), each in its own
	 * try block, so a failure only leaves its own part of the returned info unset. Only analysers
	 * that report isSpecil set their validity and data. Handwriting also marks a seal valid when
	 * the field is not a one-time signature but still yields a seal.
	 */
	public VerifiedData.OneTimeInfo isSpecilExtentionValid(String signFieldName, X509Certificate signCert) {
		VerifiedData.OneTimeInfo info = new VerifiedData.OneTimeInfo();
		try {
			HandWriteAnalysiser handAnalysiser = new HandWriteAnalysiser(this.reader, signFieldName, signCert);
			if (handAnalysiser.isSpecil()) {
				info.setHandWriteValid(handAnalysiser.verify())
						.setHandWriteData(handAnalysiser.info().getHandWriteCryptoData())
						.setSeal(handAnalysiser.getSeal());
			} else {
				// 不是一次性签名扩展，也要生成印章
				if (handAnalysiser.getSeal() != null) {
					info.setHandWriteValid(true);
					info.setSeal(handAnalysiser.getSeal());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// 验证签名文档扩展
			SignDocAnalysiser signDocAnalysiser = new SignDocAnalysiser(this.reader, signFieldName, signCert);
			if (signDocAnalysiser.isSpecil()) {
				info.setSignDocValid(signDocAnalysiser.verify()).setDocHashData(
						signDocAnalysiser.info().getDochashData());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// 验证签名照片
			SignPhotoAnalysiser signPhotoAnalysiser = new SignPhotoAnalysiser(this.reader, signFieldName, signCert);
			if (signPhotoAnalysiser.isSpecil()) {
				info.setSignPhotoValid(signPhotoAnalysiser.verify()).setSignPhotos(signPhotoAnalysiser.getPictures());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// 验证签名视频
			SignViedoAnalysiser signViedoAnalysiser = new SignViedoAnalysiser(this.reader, signFieldName, signCert);
			if (signViedoAnalysiser.isSpecil()) {
				info.setSignVeidoValid(signViedoAnalysiser.verify())
						.setSignViedos(signViedoAnalysiser.getViedos());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return info;
	}

	/**
	 * Status 0 means every signed field was processed; status 1 means an exception stopped the
	 * run. Example: two signed fields, one blank field and one valid signature give
	 * totalSignFields 3, blankSignFields 1, signedFields 2 and validSignedFields 1.
	 */
	public VerifiedData verify() {
		final TimeCount verify = new TimeCount();
		verify.start();
		List<String> signedFieldNames = new ArrayList<String>(0);
		List<String> blankFieldNames = new ArrayList<String>(0);
		final VerifiedData vData = new VerifiedData();
		int validSignedCnt = 0;
		ArrayList<VerifiedData.EachVerifierResult> evrList = new ArrayList<VerifiedData.EachVerifierResult>();
		try {
			signedFieldNames = fields.getSignatureNames();
			blankFieldNames = fields.getBlankSignatureNames();

			VerifiedData.EachVerifierResult evr;
			for (final String fieldName : signedFieldNames) {
				evr = verify(fieldName);
				if (evr.checkValidSign()) {
					++validSignedCnt;
				}
				evrList.add(evr);
			}

			vData.status(0);
			vData.totalSignFields(signedFieldNames.size() + blankFieldNames.size())
					.blankSignFields(blankFieldNames.size()).signedFields(signedFieldNames.size())
					.validSignedFields(validSignedCnt).verifySignedDetails(evrList);

		} catch (Exception e) {
			e.printStackTrace();
			vData.status(1);
		} finally {
			// Runs even on failure; afterwards the reader is closed, so verify(fieldName) and
			// getFieldNames need a new instance.
			close();
		}
		verify.print();
		return vData;
	}

	public VerifiedData.EachVerifierResult verify(final String fieldName) {

		final TimeCount normalVeriCount = new TimeCount();
		normalVeriCount.start();

		final VerifiedData.EachVerifierResult evr = new VerifiedData.EachVerifierResult().signFieldName(fieldName)
				.scale(scale > 0.0f ? scale : 1.0f);
		// The provider name "SC" selects the Spongy Castle provider registered in the constructor.
		final PdfPKCS7 pkcs7 = fields.verifySignature(fieldName, "SC");

		// start verify specil
		final CountDownLatch cd = new CountDownLatch(1);
		final VerifiedData.OneTimeInfo oneTimeInfo = new VerifiedData.OneTimeInfo();
		// Extension checks start here with the signing certificate and are joined at cd.await()
		// near the end, so the work in between overlaps with them.
		new SpecilExtVerifyThread(this.reader, oneTimeInfo, fieldName, pkcs7.getSigningCertificate(), cd);

		final List<AcroFields.FieldPosition> fPos = fields.getFieldPositions(fieldName);
		// Only the first widget of the field is used; a field without positions leaves page and
		// coordinates unset.
		if (fPos != null && !fPos.isEmpty()) {
			AcroFields.FieldPosition fp = fPos.get(0);
			Rectangle pos = fp.position;
			if (pos.getWidth() == 0 || pos.getHeight() == 0) {// invisible sign
				evr.visibleSign(false);
			} else {// visible sign
				// PDF y values run up from the page bottom, so they are flipped to a top-left
				// origin. With page height 842, scale 2 and rectangle top 700, ulY = 1684 - 1400 =
				// 284.
				float pdfHeight = reader.getPageSize(fp.page).getHeight() * scale; // pdf height
				evr.page(fp.page).ulX(pos.getLeft() * scale).ulY((pdfHeight - pos.getTop() * scale))
						.lrX(pos.getRight() * scale).lrY((pdfHeight - pos.getBottom() * scale)).visibleSign(true);
			}
		}

		final Calendar cal = pkcs7.getSignDate();
		// The signer name is the CN of the signing certificate's subject, and a missing
		// ContactInfo entry becomes an empty string.
		evr.signDate(cal.getTime())
				.signerName(CertificateInfo.getSubjectFields(pkcs7.getSigningCertificate()).getField("CN"))
				.signReason(pkcs7.getReason())
				.signLocation(pkcs7.getLocation())
				.signContact(
						(fields.getSignatureDictionary(fieldName).getAsString(PdfName.CONTACTINFO) == null) ? ""
								: fields.getSignatureDictionary(fieldName).getAsString(PdfName.CONTACTINFO)
										.toUnicodeString())
				.totalSignRevisions(fields.getTotalRevisions()).currentSignRevision(fields.getRevision(fieldName))
				.signCoveredWholeDoc(fields.signatureCoversWholeDocument(fieldName));

		boolean isModified;// Signature integrity validation
		try {
			// A failed check and a GeneralSecurityException both mark the document as modified.
			isModified = (!pkcs7.verify() ? true : false);
		} catch (GeneralSecurityException e1) {
			e1.printStackTrace();
			isModified = true;// err
		}
		evr.modified(isModified);

		final Certificate[] certs = pkcs7.getSignCertificateChain();

		boolean againstRoot;
		try {
			// The chain counts as trusted only when a store exists and verifyCertificates,
			// evaluated at the signing date, reports no failures. Any exception counts as
			// untrusted.
			againstRoot = trustedCertKs != null
					&& CertificateVerification.verifyCertificates(certs, trustedCertKs, cal).isEmpty();
		} catch (Exception e) {
			e.printStackTrace();
			againstRoot = false;
		}
		if (againstRoot) {
			evr.certAgainstRootValid(true).certAgainstRootResult("签名使用的数字证书是可信的数字证书颁发机构签发");
		} else {
			evr.certAgainstRootValid(false).certAgainstRootResult("签名使用的数字证书不是可信的数字证书颁发机构签发");
		}

		evr.certsChainLen(certs.length);

		// certInvalidAt ends as the chain index of the first certificate outside its validity
		// period, or -1 when none is.
		boolean certInvalid = false;
		int certInvalidAt = -1;
		boolean signerCertIdx = true;
		for (Certificate cert : certs) {
			certInvalidAt++;
			X509Certificate x509Cert = (X509Certificate) cert;
			// Issuer, subject and dates come from the first certificate, the signer. Two OID-form
			// attribute labels are rewritten to the names shown.
			if (signerCertIdx) {
				evr.certIssuer(
						x509Cert.getIssuerDN().getName().trim().replace("OID.1.2.840.113549.1.9.1", "EMAILADDRESS")
								.replace("OID.2.5.4.4", "SN"))
						.certSubject(
								x509Cert.getSubjectDN().getName().trim().replace("OID.1.2.840.113549.1.9.1", "EMAILADDRESS")
										.replace("OID.2.5.4.4", "SN")).certStartDate(x509Cert.getNotBefore())
						.certEndDate(x509Cert.getNotAfter());
				signerCertIdx = false;
			}
			try {
				// Checks against the current time, not the signing date, and the loop stops at the
				// first failure.
				x509Cert.checkValidity();
			} catch (CertificateExpiredException e) {
				certInvalid = true;
				evr.certInvalid(true).certInvalidAt(certInvalidAt).certInvalidResult("签名使用的数字证书已经过期");
				break;
			} catch (CertificateNotYetValidException e) {
				certInvalid = true;
				evr.certInvalid(true).certInvalidAt(certInvalidAt).certInvalidResult("签名使用的数字证书已经失效");
				break;
			}
		}
		if (!certInvalid) {
			evr.certInvalid(false).certInvalidAt(-1);
		}

		// Timestamp fields are set only when the signature carries a timestamp; both branches
		// record the same date.
		if (pkcs7.getTimeStampDate() != null) {
			TimeStampToken object = pkcs7.getTimeStampToken();
			if (object instanceof TimeStampToken) {
				evr.setTsaDate(pkcs7.getTimeStampDate().getTime());
			} else if ((Object) object instanceof org.bouncycastle.tsp.TimeStampToken) {
				evr.setTsaDate(pkcs7.getTimeStampDate().getTime());
			}
			boolean tsaValid;
			try {
				// Checks that the timestamp's message imprint matches the signature; an exception
				// counts as invalid.
				tsaValid = pkcs7.verifyTimestampImprint();
			} catch (GeneralSecurityException e) {
				e.printStackTrace();
				tsaValid = false;
			}
			evr.setTsaValid(tsaValid);
			evr.tsaResult("verifyTimeStamp:" + tsaValid);

		}

		// Records only whether CRLs are embedded; they are not checked here.
		if (pkcs7.getCRLs() != null) {
			evr.crlResult("crlEmbedded:true");
		} else {
			evr.crlResult("crlEmbedded:false");
		}

		try {
			final TimeCount threadWait = new TimeCount();
			threadWait.start();
			// If interrupted, the wait ends early and whatever the extension thread has written so
			// far is attached.
			cd.await();
			Report.threadWait = threadWait.end();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		evr.setOneTimeInfo(oneTimeInfo);

		// Report fields are static, so timing values are shared by all instances. The wait is
		// subtracted so that normalVerify covers only this thread's own work.
		Report.normalVerify = normalVeriCount.end() - Report.threadWait;
		return evr;
	}

	public List<String> getFieldNames(final boolean isSigned) {
		return isSigned ? reader.getAcroFields().getSignatureNames() : reader.getAcroFields().getBlankSignatureNames();
	}

	public void close() {
		if (reader != null)
			reader.close();
	}

	public PdfReader getReader() {
		return reader;
	}
}
