/*
 * Carries HandWriteCryptoData as a certificate extension under the handWriteCryptoInfo OID. The
 * public constructor sets the oid and encodes the data through genegrate. getInstance reads an
 * OCTET STRING as an encoded extension value and any other object as a sequence, whose layout is
 * chosen by its size. Parsing sets handWriteCryptoData, and crital only for the full three-element
 * form.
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

public class HandWriteCryptoExtention extends Extention {

	public final static ASN1ObjectIdentifier handWriteCryptoInfo=CertExtensionOID.getOidByName("handWriteCryptoInfo");
	
	private HandWriteCryptoData handWriteCryptoData;
	
	
	public HandWriteCryptoExtention(HandWriteCryptoData handWriteCryptoData) {
		this.handWriteCryptoData = handWriteCryptoData;
		this.setOid();
		this.genegrate(handWriteCryptoData.toASN1Primitive());
	}

	/**
	 * The OCTET STRING test precedes the sequence path, because ASN1Sequence.getInstance would
	 * reject an octet string.
	 */
	public static HandWriteCryptoExtention getInstance(Object obj){
		if(obj instanceof HandWriteCryptoExtention) {
			return (HandWriteCryptoExtention) obj;
		}
		else if (obj != null) {
			if (obj instanceof ASN1OctetString) {
				return new HandWriteCryptoExtention((ASN1OctetString)obj);
			} else {
				return new HandWriteCryptoExtention(ASN1Sequence.getInstance(obj));
			}
		}else {
			throw new IllegalArgumentException("unknown object in getInstance");
		}
		
	}
	/**
	 * The octets must decode to a three-element HandWriteCryptoData sequence. An IOException from
	 * decoding is rethrown as IllegalArgumentException without its cause.
	 */
	private HandWriteCryptoExtention(ASN1OctetString octetString){
		try {
			ASN1Sequence doHashDataSeq=ASN1Sequence.getInstance(ASN1Primitive.fromByteArray(octetString.getOctets()));
			this.handWriteCryptoData=HandWriteCryptoData.getInstance(doHashDataSeq);
		} catch (IOException e) {
			throw new IllegalArgumentException("unknown object in getInstance");
		}
	}
	
	/**
	 * Three elements are read as OID, critical flag and data, with the OID checked. Two elements
	 * take the second as the data, and the first is neither read nor checked. Other sizes are not
	 * read as extension fields.
	 */
	private HandWriteCryptoExtention(ASN1Sequence seq){
		if(seq.size()!=3){
			if(seq.size()!=2){
				if(seq.size()!=1) {
					throw new IllegalArgumentException("Bad sequence size: " + seq.size());
				}else {
					this.handWriteCryptoData=HandWriteCryptoData.getInstance(seq);
				}
				
			}else {
				this.handWriteCryptoData=HandWriteCryptoData.getInstance(seq.getObjectAt(1));
			}
		}else {
			ASN1ObjectIdentifier oid=ASN1ObjectIdentifier.getInstance(seq.getObjectAt(0));
			if(!oid.equals(handWriteCryptoInfo)) {
				// Any other OID is rejected before the flag or data are read.
				throw new IllegalArgumentException("this obj isn`t an HandWriteCryptoExtention");
			}else {
				this.crital=ASN1Boolean.getInstance(seq.getObjectAt(1));
				this.handWriteCryptoData=HandWriteCryptoData.getInstance(seq.getObjectAt(2));
			}
		}
		
	}
	public HandWriteCryptoData getHandWriteCryptoData() {
		return handWriteCryptoData;
	}

	public void setHandWriteCryptoData(HandWriteCryptoData handWriteCryptoData) {
		this.handWriteCryptoData = handWriteCryptoData;
	}

	@Override
	public ASN1ObjectIdentifier getASN1ObjectIdentifier() {
		return HandWriteCryptoExtention.handWriteCryptoInfo;
	}

	@Override
	protected void setOid() {
		oid=HandWriteCryptoExtention.handWriteCryptoInfo;
	}
}
