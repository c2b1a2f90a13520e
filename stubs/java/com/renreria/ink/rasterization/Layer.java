// Stand-in for the ink kit's Layer (the kit is not served by any registry): an offscreen ARGB
// surface, here an android.graphics.Bitmap made by InkCanvas.
package com.renreria.ink.rasterization;

import android.graphics.Bitmap;

public class Layer implements Disposable {

    final Bitmap bitmap;
    private boolean disposed;

    Layer(int width, int height) {
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }

    @Override
    public void dispose() throws DisposableException {
        if (disposed) {
            throw new DisposableException("This Layer has been already disposed.");
        }
        bitmap.recycle();
        disposed = true;
    }
}
