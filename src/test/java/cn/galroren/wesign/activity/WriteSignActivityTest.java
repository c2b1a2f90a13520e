/*
 * Draws on WriteSignActivity's SurfaceView with synthetic touch strokes under native graphics and
 * checks the saved PNG pixel by pixel. openPad plays the surface callbacks a real window would
 * send, which the pad needs before it can draw. stroke feeds it a DOWN, MOVE and UP sequence. The
 * tests cover a large red pen, a surface resize in the middle of drawing, and that an empty or
 * cleared pad saves nothing.
 */
package cn.galroren.wesign.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.galroren.wesign.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The handwriting pad as the seal manager opens it (INPUT SignManagerFragment, answered with 0). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WriteSignActivityTest {

    /**
     * The surface size handed to the pad, which the saved PNG must match.
     */
    private static final int WIDTH = 400;
    private static final int HEIGHT = 300;

    private static WriteSignActivity openPad() {
        return openPad(new Intent().putExtra("INPUT", "SignManagerFragment"));
    }

    /** The pad started with this intent, its surface made WIDTH x HEIGHT as the system would. */
    public static WriteSignActivity openPad(Intent intent) {
        WriteSignActivity pad = Robolectric.buildActivity(WriteSignActivity.class, intent).setup().get();
        SurfaceView surface = pad.findViewById(R.id.surfaceview);
        SurfaceHolder holder = surface.getHolder();
        // Each callback the activity registered is called by hand, first created and then changed
        // to WIDTH x HEIGHT, as a window would do once the surface exists.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, PixelFormat.RGBA_8888, WIDTH, HEIGHT);
        }
        return pad;
    }

    /** A horizontal stroke at height y from x0 to x1, one event every 20 px and 10 ms. */
    public static void stroke(WriteSignActivity pad, float y, float x0, float x1) {
        SurfaceView surface = pad.findViewById(R.id.surfaceview);
        // Times start at 1000 ms; in each MOVE the first argument reads t before t += 10 raises
        // it, so every event is 10 ms after the one before.
        long t = 1000;
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        // For x0 50 and x1 350 this sends moves at 70, 90, ..., 330 (14 events), then UP at 350.
        for (float x = x0 + 20; x < x1; x += 20) {
            surface.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x1, y, 0));
    }

    @Test
    public void twoStrokesAreSavedAsTransparentPngInTheChosenColourAndPen() {
        WriteSignActivity pad = openPad();
        pad.findViewById(R.id.btn_large_pen).performClick();
        // Two strokes across the pad, at y 100 and y 200.
        stroke(pad, 100, 50, 350);
        stroke(pad, 200, 50, 350);
        // A colour change recolours the strokes and keeps the large pen.
        pad.findViewById(R.id.btn_red_pen).performClick();
        pad.findViewById(R.id.btn_save).performClick();

        assertTrue(pad.isFinishing());
        assertEquals(0, shadowOf(pad).getResultCode());
        // The sealPath extra names the saved PNG file.
        Bitmap png = BitmapFactory.decodeFile(shadowOf(pad).getResultIntent().getStringExtra("sealPath"));
        assertEquals(WIDTH, png.getWidth());
        assertEquals(HEIGHT, png.getHeight());
        // Samples x 100, 150, 200, 250 and 300, all inside the 50 to 350 strokes: on both lines,
        // just off the lower one, and midway between them.
        for (int x = 100; x <= 300; x += 50) {
            assertEquals(Color.RED, png.getPixel(x, 100));
            assertEquals(Color.RED, png.getPixel(x, 200));
            // Width 10: 4 px off the line is still ink.
            assertEquals(Color.RED, png.getPixel(x, 204));
            assertEquals(Color.TRANSPARENT, png.getPixel(x, 150));
        }
        // A corner and a point below the lower line stay transparent, so no background is painted.
        assertEquals(Color.TRANSPARENT, png.getPixel(10, 10));
        assertEquals(Color.TRANSPARENT, png.getPixel(200, 280));
    }

    @Test
    public void aSurfaceSizeChangeKeepsTheStrokesInTheirColour() {
        WriteSignActivity pad = openPad();
        pad.findViewById(R.id.btn_red_pen).performClick();
        stroke(pad, 100, 50, 350);
        SurfaceView surface = pad.findViewById(R.id.surfaceview);
        // Only surfaceChanged is sent, with a width of 500; the stroke at y 100 must still be red
        // at x 200 in the saved file.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceChanged(surface.getHolder(), PixelFormat.RGBA_8888, WIDTH + 100, HEIGHT); // turned
        }
        pad.findViewById(R.id.btn_save).performClick();

        Bitmap png = BitmapFactory.decodeFile(shadowOf(pad).getResultIntent().getStringExtra("sealPath"));
        assertEquals(Color.RED, png.getPixel(200, 100));
    }

    @Test
    public void anEmptyOrClearedPadIsNotSaved() {
        WriteSignActivity pad = openPad();
        pad.findViewById(R.id.btn_save).performClick();
        // Saving a blank pad leaves the activity open.
        assertFalse(pad.isFinishing());

        stroke(pad, 100, 50, 350);
        // layDelete clears the stroke, so the pad is empty again and saving is refused with no
        // result set.
        pad.findViewById(R.id.layDelete).performClick();
        pad.findViewById(R.id.btn_save).performClick();
        assertFalse(pad.isFinishing());
        assertNull(shadowOf(pad).getResultIntent());
    }
}
