/*
 * Carries BiometricData as a certificate extension under the biometricInfo OID. The public
 * constructor sets the oid and encodes the data through genegrate. getInstance parses a
 * three-element sequence of OID, critical flag and data back into an instance, and only crital and
 * biometricData are set on that path. getASN1ObjectIdentifier returns the constant on either path.
 */
package cn.galroren.pkcs.p10.extention.extend;

import cn.galroren.pkcs.p10.extention.Extention;
import cn.galroren.pkcs.p10.oid.CertExtensionOID;

import org.bouncycastle.asn1.ASN1Boolean;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.x509.qualified.BiometricData;

public class BiometricExtention extends Extention {

    public final static ASN1ObjectIdentifier biometricInfo = CertExtensionOID
            .getOidByName("biometricInfo");

    private BiometricData biometricData;

    /**
     * A null biometricData throws NullPointerException at toASN1Primitive, after the field is
     * already assigned.
     */
    public BiometricExtention(BiometricData biometricData) {
        this.biometricData = biometricData;
        this.setOid();
        this.genegrate(biometricData.toASN1Primitive());
    }

    /**
     * An existing instance is returned as is, and null is rejected. Anything else must be accepted
     * by ASN1Sequence.getInstance, which throws IllegalArgumentException for non-sequences.
     */
    public static BiometricExtention getInstance(Object obj) {
        if (obj instanceof BiometricExtention) {
            return (BiometricExtention) obj;
        } else {
            if (obj != null) {
                return new BiometricExtention(ASN1Sequence.getInstance(obj));
            } else {
                throw new IllegalArgumentException("unknown object in getInstance");
            }
        }
    }

    private BiometricExtention(ASN1Sequence seq) {
        // Exactly three elements, in order: OID, critical flag, BiometricData.
        if (seq.size() != 3) {
            throw new IllegalArgumentException("Bad sequence size: " + seq.size());
        } else {
            ASN1ObjectIdentifier oid = ASN1ObjectIdentifier.getInstance(seq.getObjectAt(0));
            // A sequence carrying any other OID is rejected, so data from another extension type
            // is never read as biometric data.
            if (!oid.equals(biometricInfo)) {
                throw new IllegalArgumentException("this obj isn`t an BiometricExtention");
            }

            this.crital = ASN1Boolean.getInstance(seq.getObjectAt(1));
            this.biometricData = BiometricData.getInstance(seq.getObjectAt(2));
        }
    }

    @Override
    public ASN1ObjectIdentifier getASN1ObjectIdentifier() {
        return biometricInfo;
    }

    public BiometricData getBiometricData() {
        return biometricData;
    }

    public void setBiometricData(BiometricData biometricData) {
        this.biometricData = biometricData;
    }

    @Override
    protected void setOid() {
        oid = biometricInfo;
    }
}
