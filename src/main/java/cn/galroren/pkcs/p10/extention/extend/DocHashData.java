/*
 * Models an ASN.1 SEQUENCE of two parts: the AlgorithmIdentifier of a hash and the hash bytes as
 * an OCTET STRING. getInstance parses it from an encoded sequence, and the public constructor
 * builds it from raw bytes. toASN1Primitive writes it back in DER in the same field order.
 */
package cn.galroren.pkcs.p10.extention.extend;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

public class DocHashData extends ASN1Object {
    private AlgorithmIdentifier hashAlgorithm;
    private ASN1OctetString pdfDataHash;

    /**
     * Returns an existing instance unchanged and rejects null. Other objects must be accepted by
     * ASN1Sequence.getInstance.
     */
    public static DocHashData getInstance(Object obj) {
        if (obj instanceof DocHashData) {
            return (DocHashData) obj;
        } else {
            if (obj != null) {
                return new DocHashData(ASN1Sequence.getInstance(obj));
            } else {
                throw new IllegalArgumentException("unknown object in getInstance");
            }
        }
    }

    private DocHashData(ASN1Sequence seq) {
        // Exactly two elements: the algorithm first, then the hash. Extra or missing elements are
        // rejected rather than ignored.
        if (seq.size() != 2) {
            throw new IllegalArgumentException("Bad sequence size: " + seq.size());
        } else {
            this.hashAlgorithm = AlgorithmIdentifier.getInstance(seq.getObjectAt(0));
            this.pdfDataHash = ASN1OctetString.getInstance(seq.getObjectAt(1));
        }
    }

    /**
     * The bytes are wrapped in a DEROctetString here and on setPdfDataHash, so the field is always
     * an OCTET STRING however it was set.
     */
    public DocHashData(AlgorithmIdentifier hashAlgorithm, byte[] pdfDataHash) {
        this.hashAlgorithm = hashAlgorithm;
        this.pdfDataHash = new DEROctetString(pdfDataHash);
    }

    public AlgorithmIdentifier getHashAlgorithm() {
        return hashAlgorithm;
    }

    public void setHashAlgorithm(AlgorithmIdentifier hashAlgorithm) {
        this.hashAlgorithm = hashAlgorithm;
    }

    /**
     * Returns the octets of the wrapper rather than the ASN1OctetString itself.
     */
    public byte[] getPdfDataHash() {
        return pdfDataHash.getOctets();
    }

    public void setPdfDataHash(byte[] pdfDataHash) {
        this.pdfDataHash = new DEROctetString(pdfDataHash);
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        // The field order must match the parse order in the sequence constructor for a round trip
        // to work. For example, a SHA-256 identifier with a 32-byte digest encodes as SEQUENCE {
        // AlgorithmIdentifier, OCTET STRING (32 bytes) }.
        ASN1EncodableVector seq = new ASN1EncodableVector();
        seq.add(this.hashAlgorithm);
        seq.add(this.pdfDataHash);
        return new DERSequence(seq);
    }
}
