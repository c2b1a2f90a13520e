/*
 * Adapts the Bouncy Castle Base64 encoder to the BinaryEncoder and BinaryDecoder interfaces. The
 * static methods delegate directly. The instance methods check the argument type and turn decode
 * failures into checked exceptions.
 */
package cn.galroren.sdk.internal.util.codec;

/**
 * Base64 (RFC 4648) codec. Decoding skips white space such as the line breaks of PEM text.
 */
public class Base64 implements BinaryEncoder, BinaryDecoder {

    public static byte[] encodeBase64(byte[] binaryData) {
        return org.bouncycastle.util.encoders.Base64.encode(binaryData);
    }

    public static byte[] decodeBase64(byte[] base64Data) {
        return org.bouncycastle.util.encoders.Base64.decode(base64Data);
    }

    public static byte[] decodeBase64(String base64String) {
        return org.bouncycastle.util.encoders.Base64.decode(base64String);
    }

    @Override
    public byte[] encode(byte[] pArray) {
        return encodeBase64(pArray);
    }

    @Override
    public Object encode(Object pObject) throws EncoderException {
        if (!(pObject instanceof byte[])) {
            throw new EncoderException("Parameter supplied to Base64 encode is not a byte[]");
        }
        return encode((byte[]) pObject);
    }

    @Override
    public byte[] decode(byte[] pArray) throws DecoderException {
        try {
            return decodeBase64(pArray);
        } catch (RuntimeException e) {
            // Bouncy Castle reports malformed input with a runtime exception; rethrowing it as a
            // DecoderException keeps the message but not the original stack.
            throw new DecoderException(e.getMessage());
        }
    }

    @Override
    public Object decode(Object pObject) throws DecoderException {
        if (pObject instanceof String) {
            // Base64 text is ASCII, so a String is turned into US-ASCII bytes and decoded as a
            // byte array.
            return decode(((String) pObject).getBytes(java.nio.charset.StandardCharsets.US_ASCII));
        }
        if (!(pObject instanceof byte[])) {
            throw new DecoderException("Parameter supplied to Base64 decode is not a byte[] or a String");
        }
        return decode((byte[]) pObject);
    }
}
