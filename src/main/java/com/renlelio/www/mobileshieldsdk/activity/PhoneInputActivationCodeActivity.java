package com.renlelio.www.mobileshieldsdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.renlelio.www.mobileshieldsdk.constant.Variables;
import com.renlelio.www.mobileshieldsdk.interfaces.IdentityAuditActivityResultVo;
import com.renlelio.www.mobileshieldsdk.util.ActivtyManager;
import com.renlelio.www.mobileshieldsdk.util.LayoutUtil;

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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LayoutUtil.requestScreenWindow(this);
		super.onCreate(savedInstanceState);
		LayoutUtil.secureScreenWindow(this);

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
	}

	public static void setCallBack(IdentityAuditActivityResultVo identityAuditActivityResultVo) {
		callBack = identityAuditActivityResultVo;
	}

	private void generateContextView() {
		LinearLayout mainLL = LayoutUtil.setPageLayout(this, "手机号激活");
		LinearLayout contentLL = LayoutUtil.getContentLayout(this);
		phoneEdit = LayoutUtil.addRow(this, contentLL, "手机号", new EditText(this));
		phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		activationCodeEdit = LayoutUtil.addRow(this, contentLL, "激活码", new EditText(this));
		mainLL.addView(contentLL);
		submitBun = LayoutUtil.getSubmitButton(this, "确定");
		mainLL.addView(submitBun);
	}
}
