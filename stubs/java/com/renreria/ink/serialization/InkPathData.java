// Stand-in for the ink kit's InkPathData (the kit is not served by any registry): one stroke of a
// paths part: its control points (size floats, stride a point), width, colour, the drawn range
// ts..tf and blend mode.
package com.renreria.ink.serialization;

import com.renreria.ink.rasterization.BlendMode;

import java.nio.FloatBuffer;

public class InkPathData {

    private final FloatBuffer points;
    private final int size;
    private final int stride;
    private final float width;
    private final int color;
    private final float ts;
    private final float tf;
    private final BlendMode blendMode;

    public InkPathData(FloatBuffer points, int size, int stride, float width, int color, float ts, float tf,
                       BlendMode blendMode) {
        this.points = points;
        this.size = size;
        this.stride = stride;
        this.width = width;
        this.color = color;
        this.ts = ts;
        this.tf = tf;
        this.blendMode = blendMode;
    }

    public FloatBuffer getPoints() {
        return points;
    }

    public int getSize() {
        return size;
    }

    public int getStride() {
        return stride;
    }

    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }

    public float getTs() {
        return ts;
    }

    public float getTf() {
        return tf;
    }

    public BlendMode getBlendMode() {
        return blendMode;
    }
}
