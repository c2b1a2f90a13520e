package cn.galroren.wesign;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.galroren.wesign.bean.UserBean;
import cn.galroren.wesign.db.ShareConfigure;
import cn.galroren.wesign.db.WorkSpace;
import cn.galroren.wesign.db.manager.UserDbManager;
import cn.galroren.wesign.util.MD5Util;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** What the screen tests of the documents share: an account as a login leaves it, files, and waiting. */
public final class ScreenTests {

    private ScreenTests() {
    }

    /** Saves the account as a phone login does (current account, user row with its userDir) and gives its workspace. */
    public static WorkSpace signIn(String phone, String userId) {
        Application app = RuntimeEnvironment.getApplication();
        new ShareConfigure(app).setAccount(phone);
        UserBean user = new UserBean();
        user.setUserPhone(phone);
        user.setUserId(userId);
        user.setUserDir(phone);
        new UserDbManager(app).insert(user);
        WorkSpace workSpace = new WorkSpace(app);
        workSpace.initWorkSpace(MD5Util.makeMD5(phone));
        return workSpace;
    }

    /** A file of the given size in a fresh folder, to be added to a workspace or picked. */
    public static File file(String name, int size) throws IOException {
        File file = new File(Files.createTempDirectory("doc").toFile(), name);
        Files.write(file.toPath(), new byte[size]);
        return file;
    }

    /**
     * Forgets the folders FileProvider read on its first use in this JVM: each Robolectric test has
     * folders of its own, so a test that shares a file through it calls this first.
     */
    public static void forgetFileProviderRoots() throws ReflectiveOperationException {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Runs the main looper, moving its clock on, until the condition holds (background work and REST
     * answers come on other threads). The clock moves between tasks, as the pull-to-refresh animation
     * reposts itself until its time is up.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 1000; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(5));
            for (int n = 0; n < 100 && !looper.isIdle(); n++) {
                looper.runOneTask();
            }
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(5);
        }
        throw new AssertionError("condition not met");
    }

    /** Waits for the AsyncTasks started so far, then runs their results on the main looper. */
    public static void finishTasks() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        done.await(10, TimeUnit.SECONDS);
        await(() -> true);
    }

    /** The next activity the given one starts. */
    public static Intent started(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Taps the view showing the text in the dialog shown last. */
    public static void tapInDialog(String text) {
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
    }

    /** The view under root that shows the text, or null. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
