/*
 * Holds a SEQUENCE OF PerSignViedoData in an ASN1EncodableVector and encodes it as a DERSequence.
 * Parsed elements are stored as PerSignViedoData objects, while addViedoData stores their encoded
 * primitives; both encode the same. getInstance also decodes a DEROctetString's octets as the
 * sequence.
 */
package cn.galroren.pkcs.p10.extention.extend;

import java.util.Enumeration;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;

public class SignViedoData extends ASN1Object {

	/**
	 * Starts empty so the no-argument and parsing constructors can append directly. An empty list
	 * encodes as an empty SEQUENCE.
	 */
	private ASN1EncodableVector viedos = new ASN1EncodableVector(); 
	
	public SignViedoData() { }
	
	/**
	 * Keeps a reference to the caller's vector rather than copying it, so both sides see later
	 * additions.
	 */
	public SignViedoData(ASN1EncodableVector photos) {
		this.viedos = photos;
	}

	private SignViedoData(ASN1Sequence seq) {
		Enumeration e = seq.getObjects();

		while (e.hasMoreElements()) {
			// Each element is read as a sequence before PerSignViedoData checks its two-element
			// shape, so a malformed entry throws and stops the whole parse.
			ASN1Sequence s = ASN1Sequence.getInstance(e.nextElement());
			PerSignViedoData objdata = PerSignViedoData.getInstance(s);
			if (objdata != null) {
				viedos.add(objdata);
			}
		}
	}

	public static SignViedoData getInstance(Object obj) {
		if (obj instanceof SignViedoData) {
			return (SignViedoData) obj;
		}
		if(obj instanceof DEROctetString){
			return new SignViedoData(ASN1Sequence.getInstance(((DEROctetString)obj).getOctets()));
		} else if (obj != null) {
			return new SignViedoData(ASN1Sequence.getInstance(obj));
		}

		throw new IllegalArgumentException("unknown object in getInstance");
	}

	/**
	 * Appends the entry's encoded form and returns this for chaining.
	 */
	public SignViedoData addViedoData(PerSignViedoData data) {
		viedos.add(data.toASN1Primitive());
		return this;
	}

	public ASN1EncodableVector getViedos() {
		return viedos;
	}

	@Override
	public ASN1Primitive toASN1Primitive() {
		return new DERSequence(viedos);
	}
}
