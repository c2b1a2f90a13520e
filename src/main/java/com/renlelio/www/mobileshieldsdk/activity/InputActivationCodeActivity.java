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

import com.renlelio.www.mobileshieldsdk.constant.Variables;
import com.renlelio.www.mobileshieldsdk.interfaces.InputActivationCodeVo;
import com.renlelio.www.mobileshieldsdk.util.ActivtyManager;
import com.renlelio.www.mobileshieldsdk.util.LayoutUtil;

/**
 * Asks for the activation code of a business (extras "ActiveCode", the code to start with, and
 * "businessCode"), keeps it in Variables.activationCode and hands it to the statically registered
 * callback.
 */
public class InputActivationCodeActivity extends Activity {
	private static InputActivationCodeVo callBack;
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
	}

	public static void setCallBack(InputActivationCodeVo inputActivationCodeVo) {
		callBack = inputActivationCodeVo;
	}

	private void generateContextView() {
		LinearLayout mainLL = LayoutUtil.setPageLayout(this, "输入激活码");
		LinearLayout contentLL = LayoutUtil.getContentLayout(this);
		activationCodeEdit = LayoutUtil.addRow(this, contentLL, "激活码", new EditText(this));
		mainLL.addView(contentLL);
		submitBun = LayoutUtil.getSubmitButton(this, "确定");
		mainLL.addView(submitBun);
	}
}
