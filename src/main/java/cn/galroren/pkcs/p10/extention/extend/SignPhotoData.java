/*
 * Holds a SEQUENCE OF PerSignPhotoData in an ASN1EncodableVector. Parsing fills the vector with
 * PerSignPhotoData objects, addPhotoData appends their encoded primitives, and both encode
 * identically in toASN1Primitive. getInstance also accepts a DEROctetString whose octets hold the
 * encoded sequence.
 */
package cn.galroren.pkcs.p10.extention.extend;

import java.util.Enumeration;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;

/*
SignPhotoData ::= SEQUENCE OF PerSignPhotoData
 */
public class SignPhotoData extends ASN1Object {

	/**
	 * Initialised here so the no-argument and parsing constructors start from an empty list.
	 * Encoding an empty list gives an empty SEQUENCE.
	 */
	private ASN1EncodableVector photos = new ASN1EncodableVector(); 
	
	public SignPhotoData() { }
	
	/**
	 * Stores the caller's vector itself, so later addPhotoData calls and changes through getPhotos
	 * affect that same vector.
	 */
	public SignPhotoData(ASN1EncodableVector photos) {
		this.photos = photos;
	}

	private SignPhotoData(ASN1Sequence seq) {
		Enumeration e = seq.getObjects();

		while (e.hasMoreElements()) {
			// Each element must itself be a sequence; PerSignPhotoData then enforces the
			// two-element shape.
			ASN1Sequence s = ASN1Sequence.getInstance(e.nextElement());
			PerSignPhotoData objdata = PerSignPhotoData.getInstance(s);
			if (objdata != null) {
				photos.add(objdata);
			}
		}
	}

	public static SignPhotoData getInstance(Object obj) {
		if (obj instanceof SignPhotoData) {
			return (SignPhotoData) obj;
		}
		// The octets are decoded as a whole DER sequence, covering data that arrives still wrapped
		// in an OCTET STRING.
		if(obj instanceof DEROctetString){
			return new SignPhotoData(ASN1Sequence.getInstance(((DEROctetString)obj).getOctets()));
		} else if (obj != null) {
			return new SignPhotoData(ASN1Sequence.getInstance(obj));
		}

		throw new IllegalArgumentException("unknown object in getInstance");
	}

	/**
	 * Returns this so calls can be chained, for example new
	 * SignPhotoData().addPhotoData(a).addPhotoData(b) gives a two-entry list.
	 */
	public SignPhotoData addPhotoData(PerSignPhotoData data) {
		
		photos.add(data.toASN1Primitive());
		return this;
	}

	public ASN1EncodableVector getPhotos() {
		return photos;
	}

	@Override
	public ASN1Primitive toASN1Primitive() {
		
		return new DERSequence(photos);
	}
}
