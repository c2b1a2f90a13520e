/*
 * Models an ASN.1 SEQUENCE of three parts: a hash AlgorithmIdentifier, an algorithm name stored as
 * OCTET STRING bytes, and a value stored as an OCTET STRING. getInstance parses it from an encoded
 * sequence, and the public constructor builds it from Java values. toASN1Primitive writes it back
 * in DER in the same field order.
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

public class HandWriteCryptoData extends ASN1Object {
    private AlgorithmIdentifier hashAlgorithm;
    private ASN1OctetString    cryptoAlgorithm;
    private ASN1OctetString    cryptoValue;

    /**
     * Returns an existing instance unchanged and rejects null. Other objects must be accepted by
     * ASN1Sequence.getInstance.
     */
    public static HandWriteCryptoData getInstance(Object obj) {
        if (obj instanceof HandWriteCryptoData) {
            return (HandWriteCryptoData) obj;
        } else {
            if (obj != null) {
                return new HandWriteCryptoData(ASN1Sequence.getInstance(obj));
            } else {
                throw new IllegalArgumentException("unknown object in getInstance");
            }
        }
    }

    private HandWriteCryptoData(ASN1Sequence seq) {
        // Exactly three elements, in order: hash algorithm, algorithm name, value.
        if (seq.size() != 3) {
            throw new IllegalArgumentException("Bad sequence size: " + seq.size());
        } else {
            this.hashAlgorithm = AlgorithmIdentifier.getInstance(seq.getObjectAt(0));
            this.cryptoAlgorithm = ASN1OctetString.getInstance(seq.getObjectAt(1));
            this.cryptoValue = ASN1OctetString.getInstance(seq.getObjectAt(2));
        }
    }

    /**
     * String.getBytes() uses the platform default charset, so the stored bytes of a non-ASCII name
     * depend on the JVM's default. setCryptoAlgorithm converts the same way.
     */
    public HandWriteCryptoData(AlgorithmIdentifier hashAlgorithm, String cryptoAlgorithm, byte[] cryptoValue) {
        this.hashAlgorithm = hashAlgorithm;
        this.cryptoAlgorithm = new DEROctetString(cryptoAlgorithm.getBytes());
        this.cryptoValue = new DEROctetString(cryptoValue);
    }

    public AlgorithmIdentifier getHashAlgorithm() {
        return hashAlgorithm;
    }

    public void setHashAlgorithm(AlgorithmIdentifier hashAlgorithm) {
        this.hashAlgorithm = hashAlgorithm;
    }

    /**
     * The getter returns the OCTET STRING while the setter takes a String. Callers recover the
     * name by decoding getOctets() themselves.
     */
    public ASN1OctetString getCryptoAlgorithm() {
        return cryptoAlgorithm;
    }

    public void setCryptoAlgorithm(String cryptoAlgorithm) {
        this.cryptoAlgorithm = new DEROctetString(cryptoAlgorithm.getBytes());
    }

    /**
     * Returns the octets of the wrapper, not the ASN1OctetString field.
     */
    public byte[] getCryptoValue() {
        return cryptoValue.getOctets();
    }

    public void setCryptoValue(byte[] cryptoValue) {
        this.cryptoValue = new DEROctetString(cryptoValue);
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        // The order must match the parse order at 511-513. For example, a name "SM2" and a 64-byte
        // value encode as SEQUENCE { AlgorithmIdentifier, OCTET STRING (3 bytes), OCTET STRING (64
        // bytes) }.
        ASN1EncodableVector seq = new ASN1EncodableVector();
        seq.add(this.hashAlgorithm);
        seq.add(this.cryptoAlgorithm);
        seq.add(this.cryptoValue);
        return new DERSequence(seq);
    }
}
