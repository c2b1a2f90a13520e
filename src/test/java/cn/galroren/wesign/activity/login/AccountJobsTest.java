/*
 * Runs the account flows through the real screens against a WeSignRestServer shared by the class.
 * The flows are registering from the guide with a wrong code and then a resent one, a wrong
 * password followed by a reset, activating an email account and binding a phone to it, and a PDF
 * from another app imported after a typed or automatic login. Each screen is built from the intent
 * its predecessor started (build, started). awaitDialog polls for a showing dialog that holds a
 * given text, and press closes it with its last button. Every test uses its own account.
 */
package cn.galroren.wesign.activity.login;

import static cn.galroren.wesign.ScreenTests.await;
import static cn.galroren.wesign.ScreenTests.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.galroren.stub.wesign.WeSignRestServer;
import cn.galroren.wesign.R;
import cn.galroren.wesign.activity.GuideActivity;
import cn.galroren.wesign.activity.MainActivity;
import cn.galroren.wesign.activity.SignedIn;
import cn.galroren.wesign.activity.code.send.SendCodeActivity;
import cn.galroren.wesign.activity.code.verify.VerifyCodeActivity;
import cn.galroren.wesign.activity.forget.ForgetActivity;
import cn.galroren.wesign.activity.mupdf.MuPDFActivity;
import cn.galroren.wesign.activity.register.RegisterActivity;
import cn.galroren.wesign.db.DBHelper;
import cn.galroren.wesign.db.WorkSpace;
import cn.galroren.wesign.db.manager.UserDbManager;
import cn.galroren.wesign.util.FileUtil;
import cn.galroren.wesign.util.MD5Util;
import cn.galroren.wesign.widget.layout.ClearEditTextLayout;

