/*
 * Drives SpeedPathBuilder and MultiChannelSmoothener with synthetic MotionEvents in the order a
 * signature screen uses. Each event yields a phase, and the builder returns a path part of
 * stride-sized points. That part is smoothed and appended with addPathPart. Then the preliminary
 * tail is built, smoothed as finished, and handed back through finishPreliminaryPath. One test
 * checks that width rises with pointer speed and that the finished path starts and ends on the
 * input. The other shows that smoothing a tail with finish set leaves the smoothener's state for
 * the committed path unchanged.
 */
package com.renreria.ink.path;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.renreria.ink.smooth.MultiChannelSmoothener;

import java.nio.FloatBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpeedPathBuilderTest {

    private final SpeedPathBuilder builder = new SpeedPathBuilder();
    private MultiChannelSmoothener smoothener;

    /** Configured as the signature screen does it. */
    private void configure() {
        builder.setNormalizationConfig(100, 4000);
        builder.setMovementThreshold(2);
        // The width channel spans 5 to 10; the first point of a stroke gets 5, as asserted below.
        builder.setPropertyConfig(PathBuilder.PropertyName.Width, 5, 10, Float.NaN, Float.NaN,
                PathBuilder.PropertyFunction.Power, 1, false);
        // Created after the width property is set, because only then is the stride 3 (x, y, width)
        // and the smoothener needs that channel count.
        smoothener = new MultiChannelSmoothener(builder.getStride());
    }

    /** One pointer event through builder and smoothener, as the signature screen feeds them. */
    private FloatBuffer feed(int action, float x, float y, long time) {
        MotionEvent event = MotionEvent.obtain(0, time, action, x, y, 0);
        PathUtils.Phase phase = PathUtils.getPhaseFromMotionEvent(event);
        FloatBuffer part = builder.addPoint(phase, x, y, time);
        // An event that adds no part is not smoothed or appended; the smoothener is told the part
        // is final only when the phase is END.
        if (builder.getPathPartSize() > 0) {
            MultiChannelSmoothener.SmoothingResult result = smoothener.smooth(part, builder.getPathPartSize(), phase == PathUtils.Phase.END);
            builder.addPathPart(result.getSmoothedPoints(), result.getSize());
        }
        // The preliminary tail is rebuilt and smoothed as finished on every event, whether or not
        // a part was added.
        MultiChannelSmoothener.SmoothingResult tail = smoothener.smooth(builder.createPreliminaryPath(), builder.getPreliminaryPathSize(), true);
        builder.finishPreliminaryPath(tail.getSmoothedPoints(), tail.getSize());
        return part;
    }

    @Test
    public void widthGrowsWithSpeed() {
        configure();
        assertEquals(3, builder.getStride());
        float[] xs = {0, 3, 12, 40, 100};
        float[] widths = new float[xs.length];
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            // Index 2 is the width of the first point in the returned part; x steps of 3, 9, 28
            // and 60 every 16 ms mean the speed keeps rising.
            widths[i] = feed(action, xs[i], 20, i * 16L).get(2);
        }
        // The down event has no speed yet, so it gets the minimum width 5.
        assertEquals(5f, widths[0], 1e-3f);
        for (int i = 1; i < widths.length; i++) {
            assertTrue(widths[i - 1] + " then " + widths[i], widths[i] > widths[i - 1]);
        }

        // A move of 1 unit is below the threshold of 2, so the builder adds nothing.
        feed(MotionEvent.ACTION_MOVE, 101, 20, 80);
        assertEquals(0, builder.getPathPartSize()); // under the movement threshold
        feed(MotionEvent.ACTION_UP, 110, 20, 96);
        assertTrue(builder.hasFinished());
        // Once the up event finishes the stroke, no preliminary tail is left.
        assertEquals(0, builder.getFinishedPreliminaryPathSize());
        int size = builder.getPathSize();
        FloatBuffer path = builder.getPathBuffer();
        // The path starts and ends on the input, each end doubled for the spline.
        assertEquals(0f, path.get(3), 1e-3f);
        assertEquals(110f, path.get(size - 3), 1e-3f);
        // The last two points both have x = 110, which is the doubled end at the lift position.
        assertEquals(110f, path.get(size - 6), 1e-3f);
    }

    @Test
    public void smoothingThePreliminaryTailLeavesTheCommittedPathAlone() {
        configure();
        MultiChannelSmoothener plain = new MultiChannelSmoothener(3);
        FloatBuffer points = FloatBuffer.wrap(new float[] {0, 0, 5, 0, 0, 5, 10, 4, 6, 20, 8, 7});
        // The plain smoothener sees only the committed points and serves as the reference.
        plain.smooth(points, 6, false);
        smoothener.smooth(points, 6, false);
        // Only the tested smoothener also smooths a one-point tail with finish set; any state this
        // left behind would show up as a difference from the reference.
        smoothener.smooth(FloatBuffer.wrap(new float[] {50, 50, 9}), 3, true);

        FloatBuffer next = FloatBuffer.wrap(new float[] {10, 4, 6, 20, 8, 7});
        MultiChannelSmoothener.SmoothingResult expected = plain.smooth(next, 6, false);
        float[] expectedPoints = new float[expected.getSize()];
        for (int i = 0; i < expectedPoints.length; i++) {
            expectedPoints[i] = expected.getSmoothedPoints().get(i);
        }
        // Both smoothers get the same next part, so equal output within 1e-6 shows the tail left
        // no trace.
        MultiChannelSmoothener.SmoothingResult actual = smoothener.smooth(next, 6, false);
        assertEquals(expectedPoints.length, actual.getSize());
        for (int i = 0; i < expectedPoints.length; i++) {
            assertEquals(expectedPoints[i], actual.getSmoothedPoints().get(i), 1e-6f);
        }
    }
}
