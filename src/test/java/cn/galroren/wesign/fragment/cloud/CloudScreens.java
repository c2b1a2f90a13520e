package cn.galroren.wesign.fragment.cloud;

import static cn.galroren.wesign.ScreenTests.withText;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import cn.galroren.wesign.R;
import cn.galroren.wesign.activity.MainActivity;
import cn.galroren.wesign.activity.SignedIn;
import cn.galroren.wesign.activity.mupdf.MuPDFActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Test helper: an account logged in through LoginActivity, the cloud tab and its dialogs. */
public final class CloudScreens {

    private CloudScreens() {
    }

    /** Logs the account in through LoginActivity and returns the MainActivity it starts. */
    public static ActivityController<MainActivity> login(String phone, String password) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent toMain = SignedIn.logIn(null, phone, password);
        return Robolectric.buildActivity(MainActivity.class, toMain).setup();
    }

    /** Shows the cloud tab and waits until its list holds count envelopes. */
    public static ListView cloudTab(MainActivity main, int count) {
        main.findViewById(R.id.tab_cloud).performClick();
        await(() -> {
            ListView list = main.findViewById(R.id.cloudListView);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() - list.getFooterViewsCount() == count;
        });
        return main.findViewById(R.id.cloudListView);
    }

    /** Taps the envelope at position, picks its document and returns the viewer the tab starts (request 3). */
    public static Intent openEnvelope(MainActivity main, int position, String document) {
        ListView list = main.findViewById(R.id.cloudListView);
        list.performItemClick(list.getChildAt(position), position, 0);
        tapInDialog(document);
        ShadowActivity.IntentForResult opened = viewerStarted(main);
        if ((opened.requestCode & 0xffff) != 3) {
            throw new AssertionError("request " + opened.requestCode);
        }
        return opened.intent;
    }

    /** The MuPDFActivity the activity starts. */
    public static ShadowActivity.IntentForResult viewerStarted(Activity activity) {
        ShadowActivity.IntentForResult[] opened = new ShadowActivity.IntentForResult[1];
        await(() -> (opened[0] = shadowOf(activity).getNextStartedActivityForResult()) != null
                && opened[0].intent.getComponent().getClassName().equals(MuPDFActivity.class.getName()));
        return opened[0];
    }

    /**
     * Runs the main looper (and its delayed messages) until the condition holds; REST answers come on other threads.
     * Unlike ScreenTests.await it runs the delayed ones too: with ScreenTests.await the viewer's
     * setup() after openEnvelope never finished idling the looper.
     */
    public static void await(BooleanSupplier condition) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 1000; i++) {
            // one task at a time with the clock moving on, since the pull-to-refresh scroller re-posts itself
            for (int j = 0; j < 100 && !looper.getNextScheduledTaskTime().isZero(); j++) {
                looper.runOneTask();
                ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            }
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /** Taps the view showing text in the latest dialog, once it shows. */
    public static void tapInDialog(String text) {
        View[] found = new View[1];
        await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            found[0] = dialog != null && dialog.isShowing() ? withText(dialog.getWindow().getDecorView(), text) : null;
            return found[0] != null;
        });
        found[0].performClick();
    }
}
