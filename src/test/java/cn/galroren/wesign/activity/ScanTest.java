/*
 * Runs ImageActivity from the camera button to a saved PDF. The test answers the capture intent by
 * writing a JPEG where its output Uri points, then returns RESULT_OK and names the result. It
 * checks the activity's result extras, the page count that iText's PdfReader reads, and that the
 * photo file is gone.
 */
package cn.galroren.wesign.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;

import cn.galroren.wesign.R;
import cn.galroren.wesign.ScreenTests;

import com.itextpdf.text.pdf.PdfReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** ImageActivity: a photo, its corners and the corrected image as a one-page PDF (the native scanner is ShadowScan). */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    @Before
    public void forgetFileProviderRoots() throws Exception {
        ScreenTests.forgetFileProviderRoots();
    }

    @Test
    public void aPhotoBecomesAOnePagePdf() throws Exception {
        // External storage must read as mounted, because the photo is placed under the external
        // storage directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ImageActivity scan = Robolectric.buildActivity(ImageActivity.class).setup().get();
        scan.findViewById(R.id.btnCamera).performClick();
        Intent camera = shadowOf(scan).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        // the camera writes the photo where the app's FileProvider path points
        File photo = new File(Environment.getExternalStorageDirectory(), output.getPath().substring("/external/".length()));
        // A blank 120 x 160 RGB JPEG, written with desktop ImageIO since the test runs on the JVM.
        ImageIO.write(new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // Delivers the camera result with null data, as a camera that wrote to EXTRA_OUTPUT does.
        shadowOf(scan).receiveResult(camera, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();

        scan.findViewById(R.id.tvFinish).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        ((TextView) name.findViewById(R.id.etInputText)).setText("receipt");
        name.findViewById(R.id.layOk).performClick();

        // The activity answers with result code 1 and the PDF's path, name and isPDF flag.
        assertEquals(1, shadowOf(scan).getResultCode());
        Intent result = shadowOf(scan).getResultIntent();
        assertTrue(result.getBooleanExtra("isPDF", false));
        assertEquals("receipt.pdf", result.getStringExtra("fileName"));
        assertEquals(1, new PdfReader(result.getStringExtra("filePath")).getNumberOfPages());
        // The photo is deleted once its content is in the PDF.
        assertFalse(photo.exists());
        assertTrue(scan.isFinishing());
    }
}
