/*
 * Byte-array encoding contract built on the generic Encoder, reporting failures with
 * EncoderException.
 */
package cn.galroren.sdk.internal.util.codec;

public interface BinaryEncoder extends Encoder {

    byte[] encode(byte[] pString) throws EncoderException;

}
