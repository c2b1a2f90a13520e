/*
 * Carries DocHashData as a certificate extension under the docHashInfo OID. The public constructor
 * sets the oid and encodes the data through genegrate. getInstance accepts three kinds of input.
 * An existing instance is returned unchanged. An OCTET STRING is read as the raw extension value
 * holding the encoded DocHashData. Any other object is read as a sequence of OID, critical flag
 * and data. Only dochashData, and crital on the sequence path, are set when parsing.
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

public class DocHashExtention extends Extention {

    public final static ASN1ObjectIdentifier docHashInfo = CertExtensionOID
            .getOidByName("docHashInfo");

    private DocHashData dochashData;

    /**
     * 构造函数
     *
     * @param dochashData
     */
    public DocHashExtention(DocHashData dochashData) {
        // The data is stored before genegrate encodes it, and a null argument throws
        // NullPointerException at toASN1Primitive.
        this.dochashData = dochashData;
        setOid();
        genegrate(dochashData.toASN1Primitive());

    }

    public static DocHashExtention getInstance(Object obj) {
        if (obj instanceof DocHashExtention) {
            return (DocHashExtention) obj;
        } else if (obj != null) {
            // The OCTET STRING check has to come first, because ASN1Sequence.getInstance would
            // reject an octet string.
            if (obj instanceof ASN1OctetString) {
                DocHashExtention docHashExtension = new DocHashExtention(((ASN1OctetString) obj));
                return docHashExtension;
            } else {
                return new DocHashExtention(ASN1Sequence.getInstance(obj));
            }
        } else {
            throw new IllegalArgumentException("unknown object in getInstance");
        }
    }

    // 解析扩展值中的 DER 编码数据
    private DocHashExtention(ASN1OctetString octetString) {
        // If the octets are not valid DER, an IllegalArgumentException is thrown.
        try {
            // The octets must decode to a two-element DocHashData sequence. A non-sequence
            // primitive makes ASN1Sequence.getInstance throw IllegalArgumentException directly.
            ASN1Sequence doHashDataSeq = ASN1Sequence.getInstance(ASN1Primitive.fromByteArray(octetString.getOctets()));
            this.dochashData = DocHashData.getInstance(doHashDataSeq);
        } catch (IOException e) {
            throw new IllegalArgumentException("invalid DocHashData encoding", e);
        }
    }

    // 被 getInstance 调用
    private DocHashExtention(ASN1Sequence seq) {
        // Exactly three elements: OID, critical flag, DocHashData.
        if (seq.size() != 3) {
            throw new IllegalArgumentException("Bad sequence size: " + seq.size());
        } else {
            ASN1ObjectIdentifier oid = ASN1ObjectIdentifier.getInstance(seq.getObjectAt(0));
            // A sequence carrying any other OID is rejected before the flag or data are read.
            if (!oid.equals(docHashInfo)) {
                throw new IllegalArgumentException("this obj isn`t an SignPhotoExtention");
            } else {
                // The second element must be an ASN.1 BOOLEAN, or ASN1Boolean.getInstance throws.
                this.crital = ASN1Boolean.getInstance(seq.getObjectAt(1));
                this.dochashData = DocHashData.getInstance(seq.getObjectAt(2));
            }
        }
    }

    public DocHashData getDochashData() {
        return dochashData;
    }

    public void setDochashData(DocHashData dochashData) {
        this.dochashData = dochashData;
    }

    @Override
    public ASN1ObjectIdentifier getASN1ObjectIdentifier() {
        return DocHashExtention.docHashInfo;
    }

    @Override
    protected void setOid() {
        oid = DocHashExtention.docHashInfo;
    }
}
