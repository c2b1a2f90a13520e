package com.renlelio.SecureCredential.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

	private final Context app = RuntimeEnvironment.getApplication();
	private final CountDownLatch latch = new CountDownLatch(1);
	private Thread padThread;
	private Handler padHandler;

	@Test
	public void setPinRefusesTwoDifferentEntriesAndTakesMatchingOnes() throws Exception {
		SetPin pad = show(new SetPin(latch, app, new BaseService(app), APP_ID, CID));

		type(pad, R.id.pininputdata_one, "12345678");
		type(pad, R.id.pininputdata_two, "12345670");
		press(pad, "完成");
		assertEquals("两次输入的pin不同", text(pad, R.id.result));
		assertFalse(latch.await(100, TimeUnit.MILLISECONDS));

		press(pad, "退格");
		type(pad, R.id.pininputdata_two, "8");
		press(pad, "完成");
		assertClosed();
		assertEquals(0, pad.verifyResult);
		assertEquals("12345678", pad.inputPin);
	}

	/** Starts the pad on its own thread as a caller does, once its keys are there. */
	private <T extends Pin> T show(T pad) throws InterruptedException {
		padThread = new Thread(pad, "pin-pad");
		padThread.start();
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
		return ((TextView) pad.alert.findViewById(id)).getText().toString();
	}

	private void onPad(Runnable action) throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		padHandler.post(() -> {
			action.run();
			done.countDown();
		});
		assertTrue(done.await(5, TimeUnit.SECONDS));
	}

	/** The caller is released and the pad's thread ends with its dialog. */
	private void assertClosed() throws InterruptedException {
		assertTrue(latch.await(5, TimeUnit.SECONDS));
		padThread.join(5000);
		assertFalse(padThread.isAlive());
	}
}
