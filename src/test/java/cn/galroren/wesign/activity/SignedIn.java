package cn.galroren.wesign.activity;

import static cn.galroren.wesign.ScreenTests.started;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import cn.galroren.restful.api.ApiImpl;
import cn.galroren.stub.wesign.WeSignRestServer;
import cn.galroren.wesign.R;
import cn.galroren.wesign.activity.login.LoginActivity;
import cn.galroren.wesign.util.MD5Util;
import cn.galroren.wesign.widget.layout.ClearEditTextLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;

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
        String userId = newAccount(server, phone, password);
        logIn(new Intent(), phone, password);
        return userId;
    }

    /** Registers the account at the server, not yet activated, and returns its user id. */
    public static String register(WeSignRestServer server, String account, String password) {
        ApiImpl api = ApiImpl.getInstance();
        call(api.send("register", account));
        call(api.verify(server.issuedCode(account), account, "1000"));
        return call(api.register(account, MD5Util.makeMD5(password))).getUserLink().getUserID();
    }

    /** Registers and activates the account at the server and returns its user id. */
    public static String newAccount(WeSignRestServer server, String account, String password) {
        String userId = register(server, account, password);
        call(ApiImpl.getInstance().activeUser("modify", userId, true, null));
        return userId;
    }

    /** Types the account into the login screen the intent opens, presses Login and returns the activity it starts. */
    public static Intent logIn(Intent toLogin, String account, String password) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        ((ClearEditTextLayout) login.findViewById(R.id.layInputAccount)).setText(account);
        ((ClearEditTextLayout) login.findViewById(R.id.layInputPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return started(login);
    }

    public static <T> T call(Observable<T> observable) {
        return observable.subscribeOn(rx.schedulers.Schedulers.io()).toBlocking().first();
    }
}
