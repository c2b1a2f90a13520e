/*
 * Shows an eight-digit PIN setup pad as an overlay dialog on a thread of its own and hands the
 * result back through a latch. run prepares a looper, builds the dialog and a keypad whose buttons
 * put masked stars into two read-only fields while the real digits go into parallel arrays, then
 * blocks in Looper.loop until the dialog is dismissed. Done succeeds only when both entries hold
 * eight digits and match, setting verifyResult to 0 and inputPin. The back key sets verifyResult
 * to -1; either way downLatch is counted down so a waiting caller can read the outcome.
 */
package com.renlelio.SecureCredential.keyboard;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renlelio.SecureCredential.base.BaseService;
import com.renlelio.SecureCredential.util.KeyBoardViewGroup;
import com.renlelio.SecureCredential.util.ResourceUtil;

import java.util.concurrent.CountDownLatch;

public class SetPin extends Pin {

	private String pinString_one, pinString_two;
	private EditText pin_one, pin_two;
	/**
	 * Real digits of each entry, one per slot, kept aligned with the stars shown in the matching
	 * field; ten slots leave room for the shifting loops, which touch one slot past the text.
	 */
	private String[] pinData_one, pinData_two;
	public String containerID;

	public SetPin(CountDownLatch dl, Context cx, BaseService bs, String inappid, String containerID) {
		super(dl, cx, bs, inappid, containerID);
		this.containerID = containerID;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void run() {
		// State is reset at the start of each run, so both entries and the result PIN begin empty.
		pinData_one = new String[10];
		pinData_two = new String[10];
		pinString_one = "";
		pinString_two = "";
		inputPin = "";
		// Looper.prepare must come before the dialog is built, since a Dialog needs a looper on
		// the thread that creates it, and the Looper.loop at the end keeps this thread serving the
		// dialog's events.
		Looper.prepare();
		alert = new AlertDialog.Builder(mContext).create();
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(ResourceUtil.getLayoutId(mContext, "setpin"), null);
		// A system-alert window (an application overlay from Android 8 on) lets the dialog appear
		// from a service context without an activity window. It requires the system alert window
		// permission.
		alert.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		alert.setView(layout);
		layout.setFocusable(true);
		layout.setFocusableInTouchMode(true);
		// Touches outside the dialog don't close it, so only done or back end the pad.
		alert.setCanceledOnTouchOutside(false);
		// The pad's thread ends with its dialog.
		alert.setOnDismissListener(dialog -> Looper.myLooper().quit());
		alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Repeat count 0 makes a held back key act once; the listener returns false, so
				// the dialog's own back handling still runs as well.
				if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
					verifyResult=-1;
					downLatch.countDown();
					alert.cancel();
				}
				return false;
			}
		});
		alert.show();
        pin_one = (EditText) layout.findViewById(ResourceUtil.getId(mContext, "pininputdata_one"));
        pin_two = (EditText) layout.findViewById(ResourceUtil.getId(mContext, "pininputdata_two"));

        // TYPE_NULL keeps the system keyboard from opening, so input arrives only from the pad's
        // buttons; the text size is raised by 15 pixels.
        pin_one.setInputType(InputType.TYPE_NULL);
        pin_one.setTextSize(TypedValue.COMPLEX_UNIT_PX, pin_one.getTextSize() + 15);
        pin_two.setInputType(InputType.TYPE_NULL);
        pin_two.setTextSize(TypedValue.COMPLEX_UNIT_PX, pin_two.getTextSize() + 15);

        textView = (TextView) layout.findViewById(ResourceUtil.getId(mContext, "result"));

        keyBoardViewGroup = (KeyBoardViewGroup) layout.findViewById(ResourceUtil.getId(mContext, "myGroupView"));
        int count = keyBoardViewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            // Every child of the group is cast to Button, so the layout must hold nothing but
            // buttons.
            mButton = (Button) keyBoardViewGroup.getChildAt(i);
            mButton.setOnClickListener(new View.OnClickListener() {
                // Captured when the listener is created, while mButton still refers to this
                // button; reading mButton inside onClick would see the last button of the loop
                // instead.
                String buttonText = mButton.getText().toString();

                @Override
                public void onClick(View v) {
                    Editable pin_oneET = pin_one.getText();
                    Editable pin_twoET = pin_two.getText();
                    // The focused field decides which entry a key edits.
                    View view = alert.getCurrentFocus();
                    int start;
                    if (buttonText.equals("退格")) {
                        if (view.getId() == pin_one.getId()) {
                            start = pin_one.getSelectionStart();
                            if ((pin_oneET == null) || (pin_oneET.length() <= 0) || start == 0) {
                                return;
                            }
                            // Deleting the star before the cursor and then moving each later digit
                            // one slot left keeps the array aligned. Example: digits a,d,b with
                            // the cursor at 2 leave two stars; k runs 1 to 2, so slot 1 gets b and
                            // slot 2 gets the empty slot 3, giving a,b.
                            pin_oneET.delete(start - 1, start);
                            for (int k = start - 1; k <= pin_oneET.length(); k++) {
                                pinData_one[k] = pinData_one[k + 1];
                            }
                        } else {
                            if (view.getId() == pin_two.getId()) {
                                start = pin_two.getSelectionStart();
                                if ((pin_twoET == null) || (pin_twoET.length() <= 0) || start == 0) {
                                    return;
                                }
                                pin_twoET.delete(start - 1, start);
                                for (int k = start - 1; k <= pin_twoET.length(); k++) {
                                    pinData_two[k] = pinData_two[k + 1];
                                }
                            }
                        }
                    } else { if (buttonText.equals("完成")) {
                        // Only two full entries are compared; each PIN string is built by joining
                        // slots 0 to 7 in order.
                        if (pin_oneET.length() == 8 && pin_twoET.length() == 8) {
                            pinString_one = "";
                            for (int i = 0; i < 8; i++) {
                                pinString_one += pinData_one[i];
                            }
                            pinString_two = "";
                            for (int i = 0; i < 8; i++) {
                                pinString_two += pinData_two[i];
                            }
                            if (!pinString_one.equals(pinString_two)) {
                                textView.setText("两次输入的pin不同");
                                textView.setTextColor(Color.RED);
                                return;
                            }
                            // The result and PIN are set before the latch is released so the
                            // waiting thread sees them; cancel then dismisses the dialog, whose
                            // listener quits the looper and lets run return.
                            verifyResult=0;
                            inputPin = pinString_one;
                            downLatch.countDown();
                            alert.cancel();
                        } else {
                            textView.setText("请输入8位PIN码");
                            textView.setTextColor(Color.RED);
                        }
                        }else {
                            if (view.getId() == pin_one.getId()) {
                                // This check caps each entry at eight digits; a ninth press only
                                // shows a red warning.
                                if (pin_one.length() < 8) {
                                    start = pin_one.getSelectionStart();
                                    // A star goes in at the cursor, then digits from the old last
                                    // slot down to the cursor move one place right before the
                                    // key's text is stored there. Example: digits a,b with the
                                    // cursor at 1; after the insert the length is 3, k runs from 1
                                    // to 1, so slot 2 gets b and slot 1 the new digit d, giving
                                    // a,d,b.
                                    pin_oneET.insert(start, "*");
                                    for (int k = pin_oneET.length() - 2; k >= start; k--) {
                                        pinData_one[k + 1] = pinData_one[k];
                                    }
                                    pinData_one[start] = buttonText;
                                } else {
                                    textView.setText("输入长度不能超过8位");
                                    textView.setTextColor(Color.RED);
                                    return;
                                }
                                return;
                            } else {
                                if (view.getId() == pin_two.getId()) {
                                    if (pin_two.length() < 8) {
                                        start = pin_two.getSelectionStart();
                                        pin_twoET.insert(start, "*");
                                        for (int k = pin_twoET.length() - 2; k >= start; k--) {
                                            pinData_two[k + 1] = pinData_two[k];
                                        }
                                        pinData_two[start] = buttonText;
                                    } else {
                                        textView.setText("输入长度不能超过8位");
                                        textView.setTextColor(Color.RED);
                                        return;
                                    }
                                    return;
                                }
                            }
                        }
	                }
                }
            });
        }
        // Blocks until the dismiss listener quits this looper.
        Looper.loop();
	}
}
