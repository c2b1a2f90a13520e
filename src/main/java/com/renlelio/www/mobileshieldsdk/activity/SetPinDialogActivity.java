package com.renlelio.www.mobileshieldsdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.renlelio.www.mobileshieldsdk.interfaces.SetPinDialogActivityResultVo;
import com.renlelio.www.mobileshieldsdk.util.ActivtyManager;
import com.renlelio.www.mobileshieldsdk.util.LayoutUtil;

/**
 * Dialog that asks for a new PIN twice, keeps an eight-digit one that both entries agree on for
 * getPin (ViewService.getPinForCheck) and hands it to the statically registered callback.
 */
public class SetPinDialogActivity extends Activity {
	private static SetPinDialogActivityResultVo onClickListener;
	/** The PIN set last in this dialog. */
	private static String pin;
	private EditText pinEdit;
	private EditText pinAgainEdit;
	private Button[] buttons;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LayoutUtil.requestScreenWindow(this);
		super.onCreate(savedInstanceState);
		LayoutUtil.secureScreenWindow(this);

		generateContextView();
		ActivtyManager.getInstance().pushOneActivity(this);
		buttons[0].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		buttons[1].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String entered = pinEdit.getText().toString();
				if (LayoutUtil.checkPin(SetPinDialogActivity.this, entered, pinAgainEdit.getText().toString())) {
					pin = entered;
					onClickListener.SetPinDialogActivityCallBack(SetPinDialogActivity.this, entered);
				}
			}
		});
	}

	public static void setOnClickListenerCallBack(SetPinDialogActivityResultVo onClickListenerCallBack) {
		onClickListener = onClickListenerCallBack;
	}

	/** The PIN set last in this dialog, null before one was set. */
	public static String getPin() {
		return pin;
	}

	private void generateContextView() {
		LinearLayout dialogLL = LayoutUtil.getDialogLayout(this, "设置PIN码");
		pinEdit = LayoutUtil.addRow(this, dialogLL, "PIN码", LayoutUtil.getPinEdit(this, "8位数字"));
		pinAgainEdit = LayoutUtil.addRow(this, dialogLL, "确认PIN码", LayoutUtil.getPinEdit(this, "再次输入"));
		buttons = LayoutUtil.addDialogButtons(this, dialogLL, "取消", "确定");
		setContentView(dialogLL);
	}
}
