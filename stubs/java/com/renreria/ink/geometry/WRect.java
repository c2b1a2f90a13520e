// Stand-in for the ink kit's WRect (the kit is not served by any registry): a float rectangle that
// is empty (NaN) until set; an empty rectangle is the identity of union.
package com.renreria.ink.geometry;

public class WRect {

    private float x = Float.NaN;
    private float y = Float.NaN;
    private float width = Float.NaN;
    private float height = Float.NaN;

    public WRect() {
    }

    public void set(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void set(WRect other) {
        set(other.x, other.y, other.width, other.height);
    }

    public void setNaN() {
        set(Float.NaN, Float.NaN, Float.NaN, Float.NaN);
    }

    public boolean isNaN() {
        return Float.isNaN(x) || Float.isNaN(y) || Float.isNaN(width) || Float.isNaN(height);
    }

    /** Grows this rectangle to hold other as well. */
    public void union(WRect other) {
        if (other.isNaN()) {
            return;
        }
        if (isNaN()) {
            set(other);
            return;
        }
        float right = Math.max(x + width, other.x + other.width);
        float bottom = Math.max(y + height, other.y + other.height);
        x = Math.min(x, other.x);
        y = Math.min(y, other.y);
        width = right - x;
        height = bottom - y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return "WRect(" + x + ", " + y + ", " + width + ", " + height + ")";
    }
}
