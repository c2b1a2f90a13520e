/*
 * Checked exception that carries only a message and is declared by the Decoder contracts for input
 * that cannot be decoded.
 */
package cn.galroren.sdk.internal.util.codec;

public class DecoderException extends Exception {

    private static final long serialVersionUID = -8524444543640582985L;

    public DecoderException(String pMessage) {
        super(pMessage);
    }

}
