/*
 * Models the OneTimeCertData structure: a type selector, a hash algorithm, five hash values and an
 * optional source URI. getInstance parses an encoded SEQUENCE through the private constructor, and
 * the public constructors build a value directly. toASN1Primitive writes the fields back in the
 * same order the parser reads them, so an encode and decode cycle rebuilds the same field set. The
 * URI is the only optional part, and it is recognised only by its position after the fifth hash.
 */
package cn.galroren.pkcs.p10.extention.extend;

import java.util.Enumeration;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

/*
OneTimeCertData ::= SEQUENCE {
    typeOfOneTimeData     TypeOfOneTimeData,
    hashAlgorithm         AlgorithmIdentifier,
    pdfDataHash           OCTET STRING,
    pictureDataHash       OCTET STRING,
    videoDataHash         OCTET STRING,
    voiceDataHash         OCTET STRING,
    biometricDataHash     OCTET STRING,
    sourceDataUri         IA5String OPTIONAL
}
 */
public class OneTimeCertData extends ASN1Object {
	/**
	 * Holds the TypeOfOneTimeData CHOICE, either a predefined integer code or an OID, despite the
	 * biometric wording of the name.
	 */
	private TypeOfOneTimeExtendData typeOfBiometricData;
	private AlgorithmIdentifier hashAlgorithm;
	private ASN1OctetString pdfDataHash;
	private ASN1OctetString pictureDataHash;
	private ASN1OctetString videoDataHash;
	private ASN1OctetString voiceDataHash;
	private ASN1OctetString biometricDataHash;
	private DERIA5String sourceDataUri;

	/**
	 * Unlike the other getInstance methods in this package, a null argument returns null here
	 * instead of throwing.
	 */
	public static OneTimeCertData getInstance(Object obj) {
		return obj instanceof OneTimeCertData ? (OneTimeCertData)obj : obj != null ? new OneTimeCertData(ASN1Sequence.getInstance(obj)) : null;
	}

	private OneTimeCertData(ASN1Sequence seq) {
		// Elements are read strictly by position, so the encoding must list all seven mandatory
		// fields in schema order. A shorter sequence makes nextElement fail before construction
		// finishes.
		Enumeration e = seq.getObjects();

		this.typeOfBiometricData = TypeOfOneTimeExtendData.getInstance(e.nextElement());
		this.hashAlgorithm = AlgorithmIdentifier.getInstance(e.nextElement());
		this.pdfDataHash = ASN1OctetString.getInstance(e.nextElement());
		this.pictureDataHash = ASN1OctetString.getInstance(e.nextElement());
		this.videoDataHash = ASN1OctetString.getInstance(e.nextElement());
		this.voiceDataHash = ASN1OctetString.getInstance(e.nextElement());
		this.biometricDataHash = ASN1OctetString.getInstance(e.nextElement());

		// An eighth element is taken as sourceDataUri. Anything after it is never read.
		if (e.hasMoreElements()) {
			// The URI is rebuilt from its text as a new DERIA5String, so the stored field is
			// always that concrete class.
			this.sourceDataUri = new DERIA5String(DERIA5String.getInstance(e.nextElement()).getString());
		}
	}
	
	/**
	 * Takes every field as given, with no checks. A null sourceDataUri is the same as leaving the
	 * URI out, as the seven-argument constructor does.
	 */
	public OneTimeCertData(TypeOfOneTimeExtendData typeOfBiometricData, AlgorithmIdentifier hashAlgorithm,
			ASN1OctetString pdfDataHash, ASN1OctetString pictureDataHash,
			ASN1OctetString videoDataHash, ASN1OctetString voiceDataHash,
			ASN1OctetString biometricDataHash, DERIA5String sourceDataUri) {
		super();
		this.typeOfBiometricData = typeOfBiometricData;
		this.hashAlgorithm = hashAlgorithm;
		this.pdfDataHash = pdfDataHash;
		this.pictureDataHash = pictureDataHash;
		this.videoDataHash = videoDataHash;
		this.voiceDataHash = voiceDataHash;
		this.biometricDataHash = biometricDataHash;
		this.sourceDataUri = sourceDataUri;
	}

	/**
	 * Same as the full constructor with sourceDataUri fixed to null, so encoding yields a
	 * seven-element sequence.
	 */
	public OneTimeCertData(TypeOfOneTimeExtendData typeOfBiometricData, AlgorithmIdentifier hashAlgorithm,
			ASN1OctetString pdfDataHash, ASN1OctetString pictureDataHash,
			ASN1OctetString videoDataHash, ASN1OctetString voiceDataHash,
			ASN1OctetString biometricDataHash) {
		super();
		this.typeOfBiometricData = typeOfBiometricData;
		this.hashAlgorithm = hashAlgorithm;
		this.pdfDataHash = pdfDataHash;
		this.pictureDataHash = pictureDataHash;
		this.videoDataHash = videoDataHash;
		this.voiceDataHash = voiceDataHash;
		this.biometricDataHash = biometricDataHash;
		this.sourceDataUri = null;
	}

	public TypeOfOneTimeExtendData getTypeOfBiometricData() {
		return typeOfBiometricData;
	}

	public AlgorithmIdentifier getHashAlgorithm() {
		return hashAlgorithm;
	}

	public ASN1OctetString getPdfDataHash() {
		return pdfDataHash;
	}

	public ASN1OctetString getPictureDataHash() {
		return pictureDataHash;
	}

	public ASN1OctetString getVideoDataHash() {
		return videoDataHash;
	}

	public ASN1OctetString getVoiceDataHash() {
		return voiceDataHash;
	}

	public ASN1OctetString getBiometricDataHash() {
		return biometricDataHash;
	}

	public DERIA5String getSourceDataUri() {
		return sourceDataUri;
	}

	@Override
	public ASN1Primitive toASN1Primitive() {
		// The add order must match the read order in the private constructor, or a re-parse would
		// assign hashes to the wrong fields.
		ASN1EncodableVector seq = new ASN1EncodableVector();
		
		seq.add(typeOfBiometricData);
		seq.add(hashAlgorithm);
		seq.add(pdfDataHash);
		seq.add(pictureDataHash);
		seq.add(videoDataHash);
		seq.add(voiceDataHash);
		seq.add(biometricDataHash);
		
		// A null URI is left out rather than encoded, so a later parse finds seven elements and
		// keeps the URI null.
		if(sourceDataUri != null) {
			seq.add(sourceDataUri);
		}

		return new DERSequence(seq);
	}
}
