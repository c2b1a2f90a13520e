/*
 * Opens each SDK screen through ViewServiceNormalImpl from a Robolectric host activity and checks
 * what reaches the callback. open takes the Intent the service asked the host to start, checks its
 * target class and builds that activity from the same Intent, so its extras reach the screen. fill
 * and press walk the view tree through all, filling EditTexts by their order and clicking Buttons
 * by their text. Every callback appends to got, so an empty list after a press means the screen
 * refused the input, and the list's order is the order of the calls.
 */
package com.renlelio.www.mobileshieldsdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renlelio.www.mobileshieldsdk.common.service.impl.ViewServiceNormalImpl;
import com.renlelio.www.mobileshieldsdk.constant.Variables;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.InputPinActivityCallBackResultVo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Each SDK screen opened through ViewServiceNormalImpl from a host activity: its fields filled and
 * its button pressed, the callback gets what was entered.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewServiceScreensTest {

    /**
     * A single shared instance from getInstance; getPinForCheck later reads what it kept from a
     * screen.
     */
    private final ViewServiceNormalImpl views = ViewServiceNormalImpl.getInstance();
    private final List<Object> got = new ArrayList<>();
    private Activity host;

    @Before
    public void setUp() {
        // setup takes the host through create, start and resume, so it can start the screens the
        // service asks for.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void inputPinRefusesAWrongLengthAndHandsOnTheRightOne() {
        views.showInputPinActivity(host, (cx, vo) -> got.add(vo));
        Activity screen = open(InputPinActivity.class);
        // Seven digits: the screen refuses them with a toast and does not call back.
        fill(screen, "1234567");
        press(screen, "确定");
        assertTrue(got.isEmpty());
        assertEquals("请输入8位数字PIN码", ShadowToast.getTextOfLatestToast());

        fill(screen, "12345678");
        press(screen, "确定");
        InputPinActivityCallBackResultVo vo = (InputPinActivityCallBackResultVo) got.get(0);
        assertEquals("0", vo.getResultCode());
        assertEquals("12345678", vo.getPin());
    }

    @Test
    public void setPinWantsTwoEntriesAlike() {
        views.showSetPinActivity(host, (cx, pin) -> got.add(pin));
        Activity screen = open(SetPinActivity.class);
        fill(screen, "12345678", "12345679");
        press(screen, "确定");
        assertTrue(got.isEmpty());
        // Two equal entries are the first to reach the callback.
        fill(screen, "12345678", "12345678");
        press(screen, "确定");
        assertEquals(List.of("12345678"), got);
    }

    @Test
    public void setPinDialogHandsOnThePinAndKeepsItForCheck() {
        views.showSetPinDialogActivity(host, (cx, pin) -> got.add(pin));
        Activity screen = open(SetPinDialogActivity.class);
        fill(screen, "87654321", "87654321");
        press(screen, "确定");
        assertEquals(List.of("87654321"), got);
        assertEquals("87654321", views.getPinForCheck());
    }

    @Test
    public void setPinByAuthHandsOnCodeAndPin() {
        views.showSetPinDialogByAuthActivity(host, (cx, code, pin) -> got.add(code + "/" + pin));
        Activity screen = open(SetPinDialogByAuthActivity.class);
        // The first field is left empty, and with it the screen calls nobody.
        fill(screen, "", "11223344", "11223344");
        press(screen, "确定");
        assertTrue(got.isEmpty());
        fill(screen, "AUTH01", "11223344", "11223344");
        press(screen, "确定");
        assertEquals(List.of("AUTH01/11223344"), got);
    }

    @Test
    public void reviewTellsConfirmFromCancel() {
        views.showReviewActivity(host, (cx, confirmed) -> got.add(confirmed));
        Activity screen = open(ReviewDialogActivity.class);
        press(screen, "取消");
        press(screen, "确定");
        // The list keeps the order of presses: cancel gives false, then confirm gives true.
        assertEquals(List.of(false, true), got);
    }

    @Test
    public void identityScreensShowTheCustomerAndConfirm() {
        // Written to the preferences the identity screens show, and committed synchronously before
        // they are opened.
        RuntimeEnvironment.getApplication().getSharedPreferences("SecurePreOperate", Context.MODE_PRIVATE).edit()
                .putString("userNameForIntent", "李白").putString("cardNumForIntent", "110101199001011234")
                .putString("entNameForIntent", "企业名称").putString("socialCreditCodeForIntent", "91110000000000000X")
                .commit();
        views.showIdentityAuditActivity(host, got::add);
        Activity person = open(IdentityAuditActivity.class);
        assertTrue(texts(person).containsAll(List.of("李白", "110101199001011234")));
        press(person, "确认并申请");
        // The callback is handed the screen itself, not a copy of its fields.
        assertSame(person, got.get(0));

        views.showIdentityEnterpriseActivity(host, got::add);
        Activity enterprise = open(IdentityEnterpriseActivity.class);
        // Once the enterprise screen is open, the person screen is finishing.
        assertTrue(person.isFinishing());
        assertTrue(texts(enterprise).containsAll(List.of("企业名称", "91110000000000000X")));
        press(enterprise, "确认并申请");
        assertSame(enterprise, got.get(1));
        // The first ImageButton in tree order closes the screen.
        all(enterprise.getWindow().getDecorView(), ImageButton.class).get(0).performClick();
        assertTrue(enterprise.isFinishing());
    }

    @Test
    public void activationCodesReachTheCallbacks() {
        // An empty field is refused; the code then arrives joined with the business value given to
        // the service, ACT123 and 00 making ACT123/00.
        views.showInputActivationCodeActivity(host, "", "00", (cx, code, business) -> got.add(code + "/" + business));
        Activity screen = open(InputActivationCodeActivity.class);
        press(screen, "确定");
        assertTrue(got.isEmpty());
        fill(screen, "ACT123");
        press(screen, "确定");
        assertEquals(List.of("ACT123/00"), got);
        assertEquals("ACT123", Variables.activationCode);

        views.showInputActivationCodeByPhoneActivity(host, "SMS456", "16", got::add);
        Activity byPhone = open(PhoneInputActivationCodeActivity.class);
        // The second field starts filled with the code given to the service.
        assertEquals("SMS456", all(byPhone.getWindow().getDecorView(), EditText.class).get(1).getText().toString());
        fill(byPhone, "13800000000", "SMS456");
        press(byPhone, "确定");
        assertSame(byPhone, got.get(1));
        assertEquals("13800000000", Variables.Phone);
        assertEquals("SMS456", Variables.activationCode);
    }

    /** Starts the activity that the view service asked the host to start. */
    private <T extends Activity> Activity open(Class<T> type) {
        // getNextStartedActivity removes the Intent it returns, so each open takes the next screen
        // started, in order.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void fill(Activity screen, String... values) {
        List<EditText> edits = all(screen.getWindow().getDecorView(), EditText.class);
        // The number of values must equal the number of EditTexts, matched in tree order.
        assertEquals(values.length, edits.size());
        for (int i = 0; i < values.length; i++) {
            edits.get(i).setText(values[i]);
        }
    }

    private static void press(Activity screen, String text) {
        for (Button button : all(screen.getWindow().getDecorView(), Button.class)) {
            // contentEquals compares the label with any CharSequence the Button holds.
            if (text.contentEquals(button.getText())) {
                button.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    private static List<String> texts(Activity screen) {
        List<String> texts = new ArrayList<>();
        for (TextView view : all(screen.getWindow().getDecorView(), TextView.class)) {
            texts.add(view.getText().toString());
        }
        return texts;
    }

    /**
     * Depth-first, each view before its children and children by index, which fixes the order fill
     * and press rely on; EditText and Button are TextViews too, so texts includes their contents.
     */
    private static <T extends View> List<T> all(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }
}
