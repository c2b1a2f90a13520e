package cn.galroren.wesign.fragment.cloud;

import static cn.galroren.wesign.activity.SignedIn.call;
import static cn.galroren.wesign.activity.SignedIn.newAccount;
import static cn.galroren.wesign.activity.SignedIn.startServer;
import static cn.galroren.wesign.fragment.cloud.CloudScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import cn.galroren.restful.api.ApiImpl;
import cn.galroren.stub.wesign.WeSignRestServer;
import cn.galroren.wesign.R;
import cn.galroren.wesign.activity.MainActivity;
import cn.galroren.wesign.activity.search.cloud.FileSearchActivity;
import cn.galroren.wesign.widget.layout.ClearEditTextLayout;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The cloud tab against the REST stand-in: pages and the footer, the cloud search, a push notice. */
@RunWith(RobolectricTestRunner.class)
public class CloudFileFragmentTest {

    private static WeSignRestServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = startServer(1);
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    @Test
    public void listShowsPagesOfTwentyAndTheFooterLoadsTheNext() throws Exception {
        // Each test uses its own phone number, so envelopes seeded on the shared server never mix
        // between tests.
        newAccount(server, "13900001601", "secret16");
        // Twenty-one envelopes are one more than a page of 20, so the footer has exactly one to
        // fetch.
        for (int i = 0; i < 21; i++) {
            server.seedEnvelope(null, "13900001601", "Order " + i);
        }
        MainActivity main = login("13900001601", "secret16").get();
        ListView list = cloudTab(main, 20);

        // Position 20 is the footer row, just past the 20 envelopes; the test then taps the
        // footer's text view itself and waits until 21 envelope rows are shown.
        list.performItemClick(list.getChildAt(0), 20, 0); // the footer row itself
        list.findViewById(R.id.footerTextView).performClick();
        await(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 21);
    }

    @Test
    public void cloudSearchOpensTheEnvelopeTapped() throws Exception {
        newAccount(server, "13900001602", "secret16");
        String lease = server.seedEnvelope(null, "13900001602", "Lease");
        server.seedEnvelope(null, "13900001602", "Loan");
        MainActivity main = login("13900001602", "secret16").get();
        cloudTab(main, 2);

        // The cloud tab is found among the attached fragments, and its search field is tapped.
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof CloudFileFragment) {
                tab.getView().findViewById(R.id.laySearchFile).performClick();
            }
        }
        ShadowActivity.IntentForResult toSearch = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(FileSearchActivity.class.getName(), toSearch.intent.getComponent().getClassName());
        // Only the low 16 bits are compared: a request started from a support fragment carries the
        // fragment's index in the upper bits.
        assertEquals(5, toSearch.requestCode & 0xffff);
        // The search screen is built from the captured intent, so it receives exactly what the tab
        // sent.
        FileSearchActivity search = Robolectric.buildActivity(FileSearchActivity.class, toSearch.intent).setup().get();
        ((ClearEditTextLayout) search.findViewById(R.id.laySearch)).setText("Lease");
        ListView found = search.findViewById(R.id.lvCloudFileList);
        // Of Lease and Loan, only Lease matches the text, giving one row.
        assertEquals(1, found.getAdapter().getCount());
        found.performItemClick(found.getChildAt(0), 0, 0);
        // Tapping the envelope opens a dialog listing its documents; the one titled Lease is
        // tapped.
        tapInDialog("Lease");

        Intent viewer = viewerStarted(search).intent;
        assertEquals(lease, viewer.getStringExtra("mEnvelopeId"));
        assertTrue(viewer.getBooleanExtra("isSignedByMe", false));
        // After starting the viewer, the search screen finishes itself.
        assertTrue(search.isFinishing());
    }

    @Test
    public void envelopePushOpensThatEnvelope() throws Exception {
        String userId = newAccount(server, "13900001603", "secret16");
        String envelopeId = server.seedEnvelope(null, "13900001603", "Notice");
        // The recipient id is read back from the server, since the push extras must name a real
        // recipient.
        int recipientId = call(ApiImpl.getInstance().getEnvelopeInfo(userId, envelopeId))
                .getResultData().getEnvelope().getRecipients().get(0).getRecipientId();
        ActivityController<MainActivity> main = login("13900001603", "secret16");

        // the extras NotificationReceiver gives MainActivity for a push of type 1
        Intent push = new Intent(main.get(), MainActivity.class)
                .putExtra("isNotification", 1).putExtra("notificationType", 1)
                .putExtra("envelopeId", envelopeId).putExtra("status", "8")
                .putExtra("recipientId", String.valueOf(recipientId)).putExtra("senderId", "1")
                .putExtra("envelopeType", 2);
        // The push is delivered to the running activity as a new intent, not by starting a fresh
        // one.
        main.newIntent(push);
        tapInDialog("Notice");

        Intent viewer = viewerStarted(main.get()).intent;
        assertEquals(envelopeId, viewer.getStringExtra("mEnvelopeId"));
        assertEquals(String.valueOf(recipientId), viewer.getStringExtra("mRecipientId"));
        // envelopeType goes in as int 2 but reaches the viewer as the string "2".
        assertEquals("2", viewer.getStringExtra("mEnvelopeType"));
    }
}
