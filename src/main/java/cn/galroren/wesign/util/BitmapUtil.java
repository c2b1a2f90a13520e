package cn.galroren.wesign.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Bitmap helpers for seals, previews and the guide pages.
 */
public class BitmapUtil {

    /** Seals and photos are brought down to about this size. */
    private static final int SMALL_WIDTH = 480;
    private static final int SMALL_HEIGHT = 800;

    /** The largest power of two that keeps the decoded image at least reqWidth by reqHeight. */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        while (height / (inSampleSize * 2) >= reqHeight && width / (inSampleSize * 2) >= reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    public static void clearBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * The part of the page rect (in the coordinates of the panel's parent) that lies on screen and
     * below the panel, the top bar, while that is shown; an empty rect when there is no page yet or
     * it is out of sight.
     */
    public static Rect getActiveRect(RectF page, View panel) {
        if (page == null || panel == null) {
            return new Rect();
        }
        Rect rect = new Rect((int) Math.ceil(page.left), (int) Math.ceil(page.top), (int) Math.floor(page.right), (int) Math.floor(page.bottom));
        View parent = (View) panel.getParent();
        return rect.intersect(0, panel.isShown() ? panel.getBottom() : 0, parent.getWidth(), parent.getHeight()) ? rect : new Rect();
    }

    /** The bitmap as PNG bytes, transparency kept. */
    public static byte[] getSealBitmapByte(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Decodes the image file subsampled to about 480 by 800. */
    public static Bitmap getSmallBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, SMALL_WIDTH, SMALL_HEIGHT);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /** Reads a drawable image with 2 bytes a pixel. */
    public static Bitmap readBitmap(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        try (InputStream in = context.getResources().openRawResource(resId)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Writes the image file back as a PNG of about 480 by 800; false when it can't. */
    public static boolean saveSmallBitmap(String path) {
        Bitmap bitmap = getSmallBitmap(path);
        if (bitmap == null) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            bitmap.recycle();
        }
    }
}
