/*
 * Checks a PDF's content against a document hash stored in a certificate extension of the
 * signature field. The constructors set up signCert, either through certsInit or from the given
 * certificate, and then extInit reads the extension. verifyDocHash digests the reader's content
 * through PdfPageContentDigest, using the algorithm that the extension names. It then compares the
 * result byte for byte with the stored hash.
 */
package cn.galroren.mobilesign.pdf.verify.data;

import cn.galroren.mobilesign.pdf.PdfPageContentDigest;
import cn.galroren.mobilesign.pdf.verify.AbstractAnalysiser;
import cn.galroren.pkcs.digests.BouncyCastleDigest;
import cn.galroren.pkcs.digests.DigestAlgorithms;
import cn.galroren.pkcs.p10.extention.extend.DocHashExtention;

import com.itextpdf.text.pdf.PdfReader;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import org.bouncycastle.cert.X509CertificateHolder;

public class SignDocAnalysiser extends AbstractAnalysiser {

	private PdfReader reader;
	private String fieldName;
	private DocHashExtention extention;

	public SignDocAnalysiser(PdfReader reader,String fieldName) {
		this.reader = reader;
		this.fieldName = fieldName;
		this.certsInit(this.reader,this.fieldName);
		// extInit reads signCert, so it must come after the certificate is set up.
		this.extInit();
	}

	public SignDocAnalysiser(PdfReader reader,String fieldName,X509Certificate signcert){
		this.reader = reader;
		this.fieldName = fieldName;
		this.x509SignCert = signcert;
		try {
			this.signCert = new X509CertificateHolder(signcert.getEncoded());
		} catch (CertificateEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		this.extInit();		
	}

	@Override
	public DocHashExtention info() {
		return this.extention;
	}

	@Override
	public boolean verify() {
		boolean valid = false;
		try {
			// When the extension is absent, verifyDocHash throws on the null extention, so verify
			// returns false instead of failing.
			valid = verifyDocHash();
		} catch (Exception e) {
			e.printStackTrace();
			valid = false;
		}
		return valid;
	}

	@Override
	public boolean isSpecil() {
		if (extention == null){
			return false;
		}
		return true;
	}
	@Override
	protected void extInit(){
		if ( signCert.getExtension(DocHashExtention.docHashInfo)!= null ){
			// Parses only the extension's value octets, not the whole Extension structure.
			extention = DocHashExtention.getInstance(signCert.getExtension(DocHashExtention.docHashInfo).getExtnValue());
		}else{
			this.extention = null;
		}
	}
	
	private boolean verifyDocHash() throws GeneralSecurityException{
		// The extension's hash algorithm OID string picks the digest, so signer and verifier hash
		// with the same algorithm.
		byte[] hash = PdfPageContentDigest.getPdfDigestBytes(reader, new BouncyCastleDigest(DigestAlgorithms.getDigest(extention.getDochashData().getHashAlgorithm().getAlgorithm().toString())).getMessageDigest());
		return Arrays.equals(extention.getDochashData().getPdfDataHash(),hash);
	}
}
