package com.renreria.ink.rasterization;

import android.util.Log;

import com.renreria.ink.geometry.WRect;
import com.renreria.ink.utils.Logger;

import java.nio.FloatBuffer;

/**
 * Class that renders strokes.
 *
 */
public class StrokeRenderer implements Disposable {

    /* Logger of this class. */
    private static final Logger logger = new Logger(StrokeRenderer.class, false);

    /* The canvas used to render the stroke. */
    private InkCanvas canvas;

    /* The paint applied for rendering the stroke. */
    private StrokePaint strokePaint;

    /* The stride of the input points. */
    private int stride;

    /* Defines the points to be joined. */
    private StrokeJoin strokeJoin;

    /* Flag defining whether the stroke layer has been drawn on. */
    private boolean bNeedsBlending;

    /* Flag defining whether the preliminary part of the stroke has been read. */
    private boolean bReadFromPrelimLayer;

    /* The layer to which the stroke is rendered. */
    private Layer strokeLayer;

    /* The layer to which the stroke with preliminary points is rendered. */
    private Layer strokeWithPreliminaryLayer;

    /* The width of the stroke layers. */
    private int width;

    /* The height of the stroke layers. */
    private int height;

    /* The current rendering phase of the stroke. */
    private int phase;

    /* The paint used for drawing the preliminary points. */
    private StrokePaint prelimPaint;

    /* The join used for drawing the preliminary points. */
    private StrokeJoin prelimJoin;
    
    /* The area of stroke layer which has been updated. */
    private WRect drawnPointsArea = new WRect();

    /* The area in which the preliminary points have been drawn. */
    private WRect drawnPrelimPointsArea = new WRect();

    /* The area in which the last preliminary points have been drawn. */
    private WRect lastPrelimArea = new WRect();

    /* The area in which the whole stroke has been drawn. */
    private WRect totalStrokeArea = new WRect();

    /* The area of stroke with preliminary layer which has been updated. */
    private WRect strokeUpdatedArea = new WRect();

    /* The combined area of the drawn points and the previous preliminary points. */
    private WRect strokeAndPrevPrelimArea = new WRect();
  
    
    /* A reset phase.*/
    private static final int PHASE_RESET = 0;

    /* A start phase.*/
    private static final int PHASE_READY_TO_BEGIN = 1;

    /* A draw phase.*/
    private static final int PHASE_DRAWING = 2;

    /* A finish phase.*/
    private static final int PHASE_FINISHED = 3;

    /* No phase yet.*/
    private static final int PHASE_NONE = -1;

    /* Internal state flags. */
    private boolean disposed;
    private boolean strokeLayerIsManaged;
    private boolean strokeWithPreliminaryLayerIsManaged;
    
    /**
     * Constructs a new stroke renderer instance that renders into the layers
     * provided by the user. A layer passed as null is created internally when
     * needed.
     *
     * @param canvas InkCanvas
     * @param paint Reference to a StrokePaint instance. The values of the
     * StrokePaint instance are copied into the StrokeRenderer.
     * @param stride the number of floats between consecutive input points.
     * @param strokeLayer The layer which will be used for stroke rendering
     * @param strokeWithPreliminaryLayer The layer which will be used for
     * rendering the stroke with preliminary points
     */
    public StrokeRenderer(InkCanvas canvas, StrokePaint paint, int stride, Layer strokeLayer, Layer strokeWithPreliminaryLayer) {
        this(canvas, paint, stride);
        
        // Layers supplied here stay unmanaged, so dispose never frees them; the caller keeps
        // ownership.
        this.strokeLayer = strokeLayer;
        this.strokeWithPreliminaryLayer = strokeWithPreliminaryLayer;
        // A layer created internally takes the size of the one supplied.
        Layer given = strokeLayer != null ? strokeLayer : strokeWithPreliminaryLayer;
        if (given != null) {
            width = given.getWidth();
            height = given.getHeight();
        }
    }

    /**
     * Sets up the state shared by the public constructors.
     *
     * @param canvas InkCanvas
     * @param paint Reference to a StrokePaint instance. The values of the
     * StrokePaint instance are copied into the StrokeRenderer.
     * @param stride The number of floats between consecutive input points.
     */
    private StrokeRenderer(InkCanvas canvas, StrokePaint paint, int stride) {
        this.canvas = canvas;
        // The paint is copied so that later cap changes made while drawing never touch the
        // caller's instance.
        strokePaint = new StrokePaint();
        strokePaint.copy(paint);
        strokeJoin = new StrokeJoin();
        prelimJoin = new StrokeJoin();
        this.stride = stride;
        prelimPaint = new StrokePaint();
        // PHASE_NONE makes the first drawPoints call run reset before anything is drawn.
        phase = PHASE_NONE;
        disposed = false;
        strokeLayerIsManaged = false;
        strokeWithPreliminaryLayerIsManaged = false;
    }

