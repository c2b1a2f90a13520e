// Stand-in for the ink kit's BlendMode (the kit is not served by any registry): each mode maps to
// a Porter-Duff mode of android.graphics.
package com.renreria.ink.rasterization;

import android.graphics.PorterDuff;

public enum BlendMode {

    /** Source over destination. */
    BLENDMODE_NORMAL((byte) 0, PorterDuff.Mode.SRC_OVER),

    /** The source replaces the destination. */
    BLENDMODE_OVERWRITE((byte) 1, PorterDuff.Mode.SRC);

    private final byte value;
    final PorterDuff.Mode porterDuffMode;

    BlendMode(byte value, PorterDuff.Mode porterDuffMode) {
        this.value = value;
        this.porterDuffMode = porterDuffMode;
    }

    public byte getValue() {
        return value;
    }

    /** Unknown values give BLENDMODE_NORMAL. */
    public static BlendMode fromByte(byte value) {
        for (BlendMode mode : values()) {
            if (mode.value == value) {
                return mode;
            }
        }
        return BLENDMODE_NORMAL;
    }
}
