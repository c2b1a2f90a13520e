/*
 * Base class for signature extension analysers. certsInit takes the field's PKCS#7 object from
 * iText's AcroFields.verifySignature and caches its certificate chain and signer certificate,
 * which subclasses then read from the protected fields.
 */
package cn.galroren.mobilesign.pdf.verify;

import com.itextpdf.text.pdf.AcroFields;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.security.PdfPKCS7;

import java.io.IOException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

import org.bouncycastle.cert.X509CertificateHolder;

public abstract class AbstractAnalysiser implements ExtAnalysiser {
	protected X509CertificateHolder signCert;
	protected Certificate[] certs;
	protected PdfPKCS7 pdfPKCS7;
	protected X509Certificate x509SignCert;

	protected abstract void extInit();

	/**
	 * The signer is the first chain element, kept both as a BouncyCastle holder and as an
	 * X509Certificate. An empty chain leaves both fields unchanged, and an encoding failure sets
	 * signCert to null before x509SignCert is assigned.
	 */
	protected void certsInit(PdfReader reader, String fieldName) {
		pdfPKCS7 = getFieldPdfPKCS7(reader, fieldName);
		certs = pdfPKCS7.getSignCertificateChain();
		if (certs.length > 0) {
			try {
				signCert = new X509CertificateHolder(certs[0].getEncoded());
				x509SignCert = (X509Certificate) certs[0];
			} catch (CertificateEncodingException | IOException e) {
				e.printStackTrace();
				signCert = null;
			}
		}
	}

	/**
	 * 根据字段名获取PDF签名域签名证书
	 */
	public Certificate[] getFieldCertificates(PdfReader reader, String fieldName) {
		AcroFields fields = reader.getAcroFields();
		// 获取签名信息
		PdfPKCS7 pkcs7 = fields.verifySignature(fieldName);
		return pkcs7.getSignCertificateChain();
	}

	/**
	 * 根据字段名获取PDF签名域PKCS7数字信封
	 */
	public PdfPKCS7 getFieldPdfPKCS7(PdfReader reader, String fieldName) {
		AcroFields fields = reader.getAcroFields();
		return fields.verifySignature(fieldName);
	}

}
