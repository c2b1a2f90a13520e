/*
 * Renders red strokes with StrokeRenderer on an InkCanvas in native graphics mode and reads layers
 * back into bitmaps to check pixels. Input points are (x, y, width) triples along y = 50.
 * drawPoints adds committed points, with a flag for the last part, and drawPrelimPoints replaces
 * the predicted tail. blendStrokeUpdatedArea puts only the area drawn since the last update onto a
 * target layer, while blendStroke puts the whole stroke. The tests cover incremental drawing, a
 * fixed paint width that overrides per-point widths, overwrite blending, a renderer built on a
 * supplied layer, and the dispose rules.
 */
package com.renreria.ink.rasterization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.renreria.ink.geometry.WRect;
import com.renreria.ink.rendering.EGLRenderingContext;

import java.nio.FloatBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StrokeRendererTest {

    private final InkCanvas canvas = InkCanvas.create(null, new EGLRenderingContext.EGLConfiguration(8, 8, 8, 8, 8, 8));

    private static StrokePaint redPaint() {
        StrokePaint paint = new StrokePaint();
        paint.setStrokeBrush(new SolidColorBrush());
        paint.setColor(Color.RED);
        // NaN leaves the width to each point (8 here); a real number overrides the points, as the
        // fixed-width test shows.
        paint.setWidth(Float.NaN);
        return paint;
    }

    /** (x, y, width) control points along y = 50, the ends doubled. */
    private static FloatBuffer points(float... xs) {
        // The buffer is left unflipped; each caller passes offset 0 and the float count
        // explicitly.
        FloatBuffer buffer = FloatBuffer.allocate(xs.length * 3);
        for (float x : xs) {
            buffer.put(x).put(50f).put(8f);
        }
        return buffer;
    }

    private Bitmap read(Layer layer) {
        Bitmap bitmap = Bitmap.createBitmap(layer.getWidth(), layer.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.readPixels(layer, bitmap, 0, 0, 0, 0, layer.getWidth(), layer.getHeight());
        return bitmap;
    }

    @Test
    public void drawsAStrokeIncrementallyWithinItsUpdatedArea() {
        // Stride 3 matches the triples; 200 by 100 is the size of the renderer's layers and of the
        // test's layers.
        StrokeRenderer renderer = new StrokeRenderer(canvas, redPaint(), 3, 200, 100);
        Layer frame = canvas.createLayer(200, 100);
        Layer strokes = canvas.createLayer(200, 100);

        // While the pointer moves: the drawn part plus a predicted tail, blended where updated.
        renderer.drawPoints(points(20, 20, 60, 100), 0, 12, false);
        renderer.drawPrelimPoints(points(140, 140), 0, 6);
        WRect updated = new WRect();
        // A copy of the updated area is taken so it can still be checked after blending.
        updated.set(renderer.getStrokeUpdatedArea());
        renderer.blendStrokeUpdatedArea(frame, BlendMode.BLENDMODE_NORMAL);
        Bitmap pixels = read(frame);
        // x = 130 lies between the committed end at 100 and the tail at 140, so red there shows
        // that the predicted tail was drawn.
        assertEquals(Color.RED, pixels.getPixel(130, 50));
        assertInside(pixels, updated);

        // On lift: the rest of the stroke, then the whole stroke is committed.
        renderer.drawPoints(points(140, 180, 180), 0, 9, true);
        // An empty tail replaces the previous prediction, so only committed points remain.
        renderer.drawPrelimPoints(points(), 0, 0);
        renderer.blendStroke(strokes, BlendMode.BLENDMODE_NORMAL);
        pixels = read(strokes);
        // Red every 10 pixels from 20 to 180 shows one unbroken stroke across both drawPoints
        // calls.
        for (int x = 20; x <= 180; x += 10) {
            assertEquals("x=" + x, Color.RED, pixels.getPixel(x, 50));
        }
        // With width 8, a point 20 pixels off the line stays clear, and so do points 12 pixels
        // beyond either doubled end.
        assertEquals(0, Color.alpha(pixels.getPixel(100, 70)));
        assertEquals(0, Color.alpha(pixels.getPixel(8, 50)));
        assertEquals(0, Color.alpha(pixels.getPixel(192, 50)));
        // Every coloured pixel of the complete stroke lies within getTotalArea.
        assertInside(pixels, renderer.getTotalArea());
    }

    /** Every coloured pixel lies inside the area. */
    private static void assertInside(Bitmap pixels, WRect area) {
        for (int y = 0; y < pixels.getHeight(); y++) {
            for (int x = 0; x < pixels.getWidth(); x++) {
                if (Color.alpha(pixels.getPixel(x, y)) != 0) {
                    assertTrue(x + "," + y + " outside " + area, x >= area.getX() && x < area.getX() + area.getWidth()
                            && y >= area.getY() && y < area.getY() + area.getHeight());
                }
            }
        }
    }

    @Test
    public void aFixedWidthOverridesThePointsAndOverwriteReplacesPixels() {
        StrokePaint paint = redPaint();
        // The fixed width of 30 replaces the width of 8 in the points.
        paint.setWidth(30);
        StrokeRenderer renderer = new StrokeRenderer(canvas, paint, 3, 200, 100);
        Layer frame = canvas.createLayer(200, 100);
        canvas.clearLayer(frame, Color.BLUE);

        renderer.drawPoints(points(20, 20, 180, 180), 0, 12, true);
        renderer.blendStroke(frame, BlendMode.BLENDMODE_OVERWRITE);

        Bitmap pixels = read(frame);
        // y = 62 is 12 pixels from the line: inside half of 30 but outside half of 8, so red here
        // proves the paint width won.
        assertEquals(Color.RED, pixels.getPixel(100, 62));
        // Overwrite copies the stroke layer's transparent pixels too, inside the stroke's area.
        assertEquals(0, Color.alpha(pixels.getPixel(8, 37)));
        // y = 95 is outside the stroke's area, so overwrite leaves the blue there untouched.
        assertEquals(Color.BLUE, pixels.getPixel(100, 95));
    }

    @Test
    public void anInternalLayerTakesTheSizeOfTheSuppliedOne() {
        Layer strokeLayer = canvas.createLayer(200, 100);
        // Given a layer and null, the renderer creates its other layer itself at the size of the
        // supplied one.
        StrokeRenderer renderer = new StrokeRenderer(canvas, redPaint(), 3, strokeLayer, null);
        Layer frame = canvas.createLayer(200, 100);

        renderer.drawPoints(points(20, 20, 60), 0, 9, false);
        renderer.drawPrelimPoints(points(100, 100), 0, 6);
        renderer.blendStrokeUpdatedArea(frame, BlendMode.BLENDMODE_NORMAL);

        // x = 80 lies between the committed end at 60 and the predicted tail at 100.
        assertEquals(Color.RED, read(frame).getPixel(80, 50));
    }

    @Test
    public void disposeFreesOnlyItsOwnLayersAndOnlyOnce() {
        Layer strokeLayer = canvas.createLayer(200, 100);
        StrokeRenderer renderer = new StrokeRenderer(canvas, redPaint(), 3, strokeLayer, null);
        // Drawing first makes the renderer use its layers before they are freed.
        renderer.drawPrelimPoints(points(20, 20, 60), 0, 9);

        renderer.dispose();

        assertTrue(renderer.isDisposed());
        // The supplied layer belongs to the test, so it survives the renderer's dispose.
        assertFalse(strokeLayer.isDisposed());
        try {
            renderer.dispose();
            throw new AssertionError("a second dispose must throw");
        } catch (DisposableException expected) {
        }
        try {
            // After dispose, drawing throws DisposableException just as a second dispose does.
            renderer.drawPoints(points(20, 20), 0, 6, false);
            throw new AssertionError("drawing after dispose must throw");
        } catch (DisposableException expected) {
        }
    }
}
