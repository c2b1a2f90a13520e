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
import com.renlelio.www.mobileshieldsdk.interfaces.SetPinActivityInterface;
import com.renlelio.www.mobileshieldsdk.util.ActivtyManager;
import com.renlelio.www.mobileshieldsdk.util.LayoutUtil;
import com.renlelio.www.mobileshieldsdk.util.ResManager;

/**
 * Asks for a new PIN twice and hands an eight-digit one that both entries agree on to the
 * statically registered callback.
 */
public class SetPinActivity extends Activity {
	private static SetPinActivityInterface onClickListener;
	private EditText pinEdit;
	private EditText pinAgainEdit;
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
				if (LayoutUtil.checkPin(SetPinActivity.this, pin, pinAgainEdit.getText().toString())) {
					onClickListener.setPinActivityCallBack(SetPinActivity.this, pin);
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

	public static void setOnClickListenerCallBack(SetPinActivityInterface onClickListenerCallBack) {
		onClickListener = onClickListenerCallBack;
	}

	private void generateContextView() {
		ScrollView sv = new ScrollView(this);
		LinearLayout mainLL = new LinearLayout(this);
		mainLL.setOrientation(LinearLayout.VERTICAL);
		mainLL.setBackgroundColor(Color.parseColor("#f9f9f9"));
		mainLL.addView(LayoutUtil.getCommonTitleLayout(this, "设置PIN码", Variables.toneVal));
		exitBuuton = LayoutUtil.getCommonButtonFinish(this, "设置PIN码", Variables.toneVal);
		LinearLayout contentLL = LayoutUtil.getContentLayout(this);
		pinEdit = LayoutUtil.addRow(this, contentLL, "PIN码", LayoutUtil.getPinEdit(this, "8位数字"));
		pinAgainEdit = LayoutUtil.addRow(this, contentLL, "确认PIN码", LayoutUtil.getPinEdit(this, "再次输入"));
		mainLL.addView(contentLL);
		submitBun = LayoutUtil.getSubmitButton(this, "确定");
		mainLL.addView(submitBun);
		sv.addView(mainLL, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setContentView(sv);
	}
}
