/*
 * Checks that Boundary turns a flat buffer of x,y pairs into an Android Path, with the sub-paths
 * split by an array of float counts and a flag choosing straight-line outlines (true) or cubic
 * curves (false). Native graphics mode gives real Path bounds and PathMeasure lengths to measure.
 */
package com.renreria.ink.boundary;

import static org.junit.Assert.assertEquals;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;

import java.nio.FloatBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BoundaryTest {

    @Test
    public void flatSubPathsBecomeClosedOutlinesOfLines() {
        // Two squares of side 10 and 2, each closed by repeating its first point.
        FloatBuffer points = FloatBuffer.wrap(new float[] {0, 0, 10, 0, 10, 10, 0, 10, 0, 0, 20, 20, 22, 20, 22, 22, 20, 22, 20, 20});
        // Each count covers 10 floats, that is 5 points, so each square is its own sub-path.
        Path path = new Boundary(points, new int[] {10, 10}, true).createPath();

        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        assertEquals(new RectF(0, 0, 22, 22), bounds);
        PathMeasure measure = new PathMeasure(path, false);
        // The first contour is the large square with perimeter 4 × 10 = 40; nextContour then moves
        // to the small one, 4 × 2 = 8.
        assertEquals(40f, measure.getLength(), 1e-3f);
        measure.nextContour();
        assertEquals(8f, measure.getLength(), 1e-3f);
    }

    @Test
    public void cubicSubPathsShareTheirJoiningPoints() {
        // Two straight cubic curves 0..30 and 30..60 along y = 5 (7 points, the middle one shared).
        FloatBuffer points = FloatBuffer.wrap(new float[] {0, 5, 10, 5, 20, 5, 30, 5, 40, 5, 50, 5, 60, 5});
        // 14 floats make 7 points, read as two cubics, points 0–3 and 3–6, that share point 3.
        Path path = new Boundary(points, new int[] {14}, false).createPath();

        // All points are collinear, so the curve length equals the straight distance 0 to 60.
        assertEquals(60f, new PathMeasure(path, false).getLength(), 1e-2f);
    }
}
