/*
 * Drives a pass-through push payload through the push SDK into PushIntentService and checks the
 * one notification it shows. It then taps that notification and follows the MainActivity it
 * starts. One server and signed-in account serve each test, and pushAndTap is the shared path. The
 * first test starts MainActivity fresh from the tapped intent. The second hands the intent to an
 * already running activity through newIntent.
 */
package cn.galroren.wesign.service;

import static cn.galroren.wesign.ScreenTests.await;
import static cn.galroren.wesign.ScreenTests.withText;
import static cn.galroren.wesign.activity.SignedIn.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;

import cn.galroren.restful.api.ApiImpl;
import cn.galroren.restful.bean.response.EnvelopeListEntity;
import cn.galroren.stub.wesign.WeSignRestServer;
import cn.galroren.wesign.R;
import cn.galroren.wesign.activity.MainActivity;
import cn.galroren.wesign.activity.SignedIn;
import cn.galroren.wesign.activity.mupdf.MuPDFActivity;

import com.igexin.sdk.PushManager;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.List;

/** Push notices: the pass-through message shown as a notification and tapped, to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class PushNoticeTest {

    private static WeSignRestServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The server is started once for the class and shared by both tests, and @AfterClass stops
        // it.
        server = SignedIn.startServer(1);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The push server hands the payload over; the notice is shown and tapped; returns the screen it starts. */
    private static Intent pushAndTap(JSONObject payload) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // transmit must accept the bytes. Its effect is only a queued service start, which the
        // loop below runs.
        assertTrue(PushManager.getInstance().transmit(app, payload.toString().getBytes(StandardCharsets.UTF_8)));
        // Each queued start is drained and checked to target PushIntentService. Each one is then
        // run synchronously, so the notification exists before it is read.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            assertEquals(PushIntentService.class.getName(), started.getComponent().getClassName());
            Robolectric.buildIntentService(PushIntentService.class, started).create().handleIntent();
        }
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Exactly one notification is expected, so a duplicate or missing notice fails here.
        assertEquals(1, shown.size());
        assertEquals(payload.getString("notificationTitle"), shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        PendingIntent tap = shown.get(0).contentIntent;
        // The tap's PendingIntent must carry FLAG_IMMUTABLE.
        assertTrue((shadowOf(tap).getFlags() & PendingIntent.FLAG_IMMUTABLE) != 0);
        tap.send();
        // The looper is idled after send so that the activity start it causes is recorded before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        return main;
    }

    @Test
    public void envelopeNoticeTappedWithTheAppClosedOpensThatEnvelopeOnTheCloudTab() throws Exception {
        String userId = SignedIn.signIn(server, "13900000184", "secret4");
        String envelopeId = server.seedEnvelope(null, "13900000184", "Lease");
        EnvelopeListEntity.ResultDataEntity.EnvelopesEntity envelope =
                call(ApiImpl.getInstance().getEnvelopesList(userId, "7", 0)).getResultData().getEnvelopes().get(0);
        // The notice names the first recipient of the first listed envelope, and the PDF screen
        // must get back this same id.
        String recipientId = String.valueOf(envelope.getRecipients().get(0).getRecipientId());
        JSONObject payload = new JSONObject().put("isNotification", 1).put("notificationType", 1)
                .put("notificationTitle", "WeSign").put("notificationContent", "Lease waits for your signature")
                .put("envelopeId", envelopeId).put("status", "8").put("recipientId", recipientId)
                .put("senderId", String.valueOf(envelope.getBasicInfo().getSender().getUserId()))
                .put("envelopeType", envelope.getBasicInfo().getType());

        // Building the activity from the tapped intent stands for a tap made while the app is
        // closed.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, pushAndTap(payload)).setup().get();
        assertTrue(((RadioButton) main.findViewById(R.id.tab_cloud)).isChecked());
        // The envelope opens in a dialog after the activity is set up, so the test waits until a
        // showing dialog holds the "Lease" entry.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Lease") != null);
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Lease").performClick();

        // A one-slot array lets the lambda store the started intent, since a captured local must
        // be effectively final.
        Intent[] pdf = new Intent[1];
        await(() -> (pdf[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(MuPDFActivity.class.getName(), pdf[0].getComponent().getClassName());
        assertEquals(envelopeId, pdf[0].getStringExtra("mEnvelopeId"));
        assertEquals(recipientId, pdf[0].getStringExtra("mRecipientId"));
        // The intent must pass isSignedByMe as true and the envelope type as a string.
        assertTrue(pdf[0].getBooleanExtra("isSignedByMe", false));
        assertEquals(String.valueOf(envelope.getBasicInfo().getType()), pdf[0].getStringExtra("mEnvelopeType"));
    }

    @Test
    public void updateNoticeTappedWhileTheAppRunsShowsTheUpdateDialogThatOpensItsAddress() throws Exception {
        SignedIn.signIn(server, "13900000185", "secret5");
        // The activity is set up before the push, so the tap reaches a screen that is already
        // running.
        ActivityController<MainActivity> running = Robolectric.buildActivity(MainActivity.class).setup();
        String address = server.baseUrl() + "/files/wesign-2.apk";
        JSONObject payload = new JSONObject().put("isNotification", 1).put("notificationType", 3)
                .put("notificationTitle", "WeSign").put("notificationContent", "A new version").put("updateURL", address);

        // The tapped intent goes to the running activity through newIntent. The looper is then
        // idled so the update dialog it opens gets shown.
        running.newIntent(pushAndTap(payload));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        MainActivity main = running.get();
        assertNotNull(withText(update.getWindow().getDecorView(), main.getString(R.string.alert_dialog_content_update)));
        withText(update.getWindow().getDecorView(), main.getString(R.string.alert_dialog_button_ok)).performClick();
        // The download view is started from the application, so it is read from the application's
        // shadow and not from the activity's.
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(address, download.getDataString());
    }
}
