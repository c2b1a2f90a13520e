/*
 * Starts the server reporting version 2, signs in, and checks both paths that offer the update.
 * The main screen's start posts a notification whose content intent opens the apk address. About's
 * check button shows a dialog whose OK starts a VIEW of the same address. Both checks answer
 * asynchronously, so await polls for each outcome.
 */
package cn.galroren.wesign.activity;

import static cn.galroren.wesign.ScreenTests.await;
import static cn.galroren.wesign.ScreenTests.withText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import cn.galroren.stub.wesign.WeSignRestServer;
import cn.galroren.wesign.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * The update check against the REST stand-in's newer version (the app installed is version 1);
 * functions.UpdateFunGOTest has About's check against the same version.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    private static WeSignRestServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Version 2 makes the server's answer newer than the installed version.
        server = SignedIn.startServer(2);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void newerVersionIsOfferedWithItsDownloadAddressOnTheMainScreensStartAndFromAbout() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The address every offer must carry: the server's base URL plus /files/wesign-2.apk.
        String address = server.baseUrl() + "/files/wesign-2.apk";
        SignedIn.signIn(server, "13900000186", "secret6");
        Robolectric.buildActivity(MainActivity.class).setup();
        NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits for the notification posted once the check started by Main's setup gets its
        // answer.
        await(() -> !shadowOf(notices).getAllNotifications().isEmpty());
        List<Notification> shown = shadowOf(notices).getAllNotifications();
        // The notification's PendingIntent must carry the apk address as its data.
        assertEquals(address, shadowOf(shown.get(0).contentIntent).getSavedIntent().getDataString());

        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        Dialog before = ShadowDialog.getLatestDialog(); // a new account's first-run guide, say
        about.findViewById(R.id.lay_checkUpdate).performClick();
        // Compared against the dialog seen before the click, so a dialog already showing is not
        // taken for the offer.
        await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        Dialog offer = ShadowDialog.getLatestDialog();
        withText(offer.getWindow().getDecorView(), about.getString(R.string.alert_dialog_button_ok)).performClick();
        Intent download = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(address, download.getDataString());
    }
}
