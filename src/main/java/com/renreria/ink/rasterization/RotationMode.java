/*
 * Pairs each rotation mode with a byte code and converts a byte back to its mode by scanning a
 * fixed table.
 */
package com.renreria.ink.rasterization;

public enum RotationMode {

    /**
     * Rotation applied to NONE
     */
    NONE((byte) 0),

    /**
     * Rotation applied to RANDOM
     */
    RANDOM((byte) 1),

    /**
     * Rotation applied to TRAJECTORY
     */
    TRAJECTORY((byte) 2);

    /**
     * Cached copy of the constants that fromByte searches in this order.
     */
    private final static RotationMode[] rotationModes = {RotationMode.NONE,
            RotationMode.RANDOM,
            RotationMode.TRAJECTORY};

    byte value;

    RotationMode(byte value) {
        this.value = value;
    }

    /**
     * @return the value
     */
    public byte getValue() {
        return value;
    }

    public static RotationMode fromByte(byte byteRotationMode) {
        for (RotationMode rotationMode : rotationModes)
            if (rotationMode.getValue() == byteRotationMode)
                return rotationMode;

        // Any unmatched byte, such as 5, falls back to NONE instead of throwing.
        return NONE;
    }   
}
