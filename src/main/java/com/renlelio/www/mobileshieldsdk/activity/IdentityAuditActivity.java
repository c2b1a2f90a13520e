package com.renlelio.www.mobileshieldsdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlelio.www.mobileshieldsdk.interfaces.IdentityAuditActivityResultVo;
import com.renlelio.www.mobileshieldsdk.util.ActivtyManager;
import com.renlelio.www.mobileshieldsdk.util.LayoutUtil;
import com.renlelio.www.mobileshieldsdk.util.SecurePreOperate;

/**
 * Identity review of a person: shows the user's name and card number read through
 * SecurePreOperate and passes the confirmation to the statically registered callback, as
 * IdentityEnterpriseActivity does for an enterprise.
 */
public class IdentityAuditActivity extends Activity {
	private static IdentityAuditActivityResultVo onClickListener;
	private TextView userNameEdit;
	private TextView cardNumEdit;
	private Button submitBun;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LayoutUtil.requestScreenWindow(this);
		super.onCreate(savedInstanceState);
		LayoutUtil.secureScreenWindow(this);

		generateContextView();
		ActivtyManager activtyManager = ActivtyManager.getInstance();
		activtyManager.finishAllActivity();
		activtyManager.pushOneActivity(this);

		SecurePreOperate securePreOperate = new SecurePreOperate(this);
		userNameEdit.setText(securePreOperate.getInfoOfCustomer("userNameForIntent"));
		cardNumEdit.setText(securePreOperate.getInfoOfCustomer("cardNumForIntent"));
		submitBun.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickListener.indentutyAuditActivityCallBack(IdentityAuditActivity.this);
			}
		});
	}

	public static void setOnClickListenerCallBack(IdentityAuditActivityResultVo onClickListenerCallBack) {
		onClickListener = onClickListenerCallBack;
	}

	private void generateContextView() {
		LinearLayout mainLL = LayoutUtil.setPageLayout(this, "身份审核");

		ImageView userImage = new ImageView(this);
		LinearLayout.LayoutParams userImageParams = new LinearLayout.LayoutParams(LayoutUtil.dip2px(this, 85), LayoutUtil.dip2px(this, 85));
		userImageParams.gravity = android.view.Gravity.CENTER_HORIZONTAL;
		userImageParams.setMargins(0, LayoutUtil.dip2px(this, 50), 0, 0);
		userImage.setLayoutParams(userImageParams);
		userImage.setImageDrawable(LayoutUtil.getBitMapDrawable(this, "pic_user"));
		mainLL.addView(userImage);

		LinearLayout contentLL = LayoutUtil.getContentLayout(this);
		userNameEdit = LayoutUtil.addRow(this, contentLL, "姓名", new TextView(this));
		cardNumEdit = LayoutUtil.addRow(this, contentLL, "证件号码", new TextView(this));
		mainLL.addView(contentLL);

		submitBun = LayoutUtil.getSubmitButton(this, "确认并申请");
		mainLL.addView(submitBun);
	}
}
