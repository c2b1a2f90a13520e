package cn.galroren.wesign;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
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

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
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

    /** Runs the main looper until the condition holds: background work answers on it. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** Waits for the AsyncTasks started so far, then runs their results on the main looper. */
    public static void finishTasks() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        done.await(10, TimeUnit.SECONDS);
        await(() -> true);
    }

    /** Taps the view showing the text in the dialog shown last. */
    public static void tapInDialog(String text) {
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
    }

    public static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
