/*
 * Captures a handwritten signature on a SurfaceView with an ink rendering library and saves it as
 * a PNG whose path is handed back through the launching Intent. initView wires the buttons,
 * configures the speed-based path builder and registers the surface and touch callbacks.
 * surfaceChanged builds the canvas, layers, paint and renderer, so touches and pen buttons depend
 * on it having run first. Each touch event flows through buildPath, drawStroke and renderView, and
 * every finished stroke is appended to strokesList so it can be redrawn after a resize, colour
 * change or width change. Saving reads strokesLayer into a bitmap and writes it to a file.
 */
package cn.galroren.wesign.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.galroren.wesign.R;
import cn.galroren.wesign.base.BaseActivity;
import cn.galroren.wesign.constant.C;
import cn.galroren.wesign.util.FileUtil;
import cn.galroren.wesign.util.StrokeUtil;

import com.renreria.ink.path.PathBuilder;
import com.renreria.ink.path.PathUtils;
import com.renreria.ink.path.SpeedPathBuilder;
import com.renreria.ink.rasterization.BlendMode;
import com.renreria.ink.rasterization.InkCanvas;
import com.renreria.ink.rasterization.Layer;
import com.renreria.ink.rasterization.SolidColorBrush;
import com.renreria.ink.rasterization.StrokePaint;
import com.renreria.ink.rasterization.StrokeRenderer;
import com.renreria.ink.rendering.EGLRenderingContext;
import com.renreria.ink.smooth.MultiChannelSmoothener;

import java.io.File;
import java.nio.FloatBuffer;
import java.util.LinkedList;

/**
 * 签名界面
 */
