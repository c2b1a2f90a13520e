/*
 * Generic encoding contract that takes and returns Object and reports failure through the checked
 * EncoderException.
 */
package cn.galroren.sdk.internal.util.codec;

public interface Encoder {

    Object encode(Object pObject) throws EncoderException;

}
