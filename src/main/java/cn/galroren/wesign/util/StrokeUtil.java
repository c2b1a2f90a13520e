package cn.galroren.wesign.util;

import com.renreria.ink.rasterization.BlendMode;

import java.nio.FloatBuffer;

/**
 * One finished stroke of the handwriting pad, kept so that the pad can draw it again with another
 * colour or width: its points, their stride, the part of the path to draw, and how to blend it.
 */
public class StrokeUtil {

    private float width;
    private int color;
    private FloatBuffer points;
    private int size;
    private int stride;
    private float startValue;
    private float endValue;
    private BlendMode blendMode;

    public void setWidth(float width) {
        this.width = width;
    }


    public void setColor(int color) {
        this.color = color;
    }


    /** Keeps a copy of size floats of the buffer from offset on; the builder reuses its buffer. */
    public void copyPoints(FloatBuffer source, int offset, int size) {
        points = FloatBuffer.allocate(size);
        for (int i = 0; i < size; i++) {
            points.put(source.get(offset + i));
        }
        points.rewind();
        this.size = size;
    }

    public FloatBuffer getPoints() {
        return points;
    }

    public int getSize() {
        return size;
    }

    public void setStride(int stride) {
        this.stride = stride;
    }


    public void setInterval(float startValue, float endValue) {
        this.startValue = startValue;
        this.endValue = endValue;
    }

    public float getStartValue() {
        return startValue;
    }

    public float getEndValue() {
        return endValue;
    }

    public void setBlendMode(BlendMode blendMode) {
        this.blendMode = blendMode;
    }

}
