/*
 * Exercises DialogUtil's alert, error, selection and input dialogs against a plain activity. Each
 * dialog is found through ShadowDialog and its buttons are pressed by their visible text. Every
 * callback appends to the shared pressed list, so each test asserts both the order and the count
 * of the calls.
 */
package cn.galroren.wesign.util;

import static cn.galroren.wesign.ScreenTests.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import cn.galroren.wesign.R;
import cn.galroren.wesign.ui.dialog.InputDialog;

import com.wevey.selector.dialog.DialogOnClickListener;
import com.wevey.selector.dialog.NormalSelectionDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogUtilTest {

	/**
	 * JUnit makes a new instance for each test, so the activity and the pressed list start fresh
	 * every time.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final DialogUtil dialogUtil = new DialogUtil();
	private final List<String> pressed = new ArrayList<>();

	@Test
	public void alertShowsItsTextsAndCallsBackTheButtonPressed() {
		dialogUtil.showAlertDoubleDialog(activity, R.string.alert_dialog_title_error, "Delete contract.pdf?",
				new DialogOnClickListener() {
					@Override
					public void clickLeftButton(View view) {
						pressed.add("left");
					}

					@Override
					public void clickRightButton(View view) {
						pressed.add("right");
					}
				}).show();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		View root = dialog.getWindow().getDecorView();
		assertNotNull(withText(root, activity.getString(R.string.alert_dialog_title_error)));
		assertNotNull(withText(root, "Delete contract.pdf?"));
		// The cancel text only has to be shown here. The OK button, pressed next, is the one that
		// fires a callback.
		assertNotNull(withText(root, activity.getString(R.string.alert_dialog_button_cancel)));

		// OK maps to clickRightButton, so pressing it records "right" and no "left".
		withText(root, activity.getString(R.string.alert_dialog_button_ok)).performClick();
		assertEquals(Arrays.asList("right"), pressed);
	}

	@Test
	public void errorDialogClosesOnItsButton() {
		dialogUtil.showAlertErrorDialog(activity, "No network").show();
		Dialog dialog = ShadowDialog.getLatestDialog();
		withText(dialog.getWindow().getDecorView(), activity.getString(R.string.alert_dialog_button_ok)).performClick();
		assertFalse(dialog.isShowing());
	}

	/**
	 * Two error dialogs are open at once. OK on the first must close that first one while the
	 * later one stays shown.
	 */
	@Test
	public void firstOfTwoErrorDialogsClosesOnItsOwnButton() {
		dialogUtil.showAlertErrorDialog(activity, "No network").show();
		Dialog first = ShadowDialog.getLatestDialog();
		dialogUtil.showAlertErrorDialog(activity, R.string.network_error).show();
		withText(first.getWindow().getDecorView(), activity.getString(R.string.alert_dialog_button_ok)).performClick();
		assertFalse(first.isShowing());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void selectionCallsBackTheItemPressed() {
		NormalSelectionDialog selection = dialogUtil.showSelectionDialog(activity,
				R.string.alert_dialog_title_error, (button, position) -> pressed.add(position + ":" + button.getText()));
		// The list is passed as a mutable ArrayList rather than the fixed-size list Arrays.asList
		// returns.
		selection.setDataList(new ArrayList<>(Arrays.asList("one.pdf", "two.pdf")));
		selection.show();
		View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		withText(root, "two.pdf").performClick();
		assertEquals(Arrays.asList("1:two.pdf"), pressed);

		// The selection's own cancel button closes it.
		withText(root, activity.getString(R.string.select_dialog_button_cancel)).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void inputDialogHandsOnTheTypedText() {
		// showInputDialog is static, unlike the other helpers, which are called on dialogUtil.
		InputDialog input = DialogUtil.showInputDialog(activity, R.string.alert_dialog_title_error,
				R.string.network_error, new InputDialog.OnButtonClick() {
					@Override
					public void onCancle(View v) {
						pressed.add("cancel");
					}

					@Override
					public void onOk(View v) {
						pressed.add("ok");
					}
				});
		input.show();
		// Before anything is typed, getInputText returns the input_reject_hint text. The info text
		// is network_error and is visible.
		assertEquals(activity.getString(R.string.input_reject_hint), input.getInputText());
		assertEquals(activity.getString(R.string.network_error),
				((TextView) input.findViewById(R.id.tvInfo)).getText().toString());
		assertEquals(View.VISIBLE, input.findViewById(R.id.tvInfo).getVisibility());
		((TextView) input.findViewById(R.id.etInputText)).setText("wrong amount");

		input.findViewById(R.id.layOk).performClick();
		// The looper is idled so that any work posted by the OK press runs before the checks.
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList("ok"), pressed);
		// The typed text can still be read after the dialog has closed.
		assertEquals("wrong amount", input.getInputText());
		assertFalse(input.isShowing());
	}
}
