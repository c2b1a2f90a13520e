/*
 * Models one photo entry: the raw image bytes and an IA5String naming the image type. The public
 * constructor wraps plain Java values. getInstance parses a two-element SEQUENCE through the
 * private constructor, and toASN1Primitive writes the pair back in the same order.
 */
package cn.galroren.pkcs.p10.extention.extend;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;

/*
PerSignPhotoData ::= SEQUENCE {
    imageData           OCTET STRING,
    imageType           IA5String
}
 */
public class PerSignPhotoData extends ASN1Object {
	private ASN1OctetString imageData;
	private DERIA5String imageType;

	/**
	 * A null argument throws rather than returning null, and anything that is not already this
	 * class must be readable as an ASN1Sequence.
	 */
	public static PerSignPhotoData getInstance(Object obj) {
		if (obj instanceof PerSignPhotoData) {
			return (PerSignPhotoData)obj;
		}
		if (obj != null) {
			return new PerSignPhotoData(ASN1Sequence.getInstance(obj));
		}

		throw new IllegalArgumentException("unknown object in getInstance");
	}
	
	private PerSignPhotoData(ASN1Sequence seq) {
		// Exactly two elements are accepted, the image bytes followed by the type text. Any other
		// count throws before parsing.
		if (seq.size() != 2) {
			throw new IllegalArgumentException("Bad sequence size: "
					+ seq.size());
		}
		this.imageData = ASN1OctetString.getInstance(seq.getObjectAt(0));
		// The type text is copied into a new DERIA5String so the stored field is always that
		// class, whatever IA5String form arrived.
		this.imageType = new DERIA5String(DERIA5String.getInstance(seq.getObjectAt(1)).getString());
	}

	/**
	 * The bytes go into a DEROctetString and the type string into a DERIA5String, so the getters
	 * and the encoder need no conversion.
	 */
	public PerSignPhotoData(byte[] imageData, String imageType) {
		this.imageData = new DEROctetString(imageData);
		this.imageType = new DERIA5String(imageType);
	}

	public ASN1OctetString getImageData() {
		return imageData;
	}

	public void setImageData(ASN1OctetString imageData) {
		this.imageData = imageData;
	}

	/**
	 * Returns the plain text, not the ASN.1 object; setImageType wraps it back the same way.
	 */
	public String getImageType() {
		return imageType.getString();
	}

	public void setImageType(String imageType) {
		this.imageType = new DERIA5String(imageType);
	}
	
	@Override
	public ASN1Primitive toASN1Primitive() {
		ASN1EncodableVector seq = new ASN1EncodableVector();
		
		// The bytes come before the type, matching the order the private constructor reads.
		seq.add(imageData);
		seq.add(imageType);

		return new DERSequence(seq);
	}
}
