package com.renlelio.www.mobileshieldsdk.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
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
import com.renlelio.www.mobileshieldsdk.interfaces.IdentityAuditActivityResultVo;
import com.renlelio.www.mobileshieldsdk.util.ActivtyManager;
import com.renlelio.www.mobileshieldsdk.util.LayoutUtil;
import com.renlelio.www.mobileshieldsdk.util.ResManager;

/**
 * Activation by phone: asks for the phone number and the activation code sent to it (extra
 * "ActiveCode" to start with; "businessCode" names the business), keeps them in Variables.Phone
 * and Variables.activationCode and calls the statically registered callback.
 */
public class PhoneInputActivationCodeActivity extends Activity {
	private static IdentityAuditActivityResultVo callBack;
	private EditText phoneEdit;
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
		submitBun.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = phoneEdit.getText().toString().trim();
				String activationCode = activationCodeEdit.getText().toString().trim();
				if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(activationCode)) {
					Toast.makeText(PhoneInputActivationCodeActivity.this, "请输入手机号和激活码", Toast.LENGTH_SHORT).show();
					return;
				}
				Variables.Phone = phone;
				Variables.activationCode = activationCode;
				callBack.indentutyAuditActivityCallBack(PhoneInputActivationCodeActivity.this);
			}
		});
		exitBuuton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	public static void setCallBack(IdentityAuditActivityResultVo identityAuditActivityResultVo) {
		callBack = identityAuditActivityResultVo;
	}

	private void generateContextView() {
		ScrollView sv = new ScrollView(this);
		LinearLayout mainLL = new LinearLayout(this);
		mainLL.setOrientation(LinearLayout.VERTICAL);
		mainLL.setBackgroundColor(Color.parseColor("#f9f9f9"));
		mainLL.addView(LayoutUtil.getCommonTitleLayout(this, "手机号激活", Variables.toneVal));
		exitBuuton = LayoutUtil.getCommonButtonFinish(this, "手机号激活", Variables.toneVal);
		LinearLayout contentLL = LayoutUtil.getContentLayout(this);
		phoneEdit = LayoutUtil.addRow(this, contentLL, "手机号", new EditText(this));
		phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		activationCodeEdit = LayoutUtil.addRow(this, contentLL, "激活码", new EditText(this));
		mainLL.addView(contentLL);
		submitBun = LayoutUtil.getSubmitButton(this, "确定");
		mainLL.addView(submitBun);
		sv.addView(mainLL, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setContentView(sv);
	}
}
