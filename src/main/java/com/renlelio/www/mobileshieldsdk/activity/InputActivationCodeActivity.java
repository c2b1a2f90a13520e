package com.renlelio.www.mobileshieldsdk.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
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
import android.widget.Toast;

import com.renlelio.www.mobileshieldsdk.constant.Variables;
import com.renlelio.www.mobileshieldsdk.interfaces.InputActivationCodeVo;
import com.renlelio.www.mobileshieldsdk.util.ActivtyManager;
import com.renlelio.www.mobileshieldsdk.util.LayoutUtil;
import com.renlelio.www.mobileshieldsdk.util.ResManager;

/**
 * Asks for the activation code of a business (extras "ActiveCode", the code to start with, and
 * "businessCode"), keeps it in Variables.activationCode and hands it to the statically registered
 * callback.
 */
public class InputActivationCodeActivity extends Activity {
	private static InputActivationCodeVo callBack;
	private EditText activationCodeEdit;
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
		activationCodeEdit.setText(getIntent().getStringExtra("ActiveCode"));
		final String businessCode = getIntent().getStringExtra("businessCode");
		submitBun.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String activationCode = activationCodeEdit.getText().toString().trim();
				if (TextUtils.isEmpty(activationCode)) {
					Toast.makeText(InputActivationCodeActivity.this, "请输入激活码", Toast.LENGTH_SHORT).show();
					return;
				}
				Variables.activationCode = activationCode;
				callBack.inputActivationCodeCallBack(InputActivationCodeActivity.this, activationCode, businessCode);
			}
		});
		exitBuuton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	public static void setCallBack(InputActivationCodeVo inputActivationCodeVo) {
		callBack = inputActivationCodeVo;
	}

	private void generateContextView() {
		ScrollView sv = new ScrollView(this);
		LinearLayout mainLL = new LinearLayout(this);
		mainLL.setOrientation(LinearLayout.VERTICAL);
		mainLL.setBackgroundColor(Color.parseColor("#f9f9f9"));
		mainLL.addView(LayoutUtil.getCommonTitleLayout(this, "输入激活码", Variables.toneVal));
		exitBuuton = LayoutUtil.getCommonButtonFinish(this, "输入激活码", Variables.toneVal);
		LinearLayout contentLL = LayoutUtil.getContentLayout(this);
		activationCodeEdit = LayoutUtil.addRow(this, contentLL, "激活码", new EditText(this));
		mainLL.addView(contentLL);
		submitBun = LayoutUtil.getSubmitButton(this, "确定");
		mainLL.addView(submitBun);
		sv.addView(mainLL, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setContentView(sv);
	}
}
