/*
 * Drives PutPin, ModPin and SetPin through their shuffled keypads while each pad runs on a thread
 * of its own. show starts that thread, waits for the key group to exist and captures the dialog's
 * Handler. type and press then post focus changes and clicks onto that Handler through onPad,
 * which blocks until each action has run, so input reaches the pad in order. Results are read back
 * from the pad's public fields and views, and from the shared latch: a false await means the pad
 * still waits for input, and assertClosed needs the latch released and the thread ended.
 */
package com.renlelio.SecureCredential.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.widget.Button;
import android.widget.TextView;

import cn.galroren.wesign.R;

import com.renlelio.SecureCredential.base.BaseService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The PIN pads as a caller runs them: on a worker thread, waiting on the latch. */
@RunWith(RobolectricTestRunner.class)
public class PinPadTest {

	private static final String APP_ID = "1111";
	private static final String CID = "pad-container";
	private static final String PIN = "12345678";

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * JUnit makes a new instance per test, so every test starts with a fresh count of one for its
	 * pad.
	 */
	private final CountDownLatch latch = new CountDownLatch(1);
	private Thread padThread;
	/**
	 * Both are set by show, so show must run before type, press or assertClosed.
	 */
	private Handler padHandler;

	@Test
	public void putPinRefusesAWrongPinAndTakesTheRightOne() throws Exception {
		PutPin pad = show(new PutPin(latch, app, containerWithPin(), APP_ID, CID));

		type(pad, R.id.pininputdata, "87654321");
		press(pad, "完成");
		assertEquals("您输入的PIN码不正确，请重新输入", text(pad, R.id.result));
		// A refused PIN also empties the field, so the next type starts from nothing.
		assertEquals("", text(pad, R.id.pininputdata));
		// The 100 ms wait returning false shows the pad still holds its caller after a wrong PIN.
		assertFalse(latch.await(100, TimeUnit.MILLISECONDS));

		type(pad, R.id.pininputdata, PIN);
		press(pad, "完成");
		assertClosed();
		assertEquals(0, pad.verifyResult);
		assertEquals(PIN, pad.inputPin);
	}

	@Test
	public void putPinGivesUpAfterFourWrongPins() throws Exception {
		PutPin pad = show(new PutPin(latch, app, containerWithPin(), APP_ID, CID));
		for (int i = 0; i < 4; i++) {
			type(pad, R.id.pininputdata, "87654321");
			press(pad, "完成");
		}
		assertClosed();
		// Any non-zero value counts as the refusal; the test fixes no particular code.
		assertNotEquals(0, pad.verifyResult);
	}

	@Test
	public void modPinChecksTheOldPinAndHandsOnTheNewOne() throws Exception {
		BaseService base = containerWithPin();
		ModPin pad = show(new ModPin(latch, app, base, APP_ID, CID));

		type(pad, R.id.oldpin, PIN);
		type(pad, R.id.newpin_one, "87654321");
		type(pad, R.id.newpin_two, "87654321");
		press(pad, "完成");
		assertClosed();
		assertEquals(0, pad.verifyResult);

		// The pad only gathers the PINs; the change is made here with the values it handed on,
		// after which the new PIN checks out and the old one is refused.
		assertEquals(0, base.modPin(pad.oldPin, pad.newPin, CID).getResultCode());
		assertEquals(0, base.checkPin("87654321", CID).getResultCode());
		assertNotEquals(0, base.checkPin(PIN, CID).getResultCode());
	}

	@Test
	public void setPinRefusesTwoDifferentEntriesAndTakesMatchingOnes() throws Exception {
		SetPin pad = show(new SetPin(latch, app, new BaseService(app), APP_ID, CID));

		type(pad, R.id.pininputdata_one, "12345678");
		type(pad, R.id.pininputdata_two, "12345670");
		press(pad, "完成");
		assertEquals("两次输入的pin不同", text(pad, R.id.result));
		assertFalse(latch.await(100, TimeUnit.MILLISECONDS));

		// 退格 acts on the focused field, still pininputdata_two: 12345670 becomes 1234567, and the
		// 8 typed next (type refocuses the same field) gives 12345678, matching the first entry.
		press(pad, "退格");
		type(pad, R.id.pininputdata_two, "8");
		press(pad, "完成");
		assertClosed();
		assertEquals(0, pad.verifyResult);
		assertEquals("12345678", pad.inputPin);
	}

	private BaseService containerWithPin() {
		BaseService base = new BaseService(app);
		base.initSoComponent(APP_ID);
		// Makes container CID guarded by PIN, the value that PutPin and ModPin check typed PINs
		// against.
		base.generateKeyPair(APP_ID, 103, PIN, "", CID);
		return base;
	}

	/** Starts the pad on its own thread as a caller does, once its keys are there. */
	private <T extends Pin> T show(T pad) throws InterruptedException {
		padThread = new Thread(pad, "pin-pad");
		padThread.start();
		// The pad's thread builds its keys after start; this polls up to 250 × 20 ms = 5 s for the
		// group to appear.
		for (int i = 0; i < 250 && pad.keyBoardViewGroup == null; i++) {
			Thread.sleep(20);
		}
		assertEquals(12, pad.keyBoardViewGroup.getChildCount());
		// The dialog's handler runs on the pad's thread: everything the user does goes there
		padHandler = ReflectionHelpers.getField(pad.alert, "mHandler");
		return pad;
	}

	/** Touches the field, then presses its digits on the shuffled keys. */
	private void type(Pin pad, int field, String digits) throws InterruptedException {
		onPad(() -> pad.alert.findViewById(field).requestFocus());
		for (char digit : digits.toCharArray()) {
			press(pad, String.valueOf(digit));
		}
	}

	private void press(Pin pad, String label) throws InterruptedException {
		// The keys are shuffled, so each press finds its key by label rather than by position.
		for (int i = 0; i < pad.keyBoardViewGroup.getChildCount(); i++) {
			Button key = (Button) pad.keyBoardViewGroup.getChildAt(i);
			if (key.getText().toString().equals(label)) {
				onPad(key::performClick);
				return;
			}
		}
		throw new AssertionError("no key " + label);
	}

	private String text(Pin pad, int id) {
		// Read on the test thread; onPad has already waited for the last click to finish.
		return ((TextView) pad.alert.findViewById(id)).getText().toString();
	}

	private void onPad(Runnable action) throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		padHandler.post(() -> {
			action.run();
			done.countDown();
		});
		// Each action waits for the one before it; false after 5 s means the pad's thread never
		// ran the post.
		assertTrue(done.await(5, TimeUnit.SECONDS));
	}

	/** The caller is released and the pad's thread ends with its dialog. */
	private void assertClosed() throws InterruptedException {
		assertTrue(latch.await(5, TimeUnit.SECONDS));
		// join returns after 5 s even if the thread still runs, so isAlive decides.
		padThread.join(5000);
		assertFalse(padThread.isAlive());
	}
}