public class WriteSignActivity extends BaseActivity implements
		View.OnClickListener {
	private View vDelete;
	private View vBack;
	private Button btnSave;
	private Button btnRedPen;
	private Button btnBluePen;
	private Button btnBlackPen;
	private Button btnSmallPen;
	private Button btnMiddlePen;
	private Button btnLargePen;
	private TextView tvHint;
	/**
	 * Recreated on every surfaceChanged, and every draw call goes through whichever instance is
	 * current.
	 */
	private InkCanvas inkCanvas;
	private SolidColorBrush brush;
	private StrokePaint strokePaint;
	private SpeedPathBuilder pathBuilder;
	private StrokeRenderer strokeRenderer;
	private MultiChannelSmoothener smoothener;
	/**
	 * Read once from the configured path builder and shared with the smoothener and the renderer,
	 * so all three use the same point layout in the path buffer.
	 */
	private int pathStride;
	private SurfaceView sfWrite;
	/**
	 * Holds what is shown on screen. renderView overwrites it from currentFrameLayer.
	 */
	private Layer viewLayer;
	/**
	 * Holds only finished strokes. This is the layer that gets saved.
	 */
	private Layer strokesLayer;
	/**
	 * Working frame: a white fill, then strokesLayer, then the stroke still being drawn.
	 */
	private Layer currentFrameLayer;
	private Intent intent;
	/**
	 * Set on the first touch after start or after clear(). Save refuses to write while it is
	 * false, even if that touch produced no finished stroke.
	 */
	private boolean hitText = false;
	private Bitmap tempBitmap;
	/**
	 * The most recently recorded stroke. It is also held in strokesList until clear() empties the
	 * list.
	 */
	private StrokeUtil strokeUtil;

	/**
	 * Finished strokes in drawing order. Redraws blend them in this order, so later strokes land
	 * on top.
	 */
	private LinkedList<StrokeUtil> strokesList = new LinkedList<StrokeUtil>();

	@Override
	public int getLayoutId() {
		return R.layout.activity_write;
	}

	@Override
	public void initView() {
		// 随传感器旋转
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		vDelete = findViewById(R.id.layDelete);
		vBack = findViewById(R.id.layReturn);
		btnSave = (Button) findViewById(R.id.btn_save);
		vDelete.setOnClickListener(this);
		vBack.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		btnRedPen = (Button) findViewById(R.id.btn_red_pen);
		btnBluePen = (Button) findViewById(R.id.btn_blue_pen);
		btnBlackPen = (Button) findViewById(R.id.btn_black_pen);
		btnSmallPen = (Button) findViewById(R.id.btn_small_pen);
		btnMiddlePen = (Button) findViewById(R.id.btn_middle_pen);
		btnLargePen = (Button) findViewById(R.id.btn_large_pen);
		btnSmallPen.setOnClickListener(this);
		btnMiddlePen.setOnClickListener(this);
		btnLargePen.setOnClickListener(this);
		btnRedPen.setOnClickListener(this);
		btnBluePen.setOnClickListener(this);
		btnBlackPen.setOnClickListener(this);
		tvHint = (TextView) findViewById(R.id.tvHint);
		pathBuilder = new SpeedPathBuilder();
	    pathBuilder.setNormalizationConfig(100, 4000);
	    pathBuilder.setMovementThreshold(2);
	    // Width is a per-point property of the built path, configured with bounds 5 and 10. The
	    // paint starts with width NaN, and the middle pen restores NaN.
	    pathBuilder.setPropertyConfig(PathBuilder.PropertyName.Width, 5, 10, Float.NaN, Float.NaN, PathBuilder.PropertyFunction.Power, 1, false);
	    pathStride = pathBuilder.getStride();
	    sfWrite = (SurfaceView) findViewById(R.id.surfaceview);
        sfWrite.getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {

			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
				// Every size change rebuilds the canvas and all three layers from scratch, so
				// pixels already drawn are not carried over. strokesList and the pen settings are
				// kept, and the recorded strokes are redrawn onto the new layers.
				if (inkCanvas != null && !inkCanvas.isDisposed()) {
		            releaseResources();
		        }
				inkCanvas = InkCanvas.create(holder, new EGLRenderingContext.EGLConfiguration(8, 8, 8, 8, 8, 8));
	            viewLayer = inkCanvas.createViewLayer(width, height);
	            strokesLayer = inkCanvas.createLayer(width, height);
	            currentFrameLayer = inkCanvas.createLayer(width, height);
	            inkCanvas.clearLayer(currentFrameLayer, Color.WHITE);
	            brush = new SolidColorBrush();
		        // Created only once, so the chosen pen colour and width survive surface size
		        // changes. The brush is new each time and is attached again below.
		        if (strokePaint == null) {
		        strokePaint = new StrokePaint();
		        strokePaint.setColor(Color.BLACK);
		        strokePaint.setWidth(Float.NaN);
		        }
		        strokePaint.setStrokeBrush(brush);
		        smoothener = new MultiChannelSmoothener(pathStride);
		        smoothener.enableChannel(1);
		        strokeRenderer = new StrokeRenderer(inkCanvas, strokePaint, pathStride, width, height);
		        // After a resize the new layers start empty, so the recorded strokes are drawn
		        // back onto them before the first render.
		        if (strokesList.size() > 0) {
		            drawStrokes();
		        }
		        renderView();
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {

			}
		});
	    btnBlackPen.setBackgroundResource(R.drawable.icon_pen_black_selected);
	    sfWrite.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The first touch clears the hint text and enables saving.
                if (!hitText) {
                	tvHint.setText("");
                    hitText = true;
                }
                // Order matters: buildPath updates the builder's buffers and positions, drawStroke
                // renders from those positions, and renderView then presents the frame.
                boolean bFinished = buildPath(event);
                drawStroke(event);
                renderView();
                // True only on ACTION_UP once the builder reports the path finished. The stroke is
                // then recorded with the current paint colour, width NaN and the interval 0 to 1,
                // which redraws pass back as start and end values.
                if (bFinished) {
                	strokeUtil = new StrokeUtil();
                	strokeUtil.setWidth(Float.NaN);
                	strokeUtil.setColor(strokePaint.getColor());
                	strokeUtil.copyPoints(pathBuilder.getPathBuffer(), 0, pathBuilder.getPathSize());
                    strokeUtil.setStride(pathBuilder.getStride());
                    strokeUtil.setInterval(0, 1);
                    strokeUtil.setBlendMode(BlendMode.BLENDMODE_NORMAL);
                	strokesList.add(strokeUtil);
                }
                // Returning true consumes ACTION_DOWN, so the view keeps receiving the MOVE and UP
                // events of the same gesture.
                return true;
            }
        });
	}

	@Override
	public void loadData() {
		intent = getIntent();
		// A missing or zero formWidth or formHeight leaves the surface at its layout size.
		int width = intent.getIntExtra("formWidth", 0);
		int height = intent.getIntExtra("formHeight", 0);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		// Fits the form's aspect ratio inside the screen. For a 1080x1920 screen and a 600x400
		// form, wScale 1.8 is below hScale 4.8, so the surface becomes 1080x720. For a 400x1200
		// form, wScale 2.7 exceeds hScale 1.6, so it becomes 640x1920. Uses sfWrite, so it must
		// run after initView.
		if (width != 0 && height != 0) {
			float wScale = (float) screenWidth / width;
			float hScale = (float) screenHeight / height;
			ViewGroup.LayoutParams lp = sfWrite.getLayoutParams();
			if (wScale > hScale) {
				lp.width = (int)(width * hScale);
				lp.height = screenHeight;
			} else {
				lp.width = screenWidth;
				lp.height = (int)(height * wScale);
			}
			sfWrite.setLayoutParams(lp);
		}
	}

	private boolean buildPath(MotionEvent event)
    {
        // Resetting on DOWN keeps the previous stroke's points out of the new stroke's smoothing.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            smoothener.reset();
        }
        PathUtils.Phase phase = PathUtils.getPhaseFromMotionEvent(event);
        // The event time goes in with each point because the builder derives width from drawing
        // speed.
        FloatBuffer part = pathBuilder.addPoint(phase, event.getX(), event.getY(), event.getEventTime());

        int partSize = pathBuilder.getPathPartSize();
        // Only the newly committed part is smoothed and added. Smoothing is finalized when the
        // phase is END.
        if (partSize > 0) {
            MultiChannelSmoothener.SmoothingResult smoothingResult = smoothener.smooth(part, partSize, phase==PathUtils.Phase.END);
            pathBuilder.addPathPart(smoothingResult.getSmoothedPoints(), smoothingResult.getSize());
        }

        // The preliminary tail is rebuilt and fully smoothed on every event, so it is always
        // passed as finished.
        FloatBuffer preliminaryPath = pathBuilder.createPreliminaryPath();
        MultiChannelSmoothener.SmoothingResult smoothingResult = smoothener.smooth(preliminaryPath, pathBuilder.getPreliminaryPathSize(), true);
        pathBuilder.finishPreliminaryPath(smoothingResult.getSmoothedPoints(), smoothingResult.getSize());

        return event.getAction() == MotionEvent.ACTION_UP && pathBuilder.hasFinished();
    }
	
	/**
	 * The renderer was created on this canvas, so it is disposed first.
	 */
	private void releaseResources() {
        strokeRenderer.dispose();
        inkCanvas.dispose();
    }
	
	/**
	 * Every visible change ends here: the working frame is copied over the view layer with
	 * OVERWRITE and then presented.
	 */
	private void renderView()
    {
        inkCanvas.setTarget(viewLayer);
        inkCanvas.drawLayer(currentFrameLayer, BlendMode.BLENDMODE_OVERWRITE);
        inkCanvas.invalidate();
    }

	@Override
	public void onClick(View view) {
		// A colour button changes both the paint for new strokes and the colour of every recorded
		// stroke. A size button does the same for width: 6 for small, NaN for middle, 10 for
		// large.
		if (view == btnBlackPen) {
			btnBlackPen
					.setBackgroundResource(R.drawable.icon_pen_black_selected);

			btnRedPen.setBackgroundResource(R.drawable.icon_pen_red_normal);
			btnBluePen.setBackgroundResource(R.drawable.icon_pen_blue_normal);

			strokePaint.setColor(Color.BLACK);
			strokeRenderer.setStrokePaint(strokePaint);
			changeColor(Color.BLACK);
		} else if (view == btnRedPen) {
			btnRedPen.setBackgroundResource(R.drawable.icon_pen_red_selected);
			
			btnBlackPen.setBackgroundResource(R.drawable.icon_pen_black_normal);
			btnBluePen.setBackgroundResource(R.drawable.icon_pen_blue_normal);
			strokePaint.setColor(Color.RED);
			strokeRenderer.setStrokePaint(strokePaint);
			changeColor(Color.RED);
		} else if (view == btnBluePen) {
			btnBluePen
					.setBackgroundResource(R.drawable.icon_pen_blue_selected);

			btnRedPen.setBackgroundResource(R.drawable.icon_pen_red_normal);
			btnBlackPen.setBackgroundResource(R.drawable.icon_pen_black_normal);
			strokePaint.setColor(Color.BLUE);
			strokeRenderer.setStrokePaint(strokePaint);
			changeColor(Color.BLUE);
		} else if (view == btnSmallPen) {
			btnSmallPen
					.setBackgroundResource(R.drawable.icon_pen_small_selected);

			btnMiddlePen
					.setBackgroundResource(R.drawable.icon_pen_middle_normal);
			btnLargePen
					.setBackgroundResource(R.drawable.icon_pen_large_normal);
			strokePaint.setWidth(6);
			strokeRenderer.setStrokePaint(strokePaint);
			changeWidth(6f);
		} else if (view == btnMiddlePen) {
			btnMiddlePen
					.setBackgroundResource(R.drawable.icon_pen_middle_selected);

			btnSmallPen
					.setBackgroundResource(R.drawable.icon_pen_small_normal);
			btnLargePen
					.setBackgroundResource(R.drawable.icon_pen_large_normal);
			strokePaint.setWidth(Float.NaN);
			strokeRenderer.setStrokePaint(strokePaint);
			changeWidth(Float.NaN);
		} else if (view == btnLargePen) {
			btnLargePen
					.setBackgroundResource(R.drawable.icon_pen_large_selected);

			btnSmallPen
					.setBackgroundResource(R.drawable.icon_pen_small_normal);
			btnMiddlePen
					.setBackgroundResource(R.drawable.icon_pen_middle_normal);
			strokePaint.setWidth(10);
			strokeRenderer.setStrokePaint(strokePaint);
			changeWidth(10f);
		} else if (view == btnSave) {
			try {
				File tempFile = null;
				// With a formField bundle the image goes to formFieldPath, and the file is created
				// if absent. Otherwise a fresh temp file is used. A bundle without that path
				// throws inside File and ends in the failure toast.
				Bundle bundle = intent.getBundleExtra("formField");
				if (bundle != null) {
					tempFile = new File(bundle.getString("formFieldPath"));
					if (!tempFile.exists()) {
						tempFile.createNewFile();
					}
				} else {
					tempFile = File.createTempFile("sealImage", ".png");
				}
				if (hitText) {
					// strokesLayer has the surface size, so the bitmap matches what was drawn,
					// without the white fill that only currentFrameLayer has.
					tempBitmap = Bitmap.createBitmap(strokesLayer.getWidth(), strokesLayer.getHeight(), Bitmap.Config.ARGB_8888);
					inkCanvas.readPixels(strokesLayer, tempBitmap, 0, 0, 0, 0, strokesLayer.getWidth(), strokesLayer.getHeight());
					String path = FileUtil.saveBitmapToPNG(tempFile, tempBitmap, 100);
					String input = intent.getStringExtra("INPUT");
					if (input.equals("MuPDFActivity")) {
						intent.putExtra("sealPath", path);
						// RESULT_WRITE goes to MuPDFActivity and 0 to SignManagerFragment. 0 is
						// the same value as Activity.RESULT_CANCELED. Any other INPUT finishes
						// without setting a result.
						setResult(C.RESULT_WRITE, intent);
					} else if (input.equals("SignManagerFragment")) {
						intent.putExtra("sealPath", path);
						setResult(0, intent);
					}
					finish();
				} else {
					Toast.makeText(this, "请初始化一个签名", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "签名保存失败", Toast.LENGTH_SHORT).show();
			}
		} else if (view == vDelete) {
			clear();
		} else if (view == vBack) {
			finish();
		}
	}
	
	/**
	 * Empties the strokes layer, rebuilds a blank white frame and shows it. Clearing strokesList
	 * and hitText makes a later resize draw nothing and makes save refuse until the next touch.
	 */
	private void clear() {
		inkCanvas.setTarget(strokesLayer);
		inkCanvas.clearColor();
		inkCanvas.setTarget(currentFrameLayer);
		inkCanvas.clearColor(Color.WHITE);
		inkCanvas.drawLayer(strokesLayer, BlendMode.BLENDMODE_NORMAL);
		renderView();
        strokesList.clear();
        hitText = false;
        if (strokeUtil != null) {
        	strokeUtil.setColor(strokePaint.getColor());
        }
	}
	
	/**
	 * Redrawing uses the shared strokePaint, which onClick has already set to the same colour.
	 * Each StrokeUtil's colour is updated so the record matches.
	 */
	public void changeColor(int color) {
        // With no recorded strokes there is nothing to redraw, but the current frame is still
        // presented.
        if(strokesList.size() > 0) {
            for(StrokeUtil u: strokesList) {
                u.setColor(color);
            }
            drawStrokes();
        }
        renderView();
    }
	
	/**
	 * Same pattern as changeColor, but the width is forced onto the paint inside the redraw loop.
	 */
	public void changeWidth(float width) {
        if(strokesList.size() > 0) {
            for(StrokeUtil u: strokesList) {
                u.setWidth(width);
            }
            drawStrokes(width);
        }
        renderView();
    }
	
	// 用画笔默认宽度重绘全部笔画
	private void drawStrokes() {
		inkCanvas.setTarget(strokesLayer);
        inkCanvas.clearColor();
        for(StrokeUtil u: strokesList) {
            strokeRenderer.setStrokePaint(strokePaint);
            // Each stroke is drawn from point 0 through its size with its recorded start and end
            // values, then blended into strokesLayer before the next one.
            strokeRenderer.drawPoints(u.getPoints(), 0, u.getSize(), u.getStartValue(), u.getEndValue(), true);
            strokeRenderer.blendStroke(strokesLayer, BlendMode.BLENDMODE_NORMAL);
        }
        inkCanvas.setTarget(currentFrameLayer);
        inkCanvas.clearColor(Color.WHITE);
        inkCanvas.drawLayer(strokesLayer, BlendMode.BLENDMODE_NORMAL);
	}
	
	// 用指定宽度重绘全部笔画
	private void drawStrokes(float width) {
		inkCanvas.setTarget(strokesLayer);
        inkCanvas.clearColor();
        for(StrokeUtil u: strokesList) {
            // Setting the width before every stroke means all strokes share this width, whatever
            // the paint held before.
            strokePaint.setWidth(width);
            strokeRenderer.setStrokePaint(strokePaint);
            strokeRenderer.drawPoints(u.getPoints(), 0, u.getSize(), u.getStartValue(), u.getEndValue(), true);
            strokeRenderer.blendStroke(strokesLayer, BlendMode.BLENDMODE_NORMAL);
        }
        inkCanvas.setTarget(currentFrameLayer);
        inkCanvas.clearColor(Color.WHITE);
        inkCanvas.drawLayer(strokesLayer, BlendMode.BLENDMODE_NORMAL);
	}

	private void drawStroke(MotionEvent event) {
        // Only points added since the last update are drawn. The last argument tells the renderer
        // the stroke ends on ACTION_UP.
        strokeRenderer.drawPoints(
                pathBuilder.getPathBuffer(),
                pathBuilder.getPathLastUpdatePosition(),
                pathBuilder.getAddedPointsSize(),
                (event.getAction() == MotionEvent.ACTION_UP));
        // The preliminary tail is drawn separately so the line reaches the finger before those
        // points are committed.
        strokeRenderer.drawPrelimPoints(
                pathBuilder.getPreliminaryPathBuffer(),
                0,
                pathBuilder.getFinishedPreliminaryPathSize());

        // While the finger is down, only the renderer's updated area of the frame is rebuilt, and
        // strokesLayer does not yet contain this stroke. On ACTION_UP the stroke is blended into
        // strokesLayer for good, and the whole frame is recomposed.
        if (event.getAction() != MotionEvent.ACTION_UP) {
            inkCanvas.setTarget(currentFrameLayer, strokeRenderer.getStrokeUpdatedArea());
            inkCanvas.clearColor(Color.WHITE);
            inkCanvas.drawLayer(strokesLayer, BlendMode.BLENDMODE_NORMAL);
            strokeRenderer.blendStrokeUpdatedArea(currentFrameLayer, BlendMode.BLENDMODE_NORMAL);
        } else {
            strokeRenderer.blendStroke(strokesLayer, BlendMode.BLENDMODE_NORMAL);
            inkCanvas.setTarget(currentFrameLayer);
            inkCanvas.clearColor(Color.WHITE);
            inkCanvas.drawLayer(strokesLayer, BlendMode.BLENDMODE_NORMAL);
        }
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The canvas may never have been created if no surfaceChanged arrived, or may already be
		// disposed.
		if (inkCanvas != null && !inkCanvas.isDisposed()) {
			releaseResources();
		}
	}

	/**
	 * Holds a result code for other classes. The save path in this class returns C.RESULT_WRITE or
	 * 0 instead.
	 */
	public final static class Parameter {
		public final static int RESULT_SEAL_FILE_CLOUD = 1;
	}

}
