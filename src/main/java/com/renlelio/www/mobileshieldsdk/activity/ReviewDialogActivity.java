package com.renlelio.www.mobileshieldsdk.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlelio.www.mobileshieldsdk.interfaces.ReviewActivityInterface;
import com.renlelio.www.mobileshieldsdk.util.ActivtyManager;
import com.renlelio.www.mobileshieldsdk.util.LayoutUtil;
import com.renlelio.www.mobileshieldsdk.util.ResManager;

/**
 * Review dialog: asks the user to confirm the submission for review and tells the statically
 * registered callback whether it was confirmed or cancelled.
 */
public class ReviewDialogActivity extends Activity {
	private static ReviewActivityInterface callBack;
	private Button[] buttons;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LayoutUtil.requestScreenWindow(this);
		super.onCreate(savedInstanceState);
		ResManager.getInstance().init(this, "", "");

		generateContextView();
		ActivtyManager.getInstance().pushOneActivity(this);
		buttons[0].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callBack.reviewActivityCallBack(ReviewDialogActivity.this, false);
			}
		});
		buttons[1].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callBack.reviewActivityCallBack(ReviewDialogActivity.this, true);
			}
		});
	}

	public static void setCallBack(ReviewActivityInterface reviewActivityInterface) {
		callBack = reviewActivityInterface;
	}

	private void generateContextView() {
		LinearLayout dialogLL = LayoutUtil.getDialogLayout(this, "审核");
		TextView messageTV = new TextView(this);
		int padding = LayoutUtil.dip2px(this, 20);
		messageTV.setPadding(padding, 0, padding, 0);
		messageTV.setText("请确认信息无误后提交审核");
		messageTV.setTextColor(Color.parseColor("#33475F"));
		messageTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		dialogLL.addView(messageTV);
		buttons = LayoutUtil.addDialogButtons(this, dialogLL, "取消", "确定");
		setContentView(dialogLL);
	}
}
