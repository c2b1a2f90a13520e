/*
 * Generic decoding contract that takes and returns Object and reports failure through the checked
 * DecoderException.
 */
package cn.galroren.sdk.internal.util.codec;

public interface Decoder {

    Object decode(Object pObject) throws DecoderException;

}
