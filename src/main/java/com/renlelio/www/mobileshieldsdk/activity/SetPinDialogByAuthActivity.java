package com.renlelio.www.mobileshieldsdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.renlelio.www.mobileshieldsdk.interfaces.SetPinByAuthVo;
import com.renlelio.www.mobileshieldsdk.util.ActivtyManager;
import com.renlelio.www.mobileshieldsdk.util.LayoutUtil;

/**
 * Dialog that asks for the authorisation code and a new PIN twice, and hands the code and an
 * eight-digit PIN that both entries agree on to the statically registered callback.
 */
public class SetPinDialogByAuthActivity extends Activity {
	private static SetPinByAuthVo callBack;
	private EditText authCodeEdit;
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
				String authCode = authCodeEdit.getText().toString().trim();
				String pin = pinEdit.getText().toString();
				if (TextUtils.isEmpty(authCode)) {
					Toast.makeText(SetPinDialogByAuthActivity.this, "请输入授权码", Toast.LENGTH_SHORT).show();
				} else if (LayoutUtil.checkPin(SetPinDialogByAuthActivity.this, pin, pinAgainEdit.getText().toString())) {
					callBack.setPinByAuthCallBack(SetPinDialogByAuthActivity.this, authCode, pin);
				}
			}
		});
	}

	public static void setCallBack(SetPinByAuthVo setPinByAuthVo) {
		callBack = setPinByAuthVo;
	}

	private void generateContextView() {
		LinearLayout dialogLL = LayoutUtil.getDialogLayout(this, "设置PIN码");
		authCodeEdit = LayoutUtil.addRow(this, dialogLL, "授权码", new EditText(this));
		pinEdit = LayoutUtil.addRow(this, dialogLL, "PIN码", LayoutUtil.getPinEdit(this, "8位数字"));
		pinAgainEdit = LayoutUtil.addRow(this, dialogLL, "确认PIN码", LayoutUtil.getPinEdit(this, "再次输入"));
		buttons = LayoutUtil.addDialogButtons(this, dialogLL, "取消", "确定");
		setContentView(dialogLL);
	}
}
