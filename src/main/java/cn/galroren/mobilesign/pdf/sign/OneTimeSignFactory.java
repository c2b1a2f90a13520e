/*
 * Signs one PDF in memory with a one-time certificate and returns the signed bytes. The
 * constructor picks a certificate factory for the request's distinguished name, or for the
 * configured default, and creates a one-count latch together with a OneTimeCertThread that is
 * given this factory and the latch. sign() loads the document, places the visible signature field,
 * then blocks on the latch before it reads certs. It then signs a detached CMS signature through
 * secFac with online CRL, OCSP and the given TSA client. Timings for loading, signing and waiting
 * are stored in Report fields.
 */
package cn.galroren.mobilesign.pdf.sign;

import cn.galroren.mobilesign.CertClient;
import cn.galroren.mobilesign.NormalConfig;
import cn.galroren.mobilesign.SecurityFactory;
import cn.galroren.mobilesign.cert.OneTimeCertFactory;
import cn.galroren.mobilesign.itext.GalrorenExteranlSignature;
import cn.galroren.mobilesign.pdf.ITextPdfLoader;
import cn.galroren.mobilesign.pdf.sign.data.OneTimeSignData;
import cn.galroren.mobilesign.pdf.sign.data.PositionsData;
import cn.galroren.mobilesign.pdf.sign.thread.OneTimeCertThread;
import cn.galroren.mobilesign.tools.FileHandler;
import cn.galroren.mobilesign.tools.Report;
import cn.galroren.mobilesign.tools.TimeCount;

import com.itextpdf.text.Image;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfSignatureAppearance;
import com.itextpdf.text.pdf.PdfStamper;
import com.itextpdf.text.pdf.security.BouncyCastleDigest;
import com.itextpdf.text.pdf.security.CrlClient;
import com.itextpdf.text.pdf.security.ExternalDigest;
import com.itextpdf.text.pdf.security.ExternalSignature;
import com.itextpdf.text.pdf.security.MakeSignature;
import com.itextpdf.text.pdf.security.OcspClient;
import com.itextpdf.text.pdf.security.OcspClientBouncyCastle;
import com.itextpdf.text.pdf.security.TSAClient;

import java.io.ByteArrayOutputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.Collection;
import java.util.concurrent.CountDownLatch;

import org.bouncycastle.asn1.x500.X500Name;

public class OneTimeSignFactory extends AbstractPdfSigner {

	public final TSAClient tsc;
	public final SecurityFactory secFac;
	public final CertClient certClient;
	public final OneTimeCertFactory certFac;
	/**
	 * Read by sign() only after the latch opens, so it must be set by then.
	 */
	public Certificate[] certs;
	public OneTimeSignData data;

	private PdfReader reader;
	private PdfStamper stamper;
	public Image tempSeal;
	/**
	 * Count of one; sign() cannot go past cd.await() until something counts it down.
	 */
	private CountDownLatch cd;

	public OneTimeSignFactory(OneTimeSignData data, SecurityFactory secFac, CertClient certClient, TSAClient tsc) {
		this.data = data;
		this.secFac = secFac;
		this.tsc = tsc;
		this.certClient = certClient;
		if (data.getdName() != null) {
			certFac = OneTimeCertFactory.getInstance(secFac, certClient, data.getdName());
		} else {
			certFac = OneTimeCertFactory.getInstance(secFac, certClient, getDefaultDN());
		}

		// Latch and thread are created per factory, so each instance supports one signing wait.
		cd = new CountDownLatch(1);
		certTh = new OneTimeCertThread(this, cd);
	}

	
	private final OneTimeCertThread certTh;
	