    /**
     * Constructs a new stroke renderer instance. The layers used for rendering
     * are created internally with the given dimensions when needed.
     *
     * @param inkCanvas InkCanvas The canvas is used for rendering the stroke.
     * @param paint Reference to a StrokePaint instance. The values of the
     * StrokePaint instance are copied into the StrokeRenderer.
     * @param stride The number of floats between consecutive input points.
     * @param width The width of the layers used during rendering.
     * @param height The height of the layers used during rendering.
     */
    public StrokeRenderer(InkCanvas inkCanvas, StrokePaint paint, int stride, int width, int height) {
        this(inkCanvas, paint, stride);
        this.width = width;
        this.height = height;
    }

    /**
     * Sets the paint to be used for rendering the stroke.
     *
     * @param paint Reference to a StrokePaint instance. The values of the
     * StrokePaint instance are copied into the StrokeRenderer.
     * @see StrokePaint
     */
    public void setStrokePaint(StrokePaint paint) {
        strokePaint.copy(paint);
    }

    /**
     * Resets the stroke. A subsequent call to drawPoints will discard the
     * previous stroke, and a new one will be started.
     */
    public void reset() {
        checkIsDisposed();        
        // The next blend reads from strokeLayer again until preliminary points are drawn.
        bReadFromPrelimLayer = false;
        drawnPointsArea.setNaN();
        drawnPrelimPointsArea.setNaN();
        lastPrelimArea.setNaN();
        // Every accumulated area starts over, so dirty regions of the previous stroke are not
        // carried into the new one.
        totalStrokeArea.setNaN();

        bNeedsBlending = false;

        // The stroke layer is created if needed, but the preliminary layer is only cleared when it
        // already exists.
        validateStrokeLayer();
        canvas.clearLayer(strokeLayer);
        if (strokeWithPreliminaryLayer != null) {
            validateStrokeWithPreliminaryLayer();
            canvas.clearLayer(strokeWithPreliminaryLayer);            
        }
        phase = PHASE_RESET;
    }

    /**
     * Draws the segment of the actual stroke onto strokeLayer, because does not
     * use preliminary points.
     *
     * @param points The buffer containing the input points.
     * @param pointsPosition The index in points of the first element of the
     * input point array.
     * @param pointsSize The number of input points in the input point array.
     * @param bFinishRendering Flag indicating whether the stroke rendering
     * should be finalized.
     * @see InkCanvas#drawStroke(StrokePaint, StrokeJoin, FloatBuffer, int, int, int,
     * float, float)
     */
    public void drawPoints(FloatBuffer points, int pointsPosition, int pointsSize, boolean bFinishRendering) {
        // The range 0 to 1 draws each whole segment.
        drawPoints(points, pointsPosition, pointsSize, 0.0f, 1.0f, bFinishRendering);
    }

    /**
     * Draws the segment of the actual stroke onto strokeLayer, because does not
     * use preliminary points.
     *
     * @param points The buffer containing the input points.
     * @param pointsPosition The index in points of the first element of the
     * input point array.
     * @param pointsSize The number of input points in the input point array.
     * @param ts Start value of the range
     * @param tf End value of the range
     * @param bFinishRendering Flag indicating whether the stroke rendering
     * should be finalized.
     * @throws DisposableException If this stroke renderer has been disposed.
     * @see InkCanvas#drawStroke(StrokePaint, StrokeJoin, FloatBuffer, int, int, int,
     * float, float)
     */
    public void drawPoints(FloatBuffer points, int pointsPosition, int pointsSize, float ts, float tf, boolean bFinishRendering) {
        checkIsDisposed();
        if (phase == PHASE_FINISHED || phase == PHASE_NONE) { // Starts a new stroke after a finished one or before the first one.
            reset();
        } 

        // This runs once per stroke. The preliminary paint keeps no start cap but a round end cap,
        // because its segment extends the drawn stroke and its tip is the current stroke end.
        if (phase == PHASE_RESET) {
            strokeJoin.reset();
            prelimPaint.copy(strokePaint);
            prelimPaint.setRoundCaps(false, true);
            phase = PHASE_READY_TO_BEGIN;
        }
                
        if (pointsSize > 0) {                 
            // If everything has been blended, the update area starts from the last preliminary
            // area, so a blend also repaints where old preliminary points were shown.
            if (!bNeedsBlending) {
                strokeUpdatedArea.set(lastPrelimArea);
            }

            //Set round caps for start and end if needed and update stroke phase
            if (bFinishRendering) {
                // The start cap is only added if the stroke begins and ends in this same call.
                strokePaint.setRoundCaps(phase == PHASE_READY_TO_BEGIN, true);
                phase = PHASE_FINISHED;
            } else if (phase == PHASE_DRAWING) {
                // Middle segments get no caps, so consecutive segments join seamlessly.
                strokePaint.setRoundCaps(false, false);
            }
            else {
                strokePaint.setRoundCaps(true, false);
                phase = PHASE_DRAWING;
            }

            validateStrokeLayer();
            
            canvas.setTarget(strokeLayer);
            canvas.drawStroke(strokePaint, strokeJoin, points, pointsPosition, pointsSize, stride, ts, tf);
            // drawnPointsArea is cleared on each blend, while totalStrokeArea grows until reset.
            drawnPointsArea.union(strokeJoin.getDirtyArea());
            totalStrokeArea.union(strokeJoin.getDirtyArea());
            bNeedsBlending = true;
        }
    }

