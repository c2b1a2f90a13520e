package com.renlelio.www.mobileshieldsdk.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.renlelio.www.mobileshieldsdk.constant.Variables;
import com.renlelio.www.mobileshieldsdk.interfaces.InputPinActivityInterface;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.InputPinActivityCallBackResultVo;
import com.renlelio.www.mobileshieldsdk.util.ActivtyManager;
import com.renlelio.www.mobileshieldsdk.util.LayoutUtil;
import com.renlelio.www.mobileshieldsdk.util.ResManager;

/**
 * Asks for the PIN and hands an eight-digit one to the statically registered callback.
 */
public class InputPinActivity extends Activity {
	private static InputPinActivityInterface onClickListener;
	private EditText pinEdit;
	private Button submitBun;
	private ImageButton exitBuuton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Window window = getWindow();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		super.onCreate(savedInstanceState);
		window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		ResManager.getInstance().init(this, "", "");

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
		exitBuuton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	public static void setOnClickListenerCallBack(InputPinActivityInterface onClickListenerCallBack) {
		onClickListener = onClickListenerCallBack;
	}

	private void generateContextView() {
		ScrollView sv = new ScrollView(this);
		LinearLayout mainLL = new LinearLayout(this);
		mainLL.setOrientation(LinearLayout.VERTICAL);
		mainLL.setBackgroundColor(Color.parseColor("#f9f9f9"));
		mainLL.addView(LayoutUtil.getCommonTitleLayout(this, "输入PIN码", Variables.toneVal));
		exitBuuton = LayoutUtil.getCommonButtonFinish(this, "输入PIN码", Variables.toneVal);
		LinearLayout contentLL = LayoutUtil.getContentLayout(this);
		pinEdit = LayoutUtil.addRow(this, contentLL, "PIN码", LayoutUtil.getPinEdit(this, "8位数字"));
		mainLL.addView(contentLL);
		submitBun = LayoutUtil.getSubmitButton(this, "确定");
		mainLL.addView(submitBun);
		sv.addView(mainLL, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setContentView(sv);
	}
}