	@Override
	public byte[] sign() throws Exception {
		tempSeal = Image.getInstance(data.getSealData());
		TimeCount docInit = new TimeCount();
		docInit.start();
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		// A null owner password becomes an empty one, because its bytes are passed to the loader.
		String ownerPwd = data.getPdfOwnerPwd() == null ? "" : data.getPdfOwnerPwd();
		try {
			reader = new ITextPdfLoader(FileHandler.readBytes2Stream(data.getPdfData()), ownerPwd.getBytes()).getPdfReader();
		} catch (Exception e) {
			// If loading from the in-memory bytes throws, the file at getPdfPath() is tried
			// instead.
			reader = new ITextPdfLoader(data.getPdfPath(), ownerPwd.getBytes()).getPdfReader();
		}
		Report.docInit = docInit.end();
		TimeCount signPack = new TimeCount();
		signPack.start();
		try {
			// The zero character asks iText to keep the document's PDF version.
			stamper = PdfStamper.createSignature(reader, os, '\0');
			PdfSignatureAppearance appearance = stamper.getSignatureAppearance();
			appearance.setReason(data.getSignReason());
			appearance.setLocation(data.getSignLocation());
			appearance.setContact(data.getSignContact());
            float pdfHeight = reader.getPageSize(data.getPage()).getHeight();
            // Built from the raw corner fields and the real page height, not from
            // data.getPositionsData(). For example, scale 2, height 842 and corners
            // (20,40)-(220,140) give the rectangle (10,772)-(110,822).
            PositionsData pd = new PositionsData(data.getScale(), pdfHeight, data.getUlX(), data.getUlY(), data.getLrX(), data.getLrY());
			Rectangle signFieldRect = new Rectangle(pd.getNormalLlX(pdfHeight), pd.getNormalLlY(pdfHeight), pd.getNormalUrX(pdfHeight), pd.getNormalUrY(pdfHeight));
			if (data.getIsLocked()) {
				// Level 1 certifies the document with no changes allowed; level 0 is a plain
				// approval signature.
				appearance.setCertificationLevel(1);
			} else {
				appearance.setCertificationLevel(0);
			}
			// An existing empty signature field with this name is reused; otherwise a new field is
			// placed at the computed rectangle on the requested page.
			if (data.getSignFieldName() != null && reader.getAcroFields().getBlankSignatureNames().contains(data.getSignFieldName())) {
				appearance.setVisibleSignature(data.getSignFieldName());
			} else {
				appearance.setVisibleSignature(signFieldRect, data.getPage(), data.getSignFieldName());
			}
			TimeCount threadWait = new TimeCount();
			threadWait.start();
			// Waiting is done after the appearance setup so that loading the document overlaps
			// with the other thread's work.
			cd.await();
			long wait = threadWait.end();
			// The wait is accumulated here and subtracted from signPack, so signPack measures
			// signing work only.
			Report.threadWait += wait;
			if (tempSeal != null) {
				appearance.setSignatureGraphic(tempSeal);
				// The mode name is uppercased before lookup; a name with no matching enum constant
				// throws IllegalArgumentException.
				PdfSignatureAppearance.RenderingMode rMode = PdfSignatureAppearance.RenderingMode.valueOf(data.getRenderingMode().toUpperCase());
				appearance.setRenderingMode(rMode);
			}
			Collection<CrlClient> crlList = getOnlineCRL(certs);
			OcspClient ocsp = new OcspClientBouncyCastle();
			ExternalSignature es = new GalrorenExteranlSignature(secFac, "SHA256");
			ExternalDigest digest = new BouncyCastleDigest();
			// Space reserved for the signature is the certificate sizes plus a fixed margin, from
			// getCertsLength.
			MakeSignature.signDetached(appearance, digest, es, certs, crlList, ocsp, tsc, getCertsLength(certs), MakeSignature.CryptoStandard.CMS);
			stamper.close();
			reader.close();
			os.flush();
			Report.signPack = signPack.end()-wait;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			reader.close();
		}
		return os.toByteArray();
	}

	private static X500Name getDefaultDN() {
		return new X500Name(NormalConfig.DefaultDN);
	}
	
	private int getCertsLength(Certificate[] certs){
		// Sums the DER sizes of all certificates and adds 16576; for example, certificates of 1200
		// and 900 bytes give 18676. A certificate that fails to encode adds nothing.
		int length = 0;
		for(Certificate cert:certs){
			try {
				length += cert.getEncoded().length;
			} catch (CertificateEncodingException e) {
				e.printStackTrace();
			}
		}
		length += 16576;
		return length;
	}
	
}
