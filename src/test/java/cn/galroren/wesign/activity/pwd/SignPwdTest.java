/*
 * Drives the signing-lock screens of one signed-in account through Robolectric against a
 * WeSignRestServer started for the class. A pattern is set on SignPwdSetActivity, checked on
 * SignPwdVerifyActivity to switch the lock off, then verified again in "window" mode, where five
 * wrong drawings end the login. draw turns a string of point numbers into one touch gesture on the
 * pad. started asserts which screen was launched for a result, then builds that screen from the
 * launching intent. The single test runs in order, because each step reads the user row that the
 * step before it wrote.
 */
package cn.galroren.wesign.activity.pwd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import cn.galroren.stub.wesign.WeSignRestServer;
import cn.galroren.wesign.R;
import cn.galroren.wesign.activity.SignedIn;
import cn.galroren.wesign.activity.login.LoginActivity;
import cn.galroren.wesign.activity.pwd.set.SignPwdSetActivity;
import cn.galroren.wesign.activity.pwd.verify.SignPwdVerifyActivity;
import cn.galroren.wesign.db.ShareConfigure;
import cn.galroren.wesign.db.manager.UserDbManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/** The signing gesture password of a signed-in account: set, verify, and five failures. */
@RunWith(RobolectricTestRunner.class)
public class SignPwdTest {

    private static final String PHONE = "13900000183";

    /**
     * Shared by every test in the class, so it is started once before them and stopped once after
     * them.
     */
    private static WeSignRestServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SignedIn.startServer(1);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Drags a finger through the pad's points with the given numbers (1 to 9, row by row). */
    private static void draw(Activity screen, String code) {
        // Advancing the main looper's clock by two seconds, without sleeping, lets the next
        // drawing start on an empty pad.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the pad clears a wrong pattern late
        // The pad is the first child of gesture_container, and the first child of the pad is the
        // one measured for the grid size.
        ViewGroup pad = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.gesture_container)).getChildAt(0);
        // The grid is 3 by 3, so each cell is a third of the measured width. With a width of 900,
        // block is 300, and point 5 (n = 4) is touched at (450, 450).
        float block = pad.getChildAt(0).getWidth() / 3f;
        // Without a measured layout every coordinate would be 0, and the gesture would silently
        // hit a single point.
        assertTrue(block > 0);
        long time = SystemClock.uptimeMillis();
        // Runs code.length() + 1 times: a DOWN on the first point, a MOVE through each later
        // point, then an UP. For "1235" that gives DOWN at 1, MOVE at 2, 3 and 5, and UP at 5,
        // because Math.min holds the index at the last character.
        for (int i = 0; i <= code.length(); i++) {
            // Point numbers are 1-based characters: '1' becomes 0 and '9' becomes 8. The column is
            // n % 3 and the row is n / 3.
            int n = code.charAt(Math.min(i, code.length() - 1)) - '1';
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == code.length() ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Each event is 1 ms after the one before it and lands on the centre of its cell.
            pad.dispatchTouchEvent(MotionEvent.obtain(time, time + i, action, (n % 3 + 0.5f) * block, (n / 3 + 0.5f) * block, 0));
        }
    }

    /**
     * Asserts the class and request code of the screen that from last started for a result. It
     * then builds that screen with the same intent and idles the main looper so that work posted
     * during setup has run.
     */
    private static <T extends Activity> T started(Activity from, Class<T> type, int request) {
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), next.intent.getComponent().getClassName());
        assertEquals(request, next.requestCode);
        T screen = Robolectric.buildActivity(type, next.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void lockIsSetByAPatternDrawnTwiceVerifiedAndWipesTheLoginAfterFiveFailures() throws Exception {
        SignedIn.signIn(server, PHONE, "secret3");
        UserDbManager users = new UserDbManager(RuntimeEnvironment.getApplication());
        ActivityController<SignPwdActivity> lockScreen = Robolectric.buildActivity(SignPwdActivity.class).setup();
        SignPwdActivity lock = lockScreen.get();
        CompoundButton toggle = lock.findViewById(R.id.scEnablePressure);

        // switched on without a pattern: set one of at least 4 points, drawn twice alike
        toggle.setChecked(true);
        // Switching the toggle on with no pattern stored launches the set screen with request code
        // 1.
        SignPwdSetActivity set = started(lock, SignPwdSetActivity.class, 1);
        // Three points are too few, so this drawing is refused. "1235" becomes the first drawing
        // and "1236" fails to match it. The screen stays open until the later "1235" repeats the
        // first drawing.
        draw(set, "123");
        draw(set, "1235");
        draw(set, "1236");
        assertTrue(!set.isFinishing());
        draw(set, "1235");
        assertEquals(1, shadowOf(set).getResultCode());
        // Robolectric does not pass the result back to the calling screen, so it is delivered by
        // hand.
        lock.onActivityResult(1, shadowOf(set).getResultCode(), null);
        // The pattern is stored as the digits that were drawn, and the lock flag is set to 1.
        assertEquals("1235", users.queryUserByPhone(PHONE).getUserDeviceKey());
        assertEquals(1, users.queryUserByPhone(PHONE).getUserDeviceLock());

        // switched off only after the pattern is verified
        lockScreen.pause().resume(); // back on the screen, it reads the pattern set
        toggle.setChecked(false);
        // The switch refuses to turn off on its own; it waits for a verification.
        assertTrue(toggle.isChecked());
        SignPwdVerifyActivity verify = started(lock, SignPwdVerifyActivity.class, 11);
        draw(verify, "1235");
        assertEquals(SignPwdVerifyActivity.RESULT_VERIFY, shadowOf(verify).getResultCode());
        // Only the lock flag is cleared to 0. The stored key stays, and the window-mode check
        // below verifies against it.
        lock.onActivityResult(11, SignPwdVerifyActivity.RESULT_VERIFY, null);
        assertTrue(!toggle.isChecked());
        assertEquals(0, users.queryUserByPhone(PHONE).getUserDeviceLock());

        // as the PDF screen asks before signing: the right pattern answers 21, five wrong ones wipe the login
        Intent window = new Intent(RuntimeEnvironment.getApplication(), SignPwdVerifyActivity.class).putExtra("ResultFrom", "window");
        SignPwdVerifyActivity right = Robolectric.buildActivity(SignPwdVerifyActivity.class, window).setup().get();
        draw(right, "1235");
        assertEquals(SignPwdVerifyActivity.RESULT_WINDOW, shadowOf(right).getResultCode());
        SignPwdVerifyActivity signing = Robolectric.buildActivity(SignPwdVerifyActivity.class, window).setup().get();
        // Four wrong drawings leave the screen open. The fifth, below, finishes it.
        for (int i = 0; i < 4; i++) {
            draw(signing, "9876");
        }
        assertTrue(!signing.isFinishing());
        draw(signing, "9876");
        assertTrue(signing.isFinishing());
        // After the fifth failure the login screen is started, the saved account becomes empty,
        // and the device key is cleared to null.
        assertEquals(LoginActivity.class.getName(), shadowOf(signing).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", new ShareConfigure(RuntimeEnvironment.getApplication()).getAccount());
        assertNull(users.queryUserByPhone(PHONE).getUserDeviceKey());
    }
}
