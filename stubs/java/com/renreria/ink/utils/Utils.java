// Stand-in for the ink kit's Utils (the kit is not served by any registry): buffer helpers.
package com.renreria.ink.utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Utils {

    /** A direct buffer in the platform's byte order, as native code would read it. */
    public static ByteBuffer createNativeByteBuffer(int size) {
        return ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
    }
}
