/*
 * Exposes the videos carried in a signature-video extension of a PDF signature certificate. The
 * constructors set up signCert and then call extInit, which parses the extension or leaves it
 * null. verify and isSpecil both answer only whether that extension exists. getViedos turns each
 * stored entry into a Viedo when first called and caches the results in the viedos list.
 */
package cn.galroren.mobilesign.pdf.verify.data;

import cn.galroren.mobilesign.pdf.sign.data.certext.Viedo;
import cn.galroren.mobilesign.pdf.verify.AbstractAnalysiser;
import cn.galroren.pkcs.p10.extention.extend.PerSignViedoData;
import cn.galroren.pkcs.p10.extention.extend.SignVideoExtention;

import com.itextpdf.text.pdf.PdfReader;

import java.io.IOException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.cert.X509CertificateHolder;

public class SignViedoAnalysiser extends AbstractAnalysiser {

	private PdfReader reader;
	private String fieldName;
	private SignVideoExtention extention;
	private List<Viedo> viedos;
	
	
	public SignViedoAnalysiser(PdfReader reader,String fieldName){
		this.reader = reader;
		this.fieldName = fieldName;
		// Initialised before extInit so that getViedos can check its size whatever the setup
		// outcome.
		this.viedos = new ArrayList<Viedo>();
		this.certsInit(this.reader,this.fieldName);
		this.extInit();
	}
	
	public SignViedoAnalysiser(PdfReader reader,String fieldName,X509Certificate signcert){
		this.reader = reader;
		this.fieldName = fieldName;
		this.viedos = new ArrayList<Viedo>();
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
	public SignVideoExtention info() {
		return this.extention;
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
		if ( signCert.getExtension(SignVideoExtention.signViedoInfo)!= null ){
			try {
				// Parses the full encoding of the Extension, not only its value octets.
				this.extention = SignVideoExtention.getInstance(signCert.getExtension(SignVideoExtention.signViedoInfo).getEncoded());
			} catch (IOException e1) {
				e1.printStackTrace();
				// Turns a parse failure into an unchecked exception, so construction itself fails.
				throw new IllegalArgumentException(
						"unknown object in getInstance");
			}
		} else{
			this.extention = null;
		}
	}
	
	/**
	 * 如果视频数量较多，会占用大量内存
	 */
	public List<Viedo> getViedos() {
		Viedo viedo;
		ASN1EncodableVector videos;
		// A non-empty list serves as the cache; when every entry fails or none exist, later calls
		// rebuild from the extension.
		if (viedos.size() > 0)	return viedos;
		
		videos = new ASN1EncodableVector();
		if (isSpecil()) {
			// Replaces the empty placeholder vector with the extension's video entries.
			videos = info().getSignVideoData().getViedos();
			int size = videos.size();
			PerSignViedoData objdata;
			for (int i = 0; i < size; i++) {

				objdata = PerSignViedoData.getInstance(videos.get(i));
				try {

					// Video octets are used as stored, with no decompression; an entry that throws
					// is skipped, so the list can be shorter than the vector.
					viedo = new Viedo(objdata.getViedoData().getOctets());
					this.viedos.add(viedo);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return viedos;
	}
}
