/*
 * Byte-array decoding contract built on the generic Decoder, reporting failures with
 * DecoderException.
 */
package cn.galroren.sdk.internal.util.codec;

public interface BinaryDecoder extends Decoder {

    byte[] decode(byte[] pString) throws DecoderException;

}
