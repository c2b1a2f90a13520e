// Stand-in for the ink kit's EGLRenderingContext (the kit is not served by any registry). The
// stand-in InkCanvas draws on android.graphics bitmaps, so the surface configuration is only kept.
package com.renreria.ink.rendering;

public class EGLRenderingContext {

    public static class EGLConfiguration {

        public final int red, green, blue, alpha, depth, stencil;

        public EGLConfiguration(int red, int green, int blue, int alpha, int depth, int stencil) {
            this.red = red;
            this.green = green;
            this.blue = blue;
            this.alpha = alpha;
            this.depth = depth;
            this.stencil = stencil;
        }
    }
}
