/*
 * Exposes the photos carried in a signature-photo extension of a PDF signature certificate. The
 * constructors set up signCert and then call extInit, which parses the extension or leaves it
 * null. verify and isSpecil both report only whether the extension exists; no photo content is
 * checked. getPictures decompresses the embedded images when first asked and keeps them in the
 * photos list for later calls.
 */
package cn.galroren.mobilesign.pdf.verify.data;

import cn.galroren.mobilesign.pdf.sign.data.certext.Photo;
import cn.galroren.mobilesign.pdf.verify.AbstractAnalysiser;
import cn.galroren.mobilesign.tools.Zip;
import cn.galroren.pkcs.p10.extention.extend.PerSignPhotoData;
import cn.galroren.pkcs.p10.extention.extend.SignPhotoExtention;

import com.itextpdf.text.pdf.PdfReader;

import java.io.IOException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.cert.X509CertificateHolder;

public class SignPhotoAnalysiser extends AbstractAnalysiser {

	private PdfReader reader;
	private String fieldName;
	private SignPhotoExtention extention;
	private List<Photo> photos;
	
	
	public SignPhotoAnalysiser(PdfReader reader,String fieldName){
		this.reader = reader;
		this.fieldName = fieldName;
		// Created before extInit so that getPictures can test its size whatever happens during
		// setup.
		this.photos = new ArrayList<Photo>();
		this.certsInit(this.reader,this.fieldName);
		this.extInit();
	}
	
	public SignPhotoAnalysiser(PdfReader reader,String fieldName,X509Certificate signcert){
		this.reader = reader;
		this.fieldName = fieldName;
		this.photos = new ArrayList<Photo>();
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
	public SignPhotoExtention info() {
		return extention;
	}

	@Override
	public boolean verify() {
		return extention != null;
	}

	@Override
	public boolean isSpecil() {
		if ( extention == null ){
			return false;
		}		
		return true;
	}
	@Override
	protected void extInit(){
		if ( signCert.getExtension(SignPhotoExtention.signPhotoInfo)!= null ){
			try {
				// Passes the whole Extension's encoding to getInstance, not only its value octets.
				extention = SignPhotoExtention.getInstance(signCert.getExtension(SignPhotoExtention.signPhotoInfo).getEncoded());
			} catch (IOException e1) {
				e1.printStackTrace();
				// Rethrown unchecked, so a malformed extension makes the constructor fail instead
				// of leaving extention null.
				throw new IllegalArgumentException(
						"unknown object in getInstance");
			}
		} else{
			extention = null;
		}
	}
	
	/**
	 * 如果图片数量较多，会占用大量内存
	 */
	public List<Photo> getPictures() {
		Photo pic;
		ASN1EncodableVector pics;
		
		// A non-empty list serves as the cache; if no photo decodes, the list stays empty and
		// every call decodes again.
		if ( photos.size() > 0 )	return photos;
		pics = new ASN1EncodableVector();
		
		if (isSpecil()) {
			// The empty vector above is only a placeholder and is replaced here by the extension's
			// photo entries.
			pics = info().getSignPhotoData().getPhotos();
			int size = pics.size();
			PerSignPhotoData objdata;
			for (int i = 0; i < size; i++) {
				objdata = PerSignPhotoData.getInstance(pics.get(i));
				try {
					// Each entry's image octets are decompressed through Zip; an entry that fails
					// is skipped, so three entries with one bad one yield two photos.
					pic = new Photo(Zip.decompress(objdata.getImageData().getOctets()));
					photos.add(pic);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return photos;
	}
}
