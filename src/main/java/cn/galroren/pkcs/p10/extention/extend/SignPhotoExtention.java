/*
 * Wraps a SignPhotoData as a certificate extension under the signPhotoInfo OID. The public
 * constructor sets the inherited oid and calls genegrate with the encoded photo list. getInstance
 * accepts this class, an OCTET STRING holding DER bytes, or any sequence form. Parsing chooses one
 * of three shapes by element count.
 */
package cn.galroren.pkcs.p10.extention.extend;

import cn.galroren.pkcs.p10.extention.Extention;
import cn.galroren.pkcs.p10.oid.CertExtensionOID;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1Boolean;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;

public class SignPhotoExtention extends Extention {
	public static final ASN1ObjectIdentifier signPhotoInfo = CertExtensionOID.getOidByName("signPhotoInfo");
	private SignPhotoData signPhotoData;

	public SignPhotoExtention(SignPhotoData data){
		super();
		this.signPhotoData = data;
		this.setOid();
		this.genegrate(data.toASN1Primitive());
	}

	public static SignPhotoExtention getInstance(Object obj) {
		if(obj instanceof SignPhotoExtention){
			return (SignPhotoExtention)obj;
		}
		// The octets are decoded to a primitive first. A decoding IOException becomes
		// IllegalArgumentException, so callers see only one exception type.
		if(obj instanceof ASN1OctetString){
			ASN1OctetString asn1Obj = (ASN1OctetString)obj;
			try {
				return new SignPhotoExtention(ASN1Sequence.getInstance(ASN1Primitive.fromByteArray(asn1Obj.getOctets())));
			} catch (IOException e) {
				throw new IllegalArgumentException("unknown object in getInstance");
			}
		} else if(obj != null) {
			return new SignPhotoExtention(ASN1Sequence.getInstance(obj));
		}

		throw new IllegalArgumentException("unknown object in getInstance");
	}

	private SignPhotoExtention(ASN1Sequence seq) {
		// Three elements mean OID, critical flag and photo list, and only this shape checks the
		// OID and sets crital.
		if(seq.size() == 3){
			ASN1ObjectIdentifier oid = ASN1ObjectIdentifier.getInstance(seq.getObjectAt(0));
			if (!oid.equals(signPhotoInfo))
				throw new IllegalArgumentException("this obj isn`t an SignPhotoExtention");
			
			this.crital = ASN1Boolean.getInstance(seq.getObjectAt(1));
			
			this.signPhotoData = SignPhotoData.getInstance(seq.getObjectAt(2));
			
		} else if(seq.size() == 2) {
			this.signPhotoData = SignPhotoData.getInstance(seq.getObjectAt(1));
			
		} else if(seq.size() == 1) {
			this.signPhotoData = SignPhotoData.getInstance(seq);
			
		} else {
			// Zero elements or more than three are rejected.
			throw new IllegalArgumentException("Bad sequence size: "+ seq.size());
		}
	}

	public SignPhotoData getSignPhotoData() {
		return signPhotoData;
	}

	public void setSignPhotoData(SignPhotoData signPhotoData) {
		this.signPhotoData = signPhotoData;
	}

	@Override
	public ASN1ObjectIdentifier getASN1ObjectIdentifier() {
		return signPhotoInfo;
	}

	@Override
	protected void setOid() {
		this.oid = signPhotoInfo;
	}
}