    /**
     * Validate stroke layer for drawing.
     * If the layer has been created - reuse it.
     * If the layer hasn't been created, create one.
     */
    private void validateStrokeLayer() {
        // A layer created here is marked managed, so dispose frees it.
        if (strokeLayer == null) {
            strokeLayer = canvas.createLayer(width, height);
            strokeLayerIsManaged = true;
        }
    }
    
    /**
     * Validate stroke with preliminary layer for drawing.
     * If the layer has been created - reuse it.
     * If the layer hasn't been created, create one.
     */
    private void validateStrokeWithPreliminaryLayer() {
        if (strokeWithPreliminaryLayer == null) {
            strokeWithPreliminaryLayer = canvas.createLayer(width, height);
            strokeWithPreliminaryLayerIsManaged = true;
        }
    }

    /**
     * Draws the segment of the actual stroke onto strokeWithPreliminaryLayer
     * and updates the last value of the preliminary area.
     *
     * @param points The buffer containing the input points.
     * @param pointsPosition The index in points of the first element of the
     * input point array.
     * @param pointsSize The number of input points in the input point array.
     * @throws DisposableException If this stroke renderer has been disposed.
     */
    public void drawPrelimPoints(FloatBuffer points, int pointsPosition, int pointsSize) {
        checkIsDisposed();

        //Copy the area of stroke and previously drawn preliminary points
        strokeAndPrevPrelimArea.set(drawnPointsArea);
        // The previous preliminary area is included so that copying strokeLayer over it erases the
        // old preliminary points.
        strokeAndPrevPrelimArea.union(lastPrelimArea);

        validateStrokeLayer();        
        validateStrokeWithPreliminaryLayer();
        
        canvas.setTarget(strokeWithPreliminaryLayer, strokeAndPrevPrelimArea);
        // Overwrite replaces pixels instead of compositing, so stale preliminary pixels do not
        // survive.
        canvas.drawLayer(strokeLayer, null, BlendMode.BLENDMODE_OVERWRITE);
        // The clip is lifted so the new preliminary segment can extend past the copied area.
        canvas.disableClipRect();
        strokeUpdatedArea.union(drawnPointsArea);

        // After the final segment, only the refresh from strokeLayer happens and no preliminary
        // points are added.
        if (pointsSize > 0 && phase != PHASE_FINISHED) {
            if (!bNeedsBlending) {
                strokeUpdatedArea.set(lastPrelimArea);
            }

            //Draw the preliminary segment
            prelimJoin.copy(strokeJoin); //Copy stroke join to preliminary tracker
            canvas.drawStroke(prelimPaint, prelimJoin, points, pointsPosition, pointsSize, stride, 0.0f, 1.0f);
            
            lastPrelimArea.set(prelimJoin.getDirtyArea());
            drawnPrelimPointsArea.union(lastPrelimArea);

            strokeUpdatedArea.union(drawnPointsArea);
            strokeUpdatedArea.union(lastPrelimArea);
            // drawnPointsArea is already folded into strokeUpdatedArea, so it is cleared to avoid
            // counting it twice.
            drawnPointsArea.setNaN();

            // From now on until reset, updates are read and blended from
            // strokeWithPreliminaryLayer.
            bReadFromPrelimLayer = true;          
            bNeedsBlending = true;
        }
    }

    /**
     * Returns the area of the framebuffer that has been updated by drawPoints
     * or drawPrelimPoints method calls. This area needs to be blended
     * using blendStrokeUpdatedArea method.
     *
     * @return The updated dirty area.
     */
    public WRect getStrokeUpdatedArea() {
        // The area returned matches the source layer that blendStrokeUpdatedArea will choose.
        return bReadFromPrelimLayer ? strokeUpdatedArea : drawnPointsArea;
    }

    /**
     * Returns the area of the framebuffer that has been used so far.
     *
     * @return The total dirty area.
     */
    public WRect getTotalArea() {
        return totalStrokeArea;
    }

