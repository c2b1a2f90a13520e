package cn.galroren.pkcs.der;

/**
 * Interface for encoding a structure to a DER representation.
 */
public interface                                                DEREncodable
{
    /**
     * Returns the DER form of the object. DERObject returns itself.
     */
    public DERObject getDERObject();
}
