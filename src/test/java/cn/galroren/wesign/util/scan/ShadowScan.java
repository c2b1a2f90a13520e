// Stands in, under Robolectric, for the native scanner library that Scan loads (libscan, which
// can't be had): the corners found are the image's own corners, and the transformation writes the
// image unchanged. Named in src/test/resources/robolectric.properties.
package cn.galroren.wesign.util.scan;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.imageio.ImageIO;

@Implements(Scan.class)
public class ShadowScan {

    /** Scan's static initializer loads the native library; there is none to load. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    /** The corners top left, top right, bottom left, bottom right (x, y each), then the scale. */
    @Implementation
    protected static double[] getCorner(String filePath) {
        try {
            BufferedImage image = ImageIO.read(new File(filePath));
            double w = image.getWidth() - 1, h = image.getHeight() - 1;
            return new double[]{0, 0, w, 0, 0, h, w, h, 1.0};
        } catch (IOException | NullPointerException e) {
            return null;
        }
    }

    /** The output first and the photo second, as the native declaration names them. */
    @Implementation
    protected static int transformation(String dstPath, String srcPath, int x1, int y1, int x2, int y2,
                                        int x3, int y3, int x4, int y4) {
        try {
            Files.copy(new File(srcPath).toPath(), new File(dstPath).toPath(), StandardCopyOption.REPLACE_EXISTING);
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }
}
