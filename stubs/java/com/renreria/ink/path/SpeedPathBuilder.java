// Stand-in for the ink kit's SpeedPathBuilder (the kit is not served by any registry): builds a
// path from pointer positions and times, its width following the writing speed.
package com.renreria.ink.path;

import java.nio.FloatBuffer;

public class SpeedPathBuilder extends PathBuilder {

    private long lastTime;

    public SpeedPathBuilder() {
    }

    /**
     * Adds an input point and returns the new raw part (getPathPartSize() floats from index 0):
     * the first point twice on BEGIN, the point on MOVE unless it moved less than the threshold,
     * and the last point twice on END.
     */
    public FloatBuffer addPoint(PathUtils.Phase phase, float x, float y, long timeMs) {
        partSize = 0;
        if (phase == PathUtils.Phase.BEGIN) {
            resetPath();
            lastWidth = Float.isNaN(initialWidth) ? widthForSpeed(0) : initialWidth;
            putPartPoint(x, y, lastWidth);
            putPartPoint(x, y, lastWidth);
        } else {
            float distance = (float) Math.hypot(x - lastX, y - lastY);
            if (phase == PathUtils.Phase.MOVE && distance < movementThreshold) {
                return part;
            }
            float speed = distance * 1000f / Math.max(1, timeMs - lastTime);
            lastWidth = widthForSpeed(speed);
            if (phase == PathUtils.Phase.END) {
                lastWidth = Float.isNaN(finalWidth) ? lastWidth : finalWidth;
                putPartPoint(x, y, lastWidth);
                finished = true;
            }
            putPartPoint(x, y, lastWidth);
        }
        lastX = x;
        lastY = y;
        lastTime = timeMs;
        return part;
    }
}