    /**
     * Blends the updated area onto the target layer.
     *
     * @param destinationLayer The target layer, onto which the area is to be
     * blended. If null, the current target of the canvas is used.
     * @param blendMode The blend mode to be used for compositing.
     */
    public void blendStrokeUpdatedArea(Layer destinationLayer, BlendMode blendMode) {
        //Choose whether read for stroke layer or stroke with prelim
        Layer sourceLayer;
        WRect area;
        
        // The flag is set only by drawPrelimPoints with points and cleared only by reset.
        if (bReadFromPrelimLayer) {
            validateStrokeWithPreliminaryLayer();
            
            sourceLayer = strokeWithPreliminaryLayer;
            area = strokeUpdatedArea;
        } else {
            validateStrokeLayer();
            
            sourceLayer = strokeLayer;
            area = drawnPointsArea;
        }

        if (destinationLayer != null) {            
            canvas.setTarget(destinationLayer);
        }
        
        // The clip limits the composite to pixels changed since the last blend.
        canvas.setClipRect(area);
        canvas.drawLayer(sourceLayer, blendMode);

        //Clear flags
        drawnPointsArea.setNaN();
        drawnPrelimPointsArea.setNaN();
        bNeedsBlending = false;
    }

    /**
     * Blends the total stroke area onto the target layer.
     *
     * @param destinationLayer The target layer, onto which the area is to be
     * blended. If null, the current target of the canvas is used.
     * @param blendMode The blend mode to be used for compositing.
     */
    public void blendStroke(Layer destinationLayer, BlendMode blendMode) {
        
        validateStrokeLayer();
        
        if (destinationLayer != null) {            
            canvas.setTarget(destinationLayer);
        }
        // This draws every point since reset, without preliminary points, for example to commit
        // the finished stroke.
        canvas.setClipRect(totalStrokeArea);
        canvas.drawLayer(strokeLayer, blendMode);
    }

    /**
     * Sets a flag indicating whether a seed should be used by the stroke join.
     *
     * @param useSeed
     */
    public void setUseSeed(boolean useSeed) {
        strokeJoin.setUseSeed(useSeed);
    }

    /**
     * Sets the seed to be used by the stroke join.
     *
     * @param seed
     */
    public void setSeed(int seed) {
        strokeJoin.setSeed(seed);
    }

    /**
     * Check if this stroke renderer has already been disposed.
     *
     * @return true if this stroke renderer has already been disposed, false
     * otherwise.
     */
    @Override
    public boolean isDisposed() {
        if (!disposed) {
            // An absent layer counts as not disposed. Only managed layers are checked, so
            // disposing a caller's layer elsewhere never marks this renderer disposed.
            boolean strokeLayerIsDisposed = (strokeLayer != null) && strokeLayer.isDisposed();
            boolean strokeWithPreliminaryLayerIsDisposed = (strokeWithPreliminaryLayer != null) && strokeWithPreliminaryLayer.isDisposed();

            if (strokeLayerIsManaged && strokeWithPreliminaryLayerIsManaged) {
                disposed = strokeLayerIsDisposed && strokeWithPreliminaryLayerIsDisposed;
            } else {
                disposed = (strokeLayerIsManaged && strokeLayerIsDisposed)
                        || (strokeWithPreliminaryLayerIsManaged && strokeWithPreliminaryLayerIsDisposed);
            }
        }
        return disposed;
    }

    /**
     * Disposes this StrokeRenderer, freeing the layers it created internally.
     *
     * @throws DisposableException If it has been already disposed.
     */
    @Override
    public void dispose() throws DisposableException {
        // Disposing twice throws.
        if (isDisposed()) {
            throw new DisposableException("This StrokeRenderer has been already disposed.");
        }

        // Caller-supplied layers are left alone. Managed layers are skipped if already disposed.
        if (strokeLayerIsManaged && strokeLayer != null && !strokeLayer.isDisposed()) {
            strokeLayer.dispose();
        }
        
        if (strokeWithPreliminaryLayerIsManaged && strokeWithPreliminaryLayer != null && !strokeWithPreliminaryLayer.isDisposed()) {
            strokeWithPreliminaryLayer.dispose();
        }

        disposed = true;
    }

    /**
     * Returns stored paint instance.
     *
     * @return StrokePaint instance.
     * @see StrokePaint
     */
    public StrokePaint getStrokePaint() {
        return strokePaint;
    }

    private void checkIsDisposed() throws DisposableException {
        if (isDisposed()) {
            throw new DisposableException("This StrokeRenderer has been already disposed.");
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (!isDisposed()) {
            // This only logs, and no layers are freed here.
            Log.e("WILL", "Warning: An undisposed StrokeRenderer has been garbage collected, which may lead to memory leaks or an unexpected behaviour! "
                    + "Please do your own housekeeping: call StrokeRenderer.dispose() on the GL thread.");
        }
    }
}
