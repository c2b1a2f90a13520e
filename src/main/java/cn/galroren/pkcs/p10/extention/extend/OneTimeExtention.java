/*
 * Wraps a OneTimeCertData as a certificate extension identified by the oneTimeCerInfo OID from
 * CertExtensionOID. Building from data sets the inherited oid and then calls genegrate with the
 * encoded data. Parsing accepts only a three-element sequence of the OID, the critical flag and
 * the data. In that sequence the OID must equal oneTimeCerInfo.
 */
package cn.galroren.pkcs.p10.extention.extend;

import cn.galroren.pkcs.p10.extention.Extention;
import cn.galroren.pkcs.p10.oid.CertExtensionOID;

import org.bouncycastle.asn1.ASN1Boolean;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Sequence;

public class OneTimeExtention extends Extention {
	public static final ASN1ObjectIdentifier oneTimeCerInfo = CertExtensionOID.getOidByName("oneTimeCerInfo");
	private OneTimeCertData oneTimeCertData;

	public OneTimeExtention(OneTimeCertData oneTimeCertData){
		this.oneTimeCertData = oneTimeCertData;
		// setOid runs before genegrate, so the inherited oid field already holds oneTimeCerInfo
		// when the encoded data is handed over.
		this.setOid();
		this.genegrate(oneTimeCertData.toASN1Primitive());
	}

	public static OneTimeExtention getInstance(Object obj) {
		if (obj instanceof OneTimeExtention) {
			return (OneTimeExtention)obj;
		}
		if (obj != null) {
			return new OneTimeExtention(ASN1Sequence.getInstance(obj));
		}

		throw new IllegalArgumentException("unknown object in getInstance");
	}

	private OneTimeExtention(ASN1Sequence seq) {
		// Requires exactly the OID, the critical flag and the data. Any other element count is
		// rejected before any field is read.
		if (seq.size() != 3)
			throw new IllegalArgumentException("Bad sequence size: "
					+ seq.size());
		ASN1ObjectIdentifier oid = ASN1ObjectIdentifier.getInstance(seq
				.getObjectAt(0));
		if (!oid.equals(oneTimeCerInfo))
			throw new IllegalArgumentException(
					"this obj isn`t an OneTimeExtention");
		// The critical flag is stored only on this parse path; the public constructor leaves
		// crital as the superclass sets it.
		this.crital = ASN1Boolean.getInstance(seq.getObjectAt(1));
		this.oneTimeCertData = OneTimeCertData.getInstance(seq.getObjectAt(2));
	}

	public OneTimeCertData getOneTimeCertData() {
		return oneTimeCertData;
	}

	public void setOneTimeCertData(OneTimeCertData oneTimeCertData) {
		this.oneTimeCertData = oneTimeCertData;
	}

	@Override
	public ASN1ObjectIdentifier getASN1ObjectIdentifier() {
		return oneTimeCerInfo;
	}

	@Override
	protected void setOid() {
		this.oid = oneTimeCerInfo;
	}
}
