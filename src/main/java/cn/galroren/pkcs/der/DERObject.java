package cn.galroren.pkcs.der;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1OutputStream;
import org.bouncycastle.asn1.BERTags;

/**
 * Base class for defining an ASN.1 object.
 */
public abstract class                                                 DERObject
    implements BERTags, DEREncodable
{
   
    /**
     * An object is its own DER form. encode is package-private, so concrete subclasses must be in
     * this package.
     */
    @Override
    public DERObject getDERObject()
    {
        return this;
    }

    /**
     * DERObject codeing method
     * 
     * @param derout ASN1OutputStream
     * @throws IOException
     */
    abstract void encode(
        ASN1OutputStream    derout) throws IOException;

}
