package cn.galroren.pkcs.der;

import java.io.IOException;

import org.bouncycastle.asn1.DEROutputStream;
import org.bouncycastle.asn1.DERTags;

/**
 * Base class for defining an ASN.1 object.
 */
public abstract class                                                 DERObject
    implements DERTags, DEREncodable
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
     * @param derout DEROutputStream
     * @throws IOException
     */
    abstract void encode(
        DEROutputStream    derout) throws IOException;

}
