/*
 * Wraps a SignViedoData video list as a certificate extension under the signViedoInfo OID, with
 * the same structure as SignPhotoExtention. Construction from data sets oid before calling
 * genegrate. getInstance unwraps an OCTET STRING of DER bytes or takes a sequence directly. The
 * private constructor picks its reading by element count: three, two or one.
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

public class SignVideoExtention extends Extention {
	public static final ASN1ObjectIdentifier signViedoInfo = CertExtensionOID.getOidByName("signViedoInfo");
	private SignViedoData signViedoData;

	public SignVideoExtention(SignViedoData data){
		super();
		this.signViedoData = data;
		// oid is assigned before genegrate receives the encoded list.
		this.setOid();
		this.genegrate(data.toASN1Primitive());
	}

	public static SignVideoExtention getInstance(Object obj) {
		if(obj instanceof SignVideoExtention){
			return (SignVideoExtention)obj;
		} 
		if(obj instanceof ASN1OctetString) {
			ASN1OctetString asn1Obj = (ASN1OctetString)obj;
			try {
				// Decodes the OCTET STRING contents and turns an IOException into
				// IllegalArgumentException.
				return new SignVideoExtention(ASN1Sequence.getInstance(ASN1Primitive.fromByteArray(asn1Obj.getOctets())));
			} catch (IOException e) {
				throw new IllegalArgumentException("unknown object in getInstance");
			}
		}else if (obj != null) {
			return new SignVideoExtention(ASN1Sequence.getInstance(obj));
		}

		throw new IllegalArgumentException("unknown object in getInstance");
	}

	private SignVideoExtention(ASN1Sequence seq) {
		ASN1ObjectIdentifier oid;

		// Full form: OID, critical flag, then the video list. A different OID is rejected; the
		// message text names the photo class.
		if(seq.size() == 3){
			oid = ASN1ObjectIdentifier.getInstance(seq.getObjectAt(0));
			if (!oid.equals(signViedoInfo))
				throw new IllegalArgumentException("this obj isn`t an SignPhotoExtention");
			
			this.crital = ASN1Boolean.getInstance(seq.getObjectAt(1));
			
			this.signViedoData = SignViedoData.getInstance(seq.getObjectAt(2));
			
		} else if(seq.size() == 2) {
			this.signViedoData = SignViedoData.getInstance(seq.getObjectAt(1));
			
		} else if(seq.size() == 1) {
			this.signViedoData = SignViedoData.getInstance(seq);
			
		} else {
			throw new IllegalArgumentException("Bad sequence size: "+ seq.size());
		}
	}

	/**
	 * Returns the same SignViedoData object held by this extension.
	 */
	public SignViedoData getSignVideoData() {
		return signViedoData;
	}

	public void setSignVideoData(SignViedoData signPhotoData) {
		this.signViedoData = signPhotoData;
	}

	@Override
	public ASN1ObjectIdentifier getASN1ObjectIdentifier() {
		return signViedoInfo;
	}

	@Override
	protected void setOid() {
		this.oid = signViedoInfo;
	}
}
