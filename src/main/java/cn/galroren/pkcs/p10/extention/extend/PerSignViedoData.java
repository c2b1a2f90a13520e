/*
 * Models one video entry: the raw video bytes plus an IA5String format label, stored as viedoData
 * and viedoFormat. It mirrors PerSignPhotoData in shape. The public constructor wraps plain
 * values, getInstance parses a two-element SEQUENCE, and toASN1Primitive writes bytes then format.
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

public class PerSignViedoData extends ASN1Object {
	private ASN1OctetString viedoData;
	private DERIA5String viedoFormat;

	public static PerSignViedoData getInstance(Object obj) {
		if (obj instanceof PerSignViedoData) {
			return (PerSignViedoData)obj;
		}
		if (obj != null) {
			return new PerSignViedoData(ASN1Sequence.getInstance(obj));
		}

		throw new IllegalArgumentException("unknown object in getInstance");
	}
	
	private PerSignViedoData(ASN1Sequence seq) {
		// Only a two-element sequence is accepted. For example, a sequence of three elements
		// throws with the message naming size 3.
		if (seq.size() != 2) {
			throw new IllegalArgumentException("Bad sequence size: "
					+ seq.size());
		}
		this.viedoData = ASN1OctetString.getInstance(seq.getObjectAt(0));
		// Rebuilt from its text so viedoFormat is always a DERIA5String instance.
		this.viedoFormat = new DERIA5String(DERIA5String.getInstance(seq.getObjectAt(1)).getString());
	}

	public PerSignViedoData(byte[] viedoData, String viedoFormat) {
		this.viedoData = new DEROctetString(viedoData);
		this.viedoFormat = new DERIA5String(viedoFormat);
	}

	public ASN1OctetString getViedoData() {
		return viedoData;
	}

	public void setViedoData(ASN1OctetString viedoData) {
		this.viedoData = viedoData;
	}

	/**
	 * Despite the image wording, this reads the video format text held in viedoFormat.
	 */
	public String getImageType() {
		return viedoFormat.getString();
	}

	/**
	 * Writes viedoFormat, wrapping the given text in a new DERIA5String.
	 */
	public void setImageType(String viedoFormat) {
		this.viedoFormat = new DERIA5String(viedoFormat);
	}
	
	@Override
	public ASN1Primitive toASN1Primitive() {
		ASN1EncodableVector seq = new ASN1EncodableVector();
		
		seq.add(viedoData);
		seq.add(viedoFormat);

		return new DERSequence(seq);
	}
}