import com.igexin.sdk.PushManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The account jobs, screen by screen, against the REST server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    private static WeSignRestServer server;
    /**
     * Set before each test by grantStorage.
     */
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SignedIn.startServer(1);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void grantStorage() {
        app = RuntimeEnvironment.getApplication();
        // Granted before every test, because login and import write the user's files.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void registerFromTheGuideThenLogInWithTheAssetPdfs() throws Exception {
        String phone = "13900000141";
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        guide.findViewById(R.id.btn_guide_Register).performClick();
        // The guide's Register button leads to the send-code screen, and sendCode carries on to
        // the verify screen.
        VerifyCodeActivity verify = sendCode(started(guide), phone);

        // a wrong code: the server's answer, and the screen stays
        enterCode(verify, "wrong");
        press(awaitDialog("验证码错误"));
        // No next screen was started, and the verify screen is still open.
        assertNull(shadowOf(verify).getNextStartedActivity());
        assertFalse(verify.isFinishing());

        // a new code after 60 s; the countdown starts again
        Button resend = verify.findViewById(R.id.btnResend);
        // The countdown disables the button; 60 s of main-looper time later it is enabled again.
        await(() -> !resend.isEnabled());
        // idleFor advances Robolectric's main-looper clock, so the 60 s pass at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(resend.isEnabled());
        resend.performClick();
        await(() -> !resend.isEnabled());
        // The code the server issued for this phone, which the verify screen accepts.
        enterCode(verify, server.issuedCode(phone));
        RegisterActivity register = build(RegisterActivity.class, started(verify));
        ((EditText) register.findViewById(R.id.layInputPassword)).setText("abc123");
        register.findViewById(R.id.btnRegist).performClick();
        // the saved credentials log in by themselves
        assertMain(started(build(LoginActivity.class, started(register))));

        // After login the user's unsigned folder holds the guide and sample files, named by string
        // resources.
        File unsigned = new File(unsignedFolder(phone));
        assertTrue(new File(unsigned, app.getString(R.string.user_guide)).isFile());
        assertTrue(new File(unsigned, app.getString(R.string.user_sample)).isFile());
        // Exactly one user row, keyed by the MD5 of the phone as userDir.
        try (Cursor rows = DBHelper.getInstance(app).getReadableDatabase()
                .rawQuery("select * from user where userDir = ?", new String[]{MD5Util.makeMD5(phone)})) {
            assertEquals(1, rows.getCount());
        }
        assertTrue(PushManager.getInstance().unBindAlias(app, phone, true)); // the login bound the push alias
    }

    @Test
    public void wrongPasswordStaysThenResetAndLogInWithTheNewOne() throws Exception {
        String phone = "13900000142";
        // The account's password is old123, so logging in with new456 fails first.
        SignedIn.newAccount(server, phone, "old123");
        LoginActivity login = build(LoginActivity.class, null);
        logIn(login, phone, "new456");
        press(awaitDialog("密码错误"));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());

        // tvForget leads to the send-code screen for a password reset.
        login.findViewById(R.id.tvForget).performClick();
        VerifyCodeActivity verify = sendCode(started(login), phone);
        enterCode(verify, server.issuedCode(phone));
        ForgetActivity forget = build(ForgetActivity.class, started(verify));
        ((EditText) forget.findViewById(R.id.layInputPassword)).setText("new456");
        forget.findViewById(R.id.btnForgot).performClick();
        // Pressing the reset confirmation's button starts LoginActivity, which signs in with the
        // new password by itself.
        press(awaitDialog(app.getString(R.string.alert_dialog_content_reset_ok)));
        assertMain(started(build(LoginActivity.class, started(forget))));
    }

    @Test
    public void activateThenBindAPhoneToAnEmailAccount() throws Exception {
        String email = "li@wesign.test", phone = "13900000143";
        // Registered but not activated, so the first login meets the activation dialog.
        SignedIn.register(server, email, "mail123");
        LoginActivity login = build(LoginActivity.class, null);
        logIn(login, email, "mail123");
        // Pressing the activation dialog's button activates the account, which the warning toast
        // confirms.
        press(awaitDialog(app.getString(R.string.alert_dialog_content_active)));
        await(() -> app.getString(R.string.page_login_active_warn).equals(ShadowToast.getTextOfLatestToast()));

        // The second login gets past activation but asks to bind a phone; the dialog's button
        // leads to the send-code screen.
        login.findViewById(R.id.btnLogin).performClick();
        press(awaitDialog(app.getString(R.string.alert_dialog_content_bind_description)));
        VerifyCodeActivity verify = sendCode(started(login), phone);
        enterCode(verify, server.issuedCode(phone));
        press(awaitDialog(app.getString(R.string.page_verify_code_bind)));

        // The verify screen hands back to login, where the email account signs in again.
        login = build(LoginActivity.class, started(verify));
        logIn(login, email, "mail123");
        assertMain(started(login)); // the account now has a phone: no bind dialog
    }

    @Test
    public void pdfFromAnotherAppIsImportedAndOpensAfterATypedOrAutomaticLogin() throws Exception {
        String phone = "13900000144";
        SignedIn.newAccount(server, phone, "pdf123");
        // A sample PDF in the cache, offered to the login screen as a VIEW intent the way another
        // app would.
        File lease = new File(app.getCacheDir(), "lease.pdf");
        FileUtil.copyAssetFileToFiles(app, lease, "sample.pdf");

        LoginActivity login = build(LoginActivity.class, view(lease));
        logIn(login, phone, "pdf123");
        Intent toMain = started(login);
        assertMain(toMain);
        // The controller is kept so the second import can reach this same instance through
        // newIntent.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, toMain).setup();
        assertOpensFromUnsigned(main.get(), phone, lease.getName());

        // next time the saved credentials log in by themselves, and the running main screen
        // (single-task) gets the file in onNewIntent
        File offer = new File(app.getCacheDir(), "offer.pdf");
        FileUtil.copyAssetFileToFiles(app, offer, "sample.pdf");
        // No typing this time: the login screen starts Main straight from its own build.
        toMain = started(build(LoginActivity.class, view(offer)));
        assertMain(toMain);
        main.newIntent(toMain);
        assertOpensFromUnsigned(main.get(), phone, offer.getName());
    }

    /**
     * Main must start MuPDFActivity on a copy of the file in the user's unsigned folder, not on
     * the original in the cache, and the copy must exist.
     */
    private void assertOpensFromUnsigned(MainActivity main, String phone, String name) throws Exception {
        Intent toPdf = started(main);
        File copy = new File(unsignedFolder(phone), name);
        assertEquals(MuPDFActivity.class.getName(), toPdf.getComponent().getClassName());
        assertEquals(copy.getPath(), toPdf.getData().getPath());
        assertTrue(copy.isFile());
    }

    private static Intent view(File pdf) {
        // A file Uri typed as a PDF, as a file manager would send it.
        return new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(pdf), "application/pdf");
    }

    /** From the send-code screen: the number, its confirmation, and on to the verify screen. */
    private VerifyCodeActivity sendCode(Intent toSend, String phone) throws Exception {
        SendCodeActivity send = build(SendCodeActivity.class, toSend);
        type(send, R.id.layInputAccount, phone);
        send.findViewById(R.id.btnNext).performClick();
        // The confirmation text is the send prompt followed by the number; pressing its button
        // sends the code.
        press(awaitDialog(app.getString(R.string.alert_dialog_content_send) + phone));
        return build(VerifyCodeActivity.class, started(send));
    }

    private static void enterCode(VerifyCodeActivity verify, String code) {
        type(verify, R.id.layInputTicket, code);
        verify.findViewById(R.id.btnSubmit).performClick();
    }

    private static void logIn(LoginActivity login, String account, String password) {
        type(login, R.id.layInputAccount, account);
        type(login, R.id.layInputPassword, password);
        login.findViewById(R.id.btnLogin).performClick();
    }

    private static void assertMain(Intent intent) {
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
    }

    /**
     * Looks up the user's directory by account in the local database and opens a WorkSpace on it
     * to read the unsigned folder's path.
     */
    private String unsignedFolder(String phone) {
        WorkSpace workSpace = new WorkSpace(app);
        workSpace.initWorkSpace(new UserDbManager(app).queryUserDirByAccount(phone));
        return workSpace.getUnsignFilePath();
    }

    private static <A extends Activity> A build(Class<A> type, Intent intent) {
        // setup runs the full start-up, create through resume, before the activity is returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((ClearEditTextLayout) activity.findViewById(id)).setText(text);
    }

    /**
     * Polls until the latest dialog is showing and one of its TextViews contains text as a
     * substring, then returns that dialog; a stale or unrelated dialog only keeps the wait going.
     */
    private static Dialog awaitDialog(String text) throws InterruptedException {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).stream().anyMatch(t -> t.contains(text)));
        return ShadowDialog.getLatestDialog();
    }

    /** Presses the dialog's last button: the right one of two, or the only one. */
    private static void press(Dialog dialog) {
        List<View> views = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), views);
        // Only Buttons remain, in layout order, so the last is the right-hand or only one; a
        // dialog without a Button throws at get.
        views.removeIf(view -> !(view instanceof Button));
        views.get(views.size() - 1).performClick();
    }

    private static List<String> texts(View root) {
        List<View> views = new ArrayList<>();
        collect(root, views);
        List<String> texts = new ArrayList<>();
        // collect only gathers TextViews, so every cast holds.
        for (View view : views) {
            texts.add(((TextView) view).getText().toString());
        }
        return texts;
    }

    /** The TextViews (buttons too) under view, in layout order. */
    private static void collect(View view, List<View> out) {
        // Walks depth first, children in index order; leaf views that are not TextViews are
        // skipped.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        } else if (view instanceof TextView) {
            out.add(view);
        }
    }
}
