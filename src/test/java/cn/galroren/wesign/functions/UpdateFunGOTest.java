package cn.galroren.wesign.functions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import cn.galroren.stub.wesign.WeSignRestServer;
import cn.galroren.wesign.R;
import cn.galroren.wesign.activity.AboutUsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The About screen's update check against the REST stand-in, which answers a given latest version. */
@RunWith(RobolectricTestRunner.class)
public class UpdateFunGOTest {

    private WeSignRestServer server;

    @After
    public void stop() {
        System.clearProperty(UpdateFunGO.URL_PROPERTY);
        server.stop();
    }

    @Test
    public void newerVersionIsOfferedAndTheSameOneIsLatest() throws Exception {
        // the manifest's versionCode is 1
        checkAgainst(2);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertNull(ShadowToast.getLatestToast());
        server.stop();

        checkAgainst(1);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.update_latest), ShadowToast.getTextOfLatestToast());
    }

    private void checkAgainst(int latestVersion) throws Exception {
        server = new WeSignRestServer(0, latestVersion).start();
        System.setProperty(UpdateFunGO.URL_PROPERTY, server.baseUrl());
        ShadowDialog.reset();
        ShadowToast.reset();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        about.findViewById(R.id.lay_checkUpdate).performClick();
        for (int i = 0; i < 500 && ShadowDialog.getLatestDialog() == null && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
