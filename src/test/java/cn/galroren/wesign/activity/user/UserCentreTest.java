/*
 * Exercises UserActivity for signed-in accounts against a WeSignRestServer shared by the class:
 * renaming through the input dialog, and logging out. open builds the screen and waits until it
 * shows the account's phone, which marks its data as loaded. rename taps the name row, fills the
 * dialog and confirms it. Each test signs in with its own phone number, so the shared server holds
 * no state that one test leaves for another.
 */
package cn.galroren.wesign.activity.user;

import static cn.galroren.wesign.ScreenTests.await;
import static cn.galroren.wesign.ScreenTests.withText;
import static cn.galroren.wesign.activity.SignedIn.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import cn.galroren.restful.api.ApiImpl;
import cn.galroren.stub.wesign.WeSignRestServer;
import cn.galroren.wesign.R;
import cn.galroren.wesign.activity.SignedIn;
import cn.galroren.wesign.activity.login.LoginActivity;
import cn.galroren.wesign.db.ShareConfigure;
import cn.galroren.wesign.widget.layout.ClearEditTextLayout;

import com.igexin.sdk.PushManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The user centre of a signed-in account, against the REST server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {

    private static WeSignRestServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SignedIn.startServer(1);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * The phone appearing in tvPhone is the signal that the screen has loaded the signed-in
     * account.
     */
    private static UserActivity open(String phone) throws Exception {
        UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
        TextView tvPhone = user.findViewById(R.id.tvPhone);
        // getText returns a CharSequence, so contentEquals compares characters instead of object
        // identity.
        await(() -> phone.contentEquals(tvPhone.getText()));
        return user;
    }

    /**
     * Returns the input dialog so the caller can tell it apart from any dialog shown after the OK
     * tap.
     */
    private static Dialog rename(UserActivity user, String name) {
        user.findViewById(R.id.lay_name).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((ClearEditTextLayout) input.findViewById(R.id.layInputText)).setText(name);
        input.findViewById(R.id.layOk).performClick();
        return input;
    }

    @Test
    public void renameRefusesAnEmptyNameAndSendsAValidOneToTheServer() throws Exception {
        String userId = SignedIn.signIn(server, "13900000181", "secret1");
        UserActivity user = open("13900000181");

        // An empty name shows a second dialog carrying the name-error text, rather than sending
        // the name.
        Dialog input = rename(user, "");
        Dialog refused = ShadowDialog.getLatestDialog();
        assertTrue(refused != input && refused.isShowing());
        assertNotNull(withText(refused.getWindow().getDecorView(), user.getString(R.string.alert_dialog_content_name_error)));

        rename(user, "Li Lei");
        TextView tvName = user.findViewById(R.id.tvName);
        await(() -> "Li Lei".contentEquals(tvName.getText()));
        // The name is read back from the server by the user id that signIn returned, which proves
        // it was sent and not only shown.
        assertEquals("Li Lei", call(ApiImpl.getInstance().inquiryUser(userId)).getResultData().getUsername());
    }

    @Test
    public void logoutClearsTheSavedLoginAndOpensLogin() throws Exception {
        SignedIn.signIn(server, "13900000182", "secret2");
        UserActivity user = open("13900000182");

        user.findViewById(R.id.layLogout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The OK button is found by its text inside the dialog's decor view.
        withText(confirm.getWindow().getDecorView(), user.getString(R.string.alert_dialog_button_ok)).performClick();

        Intent next = shadowOf(user).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(user.isFinishing());
        ShareConfigure saved = new ShareConfigure(RuntimeEnvironment.getApplication());
        // Logout empties both the saved account and the saved password.
        assertEquals("", saved.getAccount());
        assertEquals("", saved.getPassword());
        assertFalse(PushManager.getInstance().unBindAlias(user, "13900000182", true)); // the alias the login bound is gone
        // The login screen is built from the very intent logout started, and its login button
        // starts disabled.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertFalse(login.findViewById(R.id.btnLogin).isEnabled());
    }
}
