package com.renlelio.www.mobileshieldsdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.renlelio.www.mobileshieldsdk.interfaces.InputPinActivityInterface;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.InputPinActivityCallBackResultVo;
import com.renlelio.www.mobileshieldsdk.util.ActivtyManager;
import com.renlelio.www.mobileshieldsdk.util.LayoutUtil;

/**
 * Asks for the PIN and hands an eight-digit one to the statically registered callback.
 */
public class InputPinActivity extends Activity {
	private static InputPinActivityInterface onClickListener;
	private EditText pinEdit;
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
				if (LayoutUtil.checkPin(InputPinActivity.this, pin, null)) {
					InputPinActivityCallBackResultVo resultVo = new InputPinActivityCallBackResultVo();
					resultVo.setResultCode("0");
					resultVo.setResultDesc("成功");
					resultVo.setPin(pin);
					onClickListener.inputPinActivityCallBack(InputPinActivity.this, resultVo);
				}
			}
		});
	}

	public static void setOnClickListenerCallBack(InputPinActivityInterface onClickListenerCallBack) {
		onClickListener = onClickListenerCallBack;
	}

	private void generateContextView() {
		LinearLayout mainLL = LayoutUtil.setPageLayout(this, "输入PIN码");
		LinearLayout contentLL = LayoutUtil.getContentLayout(this);
		pinEdit = LayoutUtil.addRow(this, contentLL, "PIN码", LayoutUtil.getPinEdit(this, "8位数字"));
		mainLL.addView(contentLL);
		submitBun = LayoutUtil.getSubmitButton(this, "确定");
		mainLL.addView(submitBun);
	}
}
