// Stand-in for the ink kit's InkCanvas (the kit is not served by any registry and draws with
// OpenGL ES). This one does the same work on android.graphics: every layer is a Bitmap, blend modes
// are Porter-Duff modes, strokes are filled variable-width outlines along a Catmull-Rom spline
// through the control points, and invalidate() posts the view layer to the SurfaceHolder.
package com.renreria.ink.rasterization;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.SurfaceHolder;

import com.renreria.ink.geometry.WRect;
import com.renreria.ink.rendering.EGLRenderingContext;

import java.nio.FloatBuffer;
import java.util.ArrayList;

public class InkCanvas implements Disposable {

    /** Largest distance in pixels between two samples of a stroke. */
    private static final float SAMPLE_STEP = 1.5f;

    private final SurfaceHolder holder;
    private final ArrayList<Layer> layers = new ArrayList<>();
    private Layer viewLayer;
    private Layer target;
    private final WRect clip = new WRect();
    private boolean clipEnabled;
    private boolean disposed;

    private InkCanvas(SurfaceHolder holder) {
        this.holder = holder;
    }

    /** The configuration matters only to a GL surface and is not used here. */
    public static InkCanvas create(SurfaceHolder holder, EGLRenderingContext.EGLConfiguration configuration) {
        return new InkCanvas(holder);
    }

    /** The layer that invalidate() shows on the surface. */
    public Layer createViewLayer(int width, int height) {
        viewLayer = createLayer(width, height);
        return viewLayer;
    }

    public Layer createLayer(int width, int height) {
        checkIsDisposed();
        Layer layer = new Layer(width, height);
        layers.add(layer);
        return layer;
    }

    public void clearLayer(Layer layer) {
        clearLayer(layer, Color.TRANSPARENT);
    }

    public void clearLayer(Layer layer, int color) {
        layer.bitmap.eraseColor(color);
    }

    /** Draws into layer from now on, over the whole layer. */
    public void setTarget(Layer layer) {
        target = layer;
        clipEnabled = false;
    }

    public void setTarget(Layer layer, WRect clipRect) {
        target = layer;
        setClipRect(clipRect);
    }

    /** Limits drawing to the rectangle; an empty (NaN) rectangle lets nothing through. */
    public void setClipRect(WRect clipRect) {
        clip.set(clipRect);
        clipEnabled = true;
    }

    public void disableClipRect() {
        clipEnabled = false;
    }

    public void drawLayer(Layer source, BlendMode blendMode) {
        drawLayer(source, null, blendMode);
    }

