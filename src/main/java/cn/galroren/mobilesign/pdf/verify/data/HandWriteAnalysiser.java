/*
 * Checks that the images drawn in a PDF signature field's appearance match a digest stored in a
 * hand-writing extension of the signer's certificate. Each constructor first sets up the signing
 * certificate, either through certsInit or from the given X509Certificate. extInit then reads the
 * extension and always calls initSeal. initSeal collects the gray and RGB image XObjects into two
 * Seals: seal holds the rendered image bytes for callers, and compute holds the bytes that get
 * digested. verify rebuilds the nested digest with the extension's hash algorithm and compares it
 * with the stored value.
 */
package cn.galroren.mobilesign.pdf.verify.data;

import cn.galroren.mobilesign.pdf.sign.data.certext.Seal;
import cn.galroren.mobilesign.pdf.verify.AbstractAnalysiser;
import cn.galroren.pkcs.digests.BouncyCastleDigest;
import cn.galroren.pkcs.digests.DigestAlgorithms;
import cn.galroren.pkcs.p10.extention.extend.HandWriteCryptoExtention;
import cn.galroren.pkcs.x509.tools.SignVerify;

import com.itextpdf.text.pdf.PRStream;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfImageObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Set;

import org.bouncycastle.cert.X509CertificateHolder;

public class HandWriteAnalysiser extends AbstractAnalysiser {

	/**
	 * Stays null when the certificate has no hand-writing extension; isSpecil reports exactly
	 * that.
	 */
	private HandWriteCryptoExtention extention;
	private Seal seal;
	/**
	 * Same images as seal, but holding the bytes that the digest is built from, not the rendered
	 * ones.
	 */
	private Seal compute;
	private PdfReader reader;
	private String fieldName;
	
	public HandWriteAnalysiser(PdfReader reader,String fieldName){
		this.reader = reader;
		this.fieldName = fieldName;
		// certsInit has to run before extInit, because extInit reads signCert.
		this.certsInit(this.reader,this.fieldName);
		this.extInit();
		
	}
	
	public HandWriteAnalysiser(PdfReader reader,String fieldName,X509Certificate signcert){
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
	protected void extInit(){
		if (signCert.getExtension(HandWriteCryptoExtention.handWriteCryptoInfo)!= null){
			extention = HandWriteCryptoExtention.getInstance(signCert.getExtension(HandWriteCryptoExtention.handWriteCryptoInfo).getExtnValue());
		}else {
			this.extention = null;
		}
		// Runs whether or not the extension exists, so getSeal works for any signature whose
		// appearance has the nested images.
		initSeal();
	}
	

	/**
	 * 验证手写签名关联信息
	 */
	@Override
	public boolean verify() {
		boolean valid = false;
		try {
			// When extention or compute is null, the dereference throws; the catch below turns
			// that into false.
			valid = verifyHandWriteCrypto();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return valid;
	}

	
	@Override
	public HandWriteCryptoExtention info() {
		return this.extention;
	}

	@Override
	public boolean isSpecil() {
		
		if (extention == null){
			return false;
		}
		return true;
	}
	
	public Seal getSeal() {
		return seal;
	}

	private void initSeal(){
		byte[] imask = null;
		byte[] image = null;
		
		byte[] imaskCompute = null;
		byte[] imageCompute = null;
		// image XObjects nested in the signature widget's appearance stream; without them (an
		// invisible or text-only appearance) the seal stays null
		PdfDictionary ap = reader.getAcroFields().getFieldItem(fieldName).getWidget(0).getAsDict(PdfName.AP);
		PdfDictionary picdic = ap == null ? null : xObjects(ap.getAsStream(PdfName.N));
		PdfDictionary picdic1 = picdic == null ? null : xObjects(picdic.getAsStream(PdfName.FRM));
		PdfDictionary picdic2 = picdic1 == null ? null : xObjects(picdic1.getAsStream(PdfName.N2));
		if (picdic2 == null) {
			return;
		}
		
		Set<PdfName> names = picdic2.getKeys();
		try {
			// A gray image becomes the mask and an RGB image becomes the picture; if several share
			// a colour space, the last one the key set yields wins.
			for (PdfName temp : names){
				PRStream stream = (PRStream) picdic2.getAsStream(temp);
				
				if (PdfName.IMAGE.equals(stream.getAsName(PdfName.SUBTYPE))){
					if (PdfName.DEVICEGRAY.equals(stream.getAsName(PdfName.COLORSPACE))){
						imaskCompute = getDecodedBytes(stream);
						imask = getImageBytes(stream);
					}else if (PdfName.DEVICERGB.equals(stream.getAsName(PdfName.COLORSPACE))){
						imageCompute = getDecodedBytes(stream);
						image = getImageBytes(stream);
					}
				}
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// Created even when neither colour space was found, giving Seals whose parts are null.
		seal = new Seal(image, imask);
		compute = new Seal(imageCompute,imaskCompute);
	}
	
	/** The XObjects of a form XObject's resources, or null where it has none. */
	private static PdfDictionary xObjects(PdfDictionary form) {
		PdfDictionary resources = form == null ? null : form.getAsDict(PdfName.RESOURCES);
		return resources == null ? null : resources.getAsDict(PdfName.XOBJECT);
	}

	/**
	 * The image data as the signing side digests it: decoded, except JPEG data, which is kept as
	 * written.
	 */
	private byte[] getDecodedBytes(PRStream stream) throws IOException {
		return PdfName.DCTDECODE.equals(stream.getAsName(PdfName.FILTER)) ? PdfReader.getStreamBytesRaw(stream)
				: PdfReader.getStreamBytes(stream);
	}

	private byte[] getImageBytes(PRStream stream) throws IOException {
		PdfImageObject obj = new PdfImageObject(stream);
		return obj.getImageAsBytes();
	}
	
	private boolean verifyHandWriteCrypto() throws Exception{
		if (compute == null){
			initSeal();
		}
		// The hash algorithm comes from the OID string in the extension, mapped by
		// DigestAlgorithms.getDigest; one MessageDigest instance serves all three digests.
		byte[] encrypted = genegrateDigest(compute.getImage(), compute.getMask(),new BouncyCastleDigest(DigestAlgorithms.getDigest(extention.getHandWriteCryptoData().getHashAlgorithm().getAlgorithm().toString())).getMessageDigest());
		return Arrays.equals(extention.getHandWriteCryptoData().getCryptoValue(), encrypted);
	}
	
	private byte[] genegrateDigest(byte[] image,byte[] mask,MessageDigest digest){
		try {
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			// H(H(image) || H(mask)), the same nesting as SpecialExtHandler uses when signing
			outputStream.write(digest.digest(image));
			// Without a mask the outer input is only H(image); with SHA-256 that is 32 bytes, and
			// 64 bytes when a mask is present.
			if (mask != null) {
				outputStream.write(digest.digest(mask));
			}
			// Each digest() call resets the MessageDigest, so reusing it for the inner and outer
			// hashes gives independent results.
			return digest.digest(outputStream.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A null result makes the Arrays.equals in verifyHandWriteCrypto false, unless the stored
		// value is null too.
		return null;
	}
	
	
	private byte[] encryptByPublicKey(PublicKey pubKey,byte[] toEncrypted) throws Exception {
		return SignVerify.encryptByPublicKeyNoPadding(toEncrypted, pubKey);
	}
}
