// Stand-in for the ink kit's StrokeJoin (the kit is not served by any registry): what one
// drawStroke call hands to the next of the same stroke (the last control points, so the spline
// goes on without a seam) and the area the last call touched.
package com.renreria.ink.rasterization;

import com.renreria.ink.geometry.WRect;

public class StrokeJoin {

    /** The last control points drawn, as (x, y, width) triples, oldest first. */
    final float[] points = new float[9];
    int pointCount;
    /** Whether a segment of this stroke has been drawn, and whether the start cap still waits. */
    boolean started;
    boolean startCapPending;
    private final WRect dirtyArea = new WRect();
    private boolean useSeed;
    private int seed;

    public StrokeJoin() {
    }

    public void reset() {
        pointCount = 0;
        started = false;
        startCapPending = false;
        dirtyArea.setNaN();
    }

    public void copy(StrokeJoin other) {
        System.arraycopy(other.points, 0, points, 0, points.length);
        pointCount = other.pointCount;
        started = other.started;
        startCapPending = other.startCapPending;
        dirtyArea.set(other.dirtyArea);
        useSeed = other.useSeed;
        seed = other.seed;
    }

    /** The bounds touched by the last drawStroke call; NaN when it drew nothing. */
    public WRect getDirtyArea() {
        return dirtyArea;
    }

    public void setUseSeed(boolean useSeed) {
        this.useSeed = useSeed;
    }

    public void setSeed(int seed) {
        this.seed = seed;
    }
}
