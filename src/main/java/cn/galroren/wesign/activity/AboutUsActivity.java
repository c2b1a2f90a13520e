/*
 * Shows the about screen and routes taps to back navigation, contact actions (phone, mail, QQ,
 * home page), feedback and a manual update check. On each click, onClick resets the isOpen and
 * isOpenOK flags and the chosen action sets them; showOpenFail then reads both and shows an error
 * dialog if an attempted action failed. Phone calls and feedback first check permissions and
 * otherwise request them with codes 2 and 5. doCallPhone and doFeedBack override base-class hooks
 * and repeat those two actions. UpdateFunGO is told about this screen's resume and stop.
 */
package cn.galroren.wesign.activity;

import android.annotation.SuppressLint;
import android.view.View;

import cn.galroren.wesign.R;
import cn.galroren.wesign.base.BaseActivity;
import cn.galroren.wesign.functions.UpdateFunGO;
import cn.galroren.wesign.util.ContactUtil;
import cn.galroren.wesign.util.DialogUtil;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.wevey.selector.dialog.DialogOnClickListener;
import com.wevey.selector.dialog.NormalAlertDialog;

/**
 * 类名称：AboutUsActivity<br>
 * 类说明：关于我们界面
 */
@SuppressLint("NewApi")
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

	private final DialogUtil mDialogUtil = new DialogUtil();

	// 显示布局中的是控件
	private View vBack;
	private View vPhoneNumber;
	private View vEmail;
	private View vQQ;
	private View vHomePage;
	private View vFeedBack;
	private View vCheckUpdate;

	// 是否打开了相关功能
	private boolean isOpen = false;
	/**
	 * isOpenOK matters only while isOpen is true, so an action that was never attempted cannot
	 * produce the failure dialog.
	 */
	private boolean isOpenOK = false;
	private NormalAlertDialog callDialog;

	@Override
	public int getLayoutId() {
		return R.layout.activity_about_us;
	}

	@Override
	public void initView() {
		// 获得当前布局中的各个控件
		vBack = findViewById(R.id.layBack);
		vPhoneNumber = findViewById(R.id.layPhoneNumber);
		vEmail = findViewById(R.id.vUser4);
		vQQ = findViewById(R.id.layQQ);
		vHomePage = findViewById(R.id.layHomePage);
		vFeedBack = findViewById(R.id.lay_feedback);
		vCheckUpdate = findViewById(R.id.lay_checkUpdate);

		// 绑定各个控件的点击事件
		vBack.setOnClickListener(this);
		vPhoneNumber.setOnClickListener(this);
		vEmail.setOnClickListener(this);
		vQQ.setOnClickListener(this);
		vHomePage.setOnClickListener(this);
		vFeedBack.setOnClickListener(this);
		vCheckUpdate.setOnClickListener(this);
	}

	@Override
	public void loadData() {

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// UpdateFunGO is notified here on resume and in onStop on stop, following the screen's
		// foreground lifecycle.
		UpdateFunGO.onResume(this);
	}

	@Override
	public void onClick(View v) {
		// Resetting the flags keeps a result from an earlier click from leaking into this one; for
		// example, back and update taps leave isOpen false, so no error dialog appears.
		isOpen = false;
		isOpenOK = false;
		if (v == vBack) {
			finish();
		} else if (v == vPhoneNumber) {
			// The callbacks use callDialog, which is assigned when showAlertDoubleDialog returns;
			// they only run on later button taps, so the field is set by then.
			callDialog = mDialogUtil.showAlertDoubleDialog(this,
					R.string.alert_dialog_title_normal,
					R.string.alert_dialog_title_call, new DialogOnClickListener() {
						@Override
						public void clickLeftButton(View view) {
							callDialog.dismiss();
						}

						@Override
						public void clickRightButton(View view) {
							// isOpen is set before the permission check, but showOpenFail is only
							// called in the branch that actually attempts the call.
							isOpen = true;
							if (hasPermission("android.permission.CALL_PHONE")) {
								isOpenOK = ContactUtil.callService(AboutUsActivity.this);
								showOpenFail();
							} else {
								// Without the permission, no call is made here; request code 2 is
								// passed to the base class's permission request.
								requestPermission(2,
										"android.permission.CALL_PHONE");
							}
							callDialog.dismiss();
						}
					});
			callDialog.show();
		} else if (v == vEmail) {
			isOpen = true;
			isOpenOK = ContactUtil.mailInfo(this);
			showOpenFail();
		} else if (v == vQQ) {
			isOpen = true;
			isOpenOK = ContactUtil.callQQ(this);
			showOpenFail();
		} else if (v == vHomePage) {
			isOpen = true;
			isOpenOK = ContactUtil.goHome(this);
			showOpenFail();
		} else if (v == vFeedBack) {
			// Feedback needs all three permissions at once; if any one is missing, all three are
			// requested together with code 5.
			if (hasPermission("android.permission.CALL_PHONE",
					"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")) {
				FeedbackAPI.openFeedbackActivity();
			} else {
				requestPermission(5,
						"android.permission.CALL_PHONE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
			}
		} else if (v == vCheckUpdate) {
			UpdateFunGO.manualStart(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		UpdateFunGO.onStop(this);
	}

	/**
	 *
	 * 函数名称：showOpenFail
	 * 函数说明：是否打开失败
	 */
	private void showOpenFail() {
		// Example: a mail tap sets isOpen to true, and if ContactUtil.mailInfo returns false,
		// isOpenOK stays false and the error dialog is shown.
		if (isOpen && !isOpenOK) {
			mDialogUtil.showAlertErrorDialog(this, R.string.alert_dialog_content_open_error).show();
		}
	}

	@Override
	public void doCallPhone() {
		// This does not set isOpen. The flag is still true from the dialog's right-button tap only
		// if no other click has reset it since; otherwise a failed call shows no dialog.
		isOpenOK = ContactUtil.callService(this);
		showOpenFail();
	}

	@Override
	public void doFeedBack() {
		FeedbackAPI.openFeedbackActivity();
	}
}
