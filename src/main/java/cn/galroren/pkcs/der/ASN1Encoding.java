package cn.galroren.pkcs.der;

/**
 * all the interfaces in here are preserved names for defining DER stream
 * encodings.
 */

public interface                                                    ASN1Encoding
{
    /**
     * BER     - Basic Encoding Rules
     */
    public static final String      BER = "BER";

    /**
     * DER     - Distinguished Encoding Rules
     */
    public static final String      DER = "DER";

    /**
     * DL      - Definite Length Encoding
     */
    public static final String      DL = "DL";
}
