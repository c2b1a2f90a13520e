/*
 * Checked exception that carries only a message and is declared by the Encoder contracts for input
 * that cannot be encoded.
 */
package cn.galroren.sdk.internal.util.codec;

public class EncoderException extends Exception {

    private static final long serialVersionUID = 639276068312354225L;

    public EncoderException(String pMessage) {
        super(pMessage);
    }

}
