// Stand-in for the ink kit's PathBuilder (the kit is not served by any registry). It keeps the
// whole path, the part added last and a preliminary (predicted) tail. Sizes and positions count
// floats; a point is stride floats: x, y and, once the Width property is set, the width.
// The path's first and last points are doubled, because a renderer draws a Catmull-Rom spline
// from the second to the second-last control point.
package com.renreria.ink.path;

import java.nio.FloatBuffer;

public abstract class PathBuilder {

    public enum PropertyName {
        Width
    }

    public enum PropertyFunction {
        /** value = normalised ^ parameter */
        Power
    }

    protected float minSpeed = 100;
    protected float maxSpeed = 4000;
    protected float movementThreshold;
    protected boolean hasWidth;
    protected float minWidth, maxWidth, initialWidth = Float.NaN, finalWidth = Float.NaN;
    protected float widthParameter = 1;
    protected boolean widthFlip;

    private FloatBuffer path = FloatBuffer.allocate(256);
    private int pathSize;
    private int lastUpdatePosition;
    private int addedPointsSize;
    protected FloatBuffer part = FloatBuffer.allocate(16);
    protected int partSize;
    private final FloatBuffer preliminaryInput = FloatBuffer.allocate(3);
    private FloatBuffer preliminaryPath = FloatBuffer.allocate(16);
    /** The last point taken from the input. */
    protected float lastX, lastY, lastWidth;
    private int finishedPreliminaryPathSize;
    protected boolean finished;

    /** Speeds in pixels a second between which the properties vary. */
    public void setNormalizationConfig(float minSpeed, float maxSpeed) {
        this.minSpeed = minSpeed;
        this.maxSpeed = maxSpeed;
    }

    /** Moves shorter than this many pixels add no point. */
    public void setMovementThreshold(float movementThreshold) {
        this.movementThreshold = movementThreshold;
    }

    /**
     * The property goes from min (at the lowest speed) to max (at the highest) through the
     * function; flip swaps the ends. A number as initial or final value sets the first or last
     * point's value; NaN keeps the computed one.
     */
    public void setPropertyConfig(PropertyName name, float min, float max, float initialValue, float finalValue,
                                  PropertyFunction function, float parameter, boolean flip) {
        hasWidth = true;
        minWidth = min;
        maxWidth = max;
        initialWidth = initialValue;
        finalWidth = finalValue;
        widthParameter = parameter;
        widthFlip = flip;
    }

    public int getStride() {
        return hasWidth ? 3 : 2;
    }

    /** Floats in the part returned by the last addPoint. */
    public int getPathPartSize() {
        return partSize;
    }

    /** Appends size floats of a (smoothed) part to the path. */
    public void addPathPart(FloatBuffer points, int size) {
        path = ensure(path, pathSize + size);
        for (int i = 0; i < size; i++) {
            path.put(pathSize + i, points.get(i));
        }
        lastUpdatePosition = pathSize;
        addedPointsSize = size;
        pathSize += size;
    }

    /** The predicted tail: the last input point, which smoothing with finish draws the path to. */
    public FloatBuffer createPreliminaryPath() {
        preliminaryInput.put(0, lastX).put(1, lastY).put(2, lastWidth);
        return preliminaryInput;
    }

    public int getPreliminaryPathSize() {
        return finished || pathSize == 0 ? 0 : getStride();
    }

    /** Keeps size floats of the (smoothed) tail for drawing. */
    public void finishPreliminaryPath(FloatBuffer points, int size) {
        preliminaryPath = ensure(preliminaryPath, size);
        for (int i = 0; i < size; i++) {
            preliminaryPath.put(i, points.get(i));
        }
        finishedPreliminaryPathSize = size;
    }

    public boolean hasFinished() {
        return finished;
    }

    public FloatBuffer getPathBuffer() {
        return path;
    }

    public int getPathSize() {
        return pathSize;
    }

    public int getPathLastUpdatePosition() {
        return lastUpdatePosition;
    }

    public int getAddedPointsSize() {
        return addedPointsSize;
    }

    public FloatBuffer getPreliminaryPathBuffer() {
        return preliminaryPath;
    }

    public int getFinishedPreliminaryPathSize() {
        return finishedPreliminaryPathSize;
    }

    /** Starts a new path. */
    protected void resetPath() {
        pathSize = 0;
        lastUpdatePosition = 0;
        addedPointsSize = 0;
        finishedPreliminaryPathSize = 0;
        finished = false;
    }

    /** Maps a speed to the Width property. */
    protected float widthForSpeed(float speed) {
        float normalised = Math.max(0, Math.min(1, (speed - minSpeed) / (maxSpeed - minSpeed)));
        float value = (float) Math.pow(normalised, widthParameter);
        if (widthFlip) {
            value = 1 - value;
        }
        return minWidth + value * (maxWidth - minWidth);
    }

    /** Appends a point to the part being built. */
    protected void putPartPoint(float x, float y, float width) {
        part = ensure(part, partSize + 3);
        part.put(partSize++, x);
        part.put(partSize++, y);
        if (hasWidth) {
            part.put(partSize++, width);
        }
    }

    private static FloatBuffer ensure(FloatBuffer buffer, int size) {
        if (buffer.capacity() >= size) {
            return buffer;
        }
        FloatBuffer grown = FloatBuffer.allocate(Math.max(size, buffer.capacity() * 2));
        for (int i = 0; i < buffer.capacity(); i++) {
            grown.put(i, buffer.get(i));
        }
        return grown;
    }
}
