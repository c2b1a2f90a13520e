package cn.galroren.wesign.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioGroup;

import cn.galroren.restful.api.ApiImpl;
import cn.galroren.stub.wesign.WeSignRestServer;
import cn.galroren.wesign.R;
import cn.galroren.wesign.activity.login.LoginActivity;
import cn.galroren.wesign.util.MD5Util;
import cn.galroren.wesign.widget.layout.ClearEditTextLayout;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;

import rx.Observable;

/** The app from its launcher against the REST server stand-in, and each screen from its caller's intent. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private static WeSignRestServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        String base = System.getProperty("wesign.base.url");
        server = new WeSignRestServer(base == null ? 0 : URI.create(base).getPort()).start();
        System.setProperty("wesign.base.url", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void launcherOpensGuideWhoseLoginReachesMainWithItsTabs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        newAccount("13900000101", "secret1");

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(GuideActivity.class.getName(), launch.getComponent().getClassName());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, launch).setup().get();
        guide.findViewById(R.id.btn_guide_Login).performClick();
        Intent toLogin = shadowOf(guide).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        ((ClearEditTextLayout) login.findViewById(R.id.layInputAccount)).setText("13900000101");
        ((ClearEditTextLayout) login.findViewById(R.id.layInputPassword)).setText("secret1");
        login.findViewById(R.id.btnLogin).performClick();
        Intent toMain = awaitStarted(login);
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RadioGroup tabs = main.findViewById(R.id.tabs_rg);
        assertTrue(tabs.isShown());
        assertEquals(R.id.tab_local, tabs.getCheckedRadioButtonId());
        assertTrue(main.findViewById(R.id.tab_import).isShown());
        assertTrue(main.findViewById(R.id.tab_cloud).isShown());
        assertTrue(main.findViewById(R.id.lvFileList).isShown());
    }

    private static void newAccount(String phone, String password) throws Exception {
        ApiImpl api = ApiImpl.getInstance();
        call(api.send("register", phone));
        call(api.verify(server.issuedCode(phone), phone, "1000"));
        String userId = call(api.register(phone, MD5Util.makeMD5(password))).getUserLink().getUserID();
        call(api.activeUser("modify", userId, true, null));
    }

    private static <T> T call(Observable<T> observable) {
        return observable.subscribeOn(rx.schedulers.Schedulers.io()).toBlocking().first();
    }

    /** Runs the main looper until the activity starts another one (the REST answer comes on another thread). */
    static Intent awaitStarted(Activity activity) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("nothing started");
    }
}
