// Stand-in for the ink kit's EGLRenderingContext (the kit is not served by any registry). The
// stand-in InkCanvas draws on android.graphics bitmaps, so the surface configuration is not used.
package com.renreria.ink.rendering;

public class EGLRenderingContext {

    public static class EGLConfiguration {

        public EGLConfiguration(int red, int green, int blue, int alpha, int depth, int stencil) {
        }
    }
}
