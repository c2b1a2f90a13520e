package cn.galroren.wesign.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.galroren.restful.api.ApiImpl;
import cn.galroren.stub.wesign.WeSignRestServer;
import cn.galroren.wesign.R;
import cn.galroren.wesign.activity.login.LoginActivity;
import cn.galroren.wesign.util.MD5Util;
import cn.galroren.wesign.widget.layout.ClearEditTextLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.net.URI;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import rx.Observable;

/** Test helper: the REST stand-in, and an account signed in through the login screen. */
public class SignedIn {

    /** Starts the stand-in on the port of wesign.base.url, answering the update check with version. */
    public static WeSignRestServer startServer(int version) throws Exception {
        String base = System.getProperty("wesign.base.url");
        WeSignRestServer server = new WeSignRestServer(base == null ? 0 : URI.create(base).getPort(), version).start();
        System.setProperty("wesign.base.url", server.baseUrl());
        return server;
    }

    /** Registers the phone at the server, signs it in on the login screen and returns its user id. */
    public static String signIn(WeSignRestServer server, String phone, String password) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        ApiImpl api = ApiImpl.getInstance();
        call(api.send("register", phone));
        call(api.verify(server.issuedCode(phone), phone, "1000"));
        String userId = call(api.register(phone, MD5Util.makeMD5(password))).getUserLink().getUserID();
        call(api.activeUser("modify", userId, true, null));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
        ((ClearEditTextLayout) login.findViewById(R.id.layInputAccount)).setText(phone);
        ((ClearEditTextLayout) login.findViewById(R.id.layInputPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        AppStartTest.awaitStarted(login);
        return userId;
    }

    public static <T> T call(Observable<T> observable) {
        return observable.subscribeOn(rx.schedulers.Schedulers.io()).toBlocking().first();
    }

    /**
     * Runs the main looper, moving its clock on, until the condition holds (REST answers come on
     * other threads). The clock moves between tasks, as the pull-to-refresh animation reposts
     * itself until its time is up.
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