    /** Composes source onto the target; a null sourceRect takes the whole source. */
    public void drawLayer(Layer source, WRect sourceRect, BlendMode blendMode) {
        Canvas canvas = targetCanvas();
        if (canvas == null || (sourceRect != null && sourceRect.isNaN())) {
            return;
        }
        if (sourceRect != null) {
            canvas.clipRect(outerRect(sourceRect));
        }
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(blendMode.porterDuffMode));
        canvas.drawBitmap(source.bitmap, 0, 0, paint);
    }

    /** Clears the target, within the clip, to transparent. */
    public void clearColor() {
        clearColor(Color.TRANSPARENT);
    }

    public void clearColor(int color) {
        Canvas canvas = targetCanvas();
        if (canvas != null) {
            canvas.drawColor(color, PorterDuff.Mode.SRC);
        }
    }

    /**
     * Draws the part of a stroke given by size floats of points from position (stride floats a
     * point: x, y and, when the paint's width is NaN, the width). The points are Catmull-Rom
     * control points; with the points the join kept from the previous call, every run of four
     * gives one segment from its second to its third point. ts and tf cut the first and the last
     * segment of this call. The join's dirty area is set to the bounds drawn.
     */
    public void drawStroke(StrokePaint paint, StrokeJoin join, FloatBuffer points, int position, int size,
                           int stride, float ts, float tf) {
        int kept = join.pointCount;
        int count = kept + size / stride;
        float[] cp = new float[count * 3];
        System.arraycopy(join.points, 0, cp, 0, kept * 3);
        float fixedWidth = paint.getWidth();
        for (int i = kept; i < count; i++) {
            int at = position + (i - kept) * stride;
            cp[i * 3] = points.get(at);
            cp[i * 3 + 1] = points.get(at + 1);
            cp[i * 3 + 2] = !Float.isNaN(fixedWidth) ? fixedWidth : stride > 2 ? points.get(at + 2) : 1f;
        }
        int keep = Math.min(3, count);
        System.arraycopy(cp, (count - keep) * 3, join.points, 0, keep * 3);
        join.pointCount = keep;
        join.getDirtyArea().setNaN();
        // The start cap waits in the join until the stroke's first segment is drawn.
        join.startCapPending |= paint.hasRoundCapAtStart() && !join.started;

        int segments = count - 3;
        if (segments <= 0) {
            return;
        }
        float[] samples = new float[0];
        int sampleCount = 0;
        for (int s = 0; s < segments; s++) {
            float t0 = s == 0 ? ts : 0f;
            float t1 = s == segments - 1 ? tf : 1f;
            int o = s * 3;
            float length = (float) Math.hypot(cp[o + 6] - cp[o + 3], cp[o + 7] - cp[o + 4]) * Math.abs(t1 - t0);
            int steps = Math.max(1, (int) Math.ceil(length / SAMPLE_STEP));
            if (samples.length < (sampleCount + steps + 1) * 3) {
                float[] grown = new float[(sampleCount + steps + 1) * 3 * 2];
                System.arraycopy(samples, 0, grown, 0, sampleCount * 3);
                samples = grown;
            }
            for (int k = sampleCount == 0 ? 0 : 1; k <= steps; k++) {
                float t = t0 + (t1 - t0) * k / steps;
                for (int c = 0; c < 3; c++) {
                    samples[sampleCount * 3 + c] = catmullRom(cp[o + c], cp[o + 3 + c], cp[o + 6 + c], cp[o + 9 + c], t);
                }
                samples[sampleCount * 3 + 2] = Math.max(0.5f, samples[sampleCount * 3 + 2]) / 2f;
                sampleCount++;
            }
        }

        Path outline = new Path();
        outline.setFillType(Path.FillType.WINDING);
        for (int i = 0; i < sampleCount; i++) {
            float x = samples[i * 3], y = samples[i * 3 + 1], r = samples[i * 3 + 2];
            boolean cap = i == 0 ? join.startCapPending : i == sampleCount - 1 ? paint.hasRoundCapAtEnd() : true;
            if (cap) {
                outline.addCircle(x, y, r, Path.Direction.CW);
            }
            if (i > 0) {
                addQuad(outline, samples[i * 3 - 3], samples[i * 3 - 2], samples[i * 3 - 1], x, y, r);
            }
        }
        join.started = true;
        join.startCapPending = false;

        RectF bounds = new RectF();
        outline.computeBounds(bounds, true);
        join.getDirtyArea().set(bounds.left - 1, bounds.top - 1, bounds.width() + 2, bounds.height() + 2);
        Canvas canvas = targetCanvas();
        if (canvas != null) {
            Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
            fill.setStyle(Paint.Style.FILL);
            fill.setColor(paint.getColor());
            canvas.drawPath(outline, fill);
        }
    }

    /** Shows the view layer on the surface. */
    public void invalidate() {
        if (holder == null || viewLayer == null || holder.getSurface() == null || !holder.getSurface().isValid()) {
            return;
        }
        Canvas canvas = holder.lockCanvas();
        if (canvas != null) {
            canvas.drawBitmap(viewLayer.bitmap, 0, 0, null);
            holder.unlockCanvasAndPost(canvas);
        }
    }

    /** Copies a width by height block of the layer's (unpremultiplied) pixels into the bitmap. */
    public void readPixels(Layer layer, Bitmap bitmap, int srcX, int srcY, int dstX, int dstY, int width, int height) {
        int[] pixels = new int[width * height];
        layer.bitmap.getPixels(pixels, 0, width, srcX, srcY, width, height);
        bitmap.setPixels(pixels, 0, width, dstX, dstY, width, height);
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }

    /** Frees every layer made on this canvas that is still alive. */
    @Override
    public void dispose() throws DisposableException {
        checkIsDisposed();
        for (Layer layer : layers) {
            if (!layer.isDisposed()) {
                layer.dispose();
            }
        }
        layers.clear();
        disposed = true;
    }

    private void checkIsDisposed() throws DisposableException {
        if (disposed) {
            throw new DisposableException("This InkCanvas has been already disposed.");
        }
    }

    /** A canvas on the target with the clip applied, or null when the clip is empty. */
    private Canvas targetCanvas() {
        if (clipEnabled && clip.isNaN()) {
            return null;
        }
        Canvas canvas = new Canvas(target.bitmap);
        if (clipEnabled) {
            canvas.clipRect(outerRect(clip));
        }
        return canvas;
    }

    private static Rect outerRect(WRect r) {
        return new Rect((int) Math.floor(r.getX()), (int) Math.floor(r.getY()),
                (int) Math.ceil(r.getX() + r.getWidth()), (int) Math.ceil(r.getY() + r.getHeight()));
    }

    private static float catmullRom(float p0, float p1, float p2, float p3, float t) {
        return 0.5f * (2 * p1 + (p2 - p0) * t + (2 * p0 - 5 * p1 + 4 * p2 - p3) * t * t
                + (3 * p1 - p0 - 3 * p2 + p3) * t * t * t);
    }

    /** Adds the quadrilateral joining two samples' discs, wound clockwise like the discs. */
    private static void addQuad(Path path, float ax, float ay, float ar, float bx, float by, float br) {
        float length = (float) Math.hypot(bx - ax, by - ay);
        if (length < 1e-4f) {
            return;
        }
        float nx = -(by - ay) / length, ny = (bx - ax) / length;
        float[] q = {ax + nx * ar, ay + ny * ar, bx + nx * br, by + ny * br,
                bx - nx * br, by - ny * br, ax - nx * ar, ay - ny * ar};
        float area = 0;
        for (int i = 0; i < 8; i += 2) {
            area += q[i] * q[(i + 3) % 8] - q[(i + 2) % 8] * q[i + 1];
        }
        int from = area >= 0 ? 0 : 6, step = area >= 0 ? 2 : -2;
        path.moveTo(q[from], q[from + 1]);
        for (int k = 1; k < 4; k++) {
            path.lineTo(q[from + k * step], q[from + k * step + 1]);
        }
        path.close();
    }
}
