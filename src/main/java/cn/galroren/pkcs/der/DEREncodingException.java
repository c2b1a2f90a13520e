package cn.galroren.pkcs.der;

import java.io.IOException;

/**
 * Exception thrown if a problem occurs while DER encoding an object.
 */

public class                                                DEREncodingException
    extends IOException
{
	
    /**
     * Extends IOException, so handlers for I/O errors also catch encoding failures.
     */
    public DEREncodingException()
    {
    }

    public DEREncodingException(
        String  msg)
    {
        super(msg);
    }
}
