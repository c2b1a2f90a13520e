package com.renlelio.www.mobileshieldsdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.renlelio.www.mobileshieldsdk.interfaces.SetPinActivityInterface;
import com.renlelio.www.mobileshieldsdk.util.ActivtyManager;
import com.renlelio.www.mobileshieldsdk.util.LayoutUtil;

/**
 * Asks for a new PIN twice and hands an eight-digit one that both entries agree on to the
 * statically registered callback.
 */
public class SetPinActivity extends Activity {
	private static SetPinActivityInterface onClickListener;
	private EditText pinEdit;
	private EditText pinAgainEdit;
	private Button submitBun;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LayoutUtil.requestScreenWindow(this);
		super.onCreate(savedInstanceState);
		LayoutUtil.secureScreenWindow(this);

		generateContextView();
		ActivtyManager.getInstance().pushOneActivity(this);
		submitBun.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String pin = pinEdit.getText().toString();
				if (LayoutUtil.checkPin(SetPinActivity.this, pin, pinAgainEdit.getText().toString())) {
					onClickListener.setPinActivityCallBack(SetPinActivity.this, pin);
				}
			}
		});
	}

	public static void setOnClickListenerCallBack(SetPinActivityInterface onClickListenerCallBack) {
		onClickListener = onClickListenerCallBack;
	}

	private void generateContextView() {
		LinearLayout mainLL = LayoutUtil.setPageLayout(this, "设置PIN码");
		LinearLayout contentLL = LayoutUtil.getContentLayout(this);
		pinEdit = LayoutUtil.addRow(this, contentLL, "PIN码", LayoutUtil.getPinEdit(this, "8位数字"));
		pinAgainEdit = LayoutUtil.addRow(this, contentLL, "确认PIN码", LayoutUtil.getPinEdit(this, "再次输入"));
		mainLL.addView(contentLL);
		submitBun = LayoutUtil.getSubmitButton(this, "确定");
		mainLL.addView(submitBun);
	}
}
