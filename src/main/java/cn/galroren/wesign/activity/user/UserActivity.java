/*
 * Shows the signed-in user's profile inside a collapsing app bar and links to the password, seal,
 * about and help screens; it is the View side of UserPresenter and UserModel. loadData hooks the
 * scroll listener, hides the toolbar title and back button at once, and asks the presenter to
 * load. The presenter answers through setTextInfo, setLevel, setResultDesc, getConnectResult and
 * showMsg. Collapsing the bar fades the info block out from 30% and fades the toolbar title and
 * back button in from 90%; two flags make each fade run only when a threshold is crossed. Renaming
 * is refused at level 1 and checked for length before going to the presenter. Logging out clears
 * login data, unbinds the push alias and opens the login screen.
 */
package cn.galroren.wesign.activity.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.galroren.wesign.R;
import cn.galroren.wesign.activity.AboutUsActivity;
import cn.galroren.wesign.activity.HelpActivity;
import cn.galroren.wesign.activity.MainActivity;
import cn.galroren.wesign.activity.login.LoginActivity;
import cn.galroren.wesign.activity.manage.ManageSealActivity;
import cn.galroren.wesign.activity.pwd.SignPwdActivity;
import cn.galroren.wesign.base.BaseActivity;
import cn.galroren.wesign.constant.C;
import cn.galroren.wesign.ui.dialog.InputDialog;
import cn.galroren.wesign.util.BitmapUtil;
import cn.galroren.wesign.util.DialogUtil;
import cn.galroren.wesign.util.TUtil;

import com.igexin.sdk.PushManager;
import com.wevey.selector.dialog.DialogOnClickListener;
import com.wevey.selector.dialog.NormalAlertDialog;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 个人信息管理
 */

@SuppressLint("NewApi")
public class UserActivity extends BaseActivity<UserPresenter,UserModel>
		implements View.OnClickListener, AppBarLayout.OnOffsetChangedListener, UserContract.View {

	/**
	 * Length of each fade, in milliseconds.
	 */
	private static final int ALPHA_ANIMATIONS_DURATION = 200;

	/**
	 * Fractions of the app bar's total scroll range at which the info block fades out and the
	 * toolbar title fades in.
	 */
	private static final float PERCENTAGE_TO_HIDE_TITLE_DETAILS = 0.3f;
	private static final float PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR = 0.9f;

	/**
	 * These record the state the views were last faded to, so an animation starts only on a change
	 * and not on every scroll offset.
	 */
	private boolean mIsTheTitleVisible = false;
	private boolean mIsTheTitleContainerVisible = true;

	/**
	 * 标题
	 */
	private Toolbar tbTitle;
	private TextView tvTitle;
	/**用户头像**/
	private CircleImageView imgHead;
	/**AppBar**/
	private AppBarLayout abMain;
	/**图片布局**/
	private LinearLayout layInfo;
	/**名称**/
	private View vUser;
	/**邮箱**/
	private View vEmail;
	/**退出登录**/
	private View vLogout;
	/**签署密码**/
	private View vSignPwd;
	/**印章管理**/
	private View vManageSeal;
	/**关于我们**/
	private View vAboutUs;
	/**使用帮助**/
	private View vHelp;
	/**返回**/
	private View vBack;
	/**用户名称**/
	private TextView tvName;
	/**用户账号**/
	private TextView tvAccount;
	/**用户手机**/
	private TextView tvPhone;
	/**用户邮箱**/
	private TextView tvEmail;
	/**请求成功后的提示信息**/
	private String mTiptext;
	/**
	 * 用户认证级别
	 */
	private int level = 0;
	private final DialogUtil mDialogUtil = new DialogUtil();
	/**
	 * The dialog is kept in a field so its button listeners can dismiss it.
	 */
	private NormalAlertDialog logoutDialog;

	@Override
	public int getLayoutId() {
		return R.layout.activity_user;
	}

	@Override
	public void initView() {
		tbTitle = (Toolbar) findViewById(R.id.tb_title);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		abMain = (AppBarLayout) findViewById(R.id.ab_user);
		layInfo = (LinearLayout) findViewById(R.id.lay_info);
		vBack = findViewById(R.id.layUserBack);
		vBack.setOnClickListener(this);
		vUser = findViewById(R.id.lay_name);
		vUser.setOnClickListener(this);
		vEmail = findViewById(R.id.vUser4);
		vEmail.setOnClickListener(this);
		vLogout = findViewById(R.id.layLogout);
		vLogout.setOnClickListener(this);
		vSignPwd = findViewById(R.id.lay_sign_pwd);
		vSignPwd.setOnClickListener(this);
		vManageSeal = findViewById(R.id.lay_manage_seal);
		vManageSeal.setOnClickListener(this);
		vAboutUs = findViewById(R.id.lay_about_us);
		vAboutUs.setOnClickListener(this);
		vHelp = findViewById(R.id.lay_help);
		vHelp.setOnClickListener(this);
		tvName = (TextView) findViewById(R.id.tvName);
		tvAccount = (TextView) findViewById(R.id.tvAccount);
		tvPhone = (TextView) findViewById(R.id.tvPhone);
		tvEmail = (TextView) findViewById(R.id.tvEmail);
	}

	@Override
	public void loadData() {
		abMain.addOnOffsetChangedListener(this);
		// A zero duration hides these at once; fillAfter keeps them at zero alpha until scrolling
		// crosses 90%.
		startAlphaAnimation(tvTitle, 0, View.INVISIBLE);
		startAlphaAnimation(vBack, 0, View.INVISIBLE);

		mPresenter.loadData();
	}

	/**
	 * Shows the server's message for a failed rename in an error dialog.
	 */
	public void updateNameFail(String msg){
		mDialogUtil.showAlertErrorDialog(UserActivity.this, msg).show();

	}
	/**
	 * order picks the field: 1 is the name, 2 writes the same text to phone and account, 3 is the
	 * email; any other value is ignored.
	 */
	public void setTextInfo(int order, String info)
	{
		switch(order)
		{
			case 1: tvName.setText(info);break;
			case 2:
				tvPhone.setText(info);
				tvAccount.setText(info);
				break;
			case 3: tvEmail.setText(info);break;
		}
	}

	@Override
	public void onStart(){
		super.onStart();
	}

	@Override
	public void setResultDesc(String resultDesc){
		// Stored so the SUCCESS branch of getConnectResult can show it.
		mTiptext = resultDesc;
	}

	@Override
	public void setLevel(int level){
		this.level = level;
	}

	@Override
	public void getConnectResult(String msg){
		// ERROR shows a fixed error text. SUCCESS (the server refused the inquiry) shows its text.
		// Any other value refreshes the level and then re-reads the fields that value names; an
		// empty or null value re-reads all three.
		if(C.ERROR.equals(msg))
			mDialogUtil.showAlertErrorDialog(UserActivity.this, R.string.alert_dialog_content_send_error).show();
		else if(C.SUCCESS.equals(msg)) {
			// mTiptext is read right after this call, so the dialog shows whatever setResultDesc
			// has stored by then.
			mPresenter.setResultDesc();
			mDialogUtil.showAlertErrorDialog(UserActivity.this, mTiptext).show();
		} else{
			mPresenter.getLevel();
			if(!TextUtils.isEmpty(msg)){
				// Each value maps to the fields re-read: PHONE gives phone; NAME gives phone and
				// name; PHONEMAIL gives phone and email; EMAIL gives all three.
				if(msg.equals(C.PHONE)){
					mPresenter.getUserInfo(C.PHONE);
				}
				if(msg.equals(C.EMAIL)){
					mPresenter.getUserInfo(C.PHONE);
					mPresenter.getUserInfo(C.NAME);
					mPresenter.getUserInfo(C.EMAIL);
				}
				if(msg.equals(C.NAME)){
					mPresenter.getUserInfo(C.PHONE);
					mPresenter.getUserInfo(C.NAME);
				}
				if(msg.equals(C.PHONEMAIL)){
					mPresenter.getUserInfo(C.PHONE);
					mPresenter.getUserInfo(C.EMAIL);
				}
			}else{
				mPresenter.getUserInfo(C.PHONE);
				mPresenter.getUserInfo(C.NAME);
				mPresenter.getUserInfo(C.EMAIL);
			}
		}

	}

	@Override
	public void onClick(View v) {
		if (v == vBack) {
			onBackPressed();
		} else if (v == vUser) {
			//如果是L1用户，不可修改名称
            if(level == 1) {
                // Level 1 users get an error dialog and no rename prompt.
                mDialogUtil.showAlertErrorDialog(UserActivity.this, R.string.alert_dialog_content_change_name_error).show();
            } else {
                final InputDialog inputDialog = new InputDialog(UserActivity.this);
                inputDialog.setDlgCancle(getString(R.string.input_dialog_button_cancel));
                inputDialog.setDlgOk(getString(R.string.input_dialog_button_ok));
                inputDialog.setDlgTitle(getString(R.string.input_dialog_title_user_rename));
                // The prompt starts with the name currently shown.
                inputDialog.setInputText(tvName.getText().toString());
                inputDialog.setOnButtonClick(new InputDialog.OnButtonClick() {
                    @Override
                    public void onOk(View view) {
                        String name = inputDialog.getInputText();
                        // A name must have 1 to 50 characters; a 51-character name is refused with
                        // an error dialog and never sent.
                        if ((name == null) || (name.isEmpty()) || (name.length() > 50)) {
                            mDialogUtil.showAlertErrorDialog(UserActivity.this, R.string.alert_dialog_content_name_error).show();
                        } else {
                            // The new name is shown and kept once the server takes it.
                            mPresenter.updateUser(name);
                        }
                    }

                    @Override
                    public void onCancle(View view) {
                    }
                });
                inputDialog.show();
            }
		} else if (v == vEmail) {
			// 邮箱项点击不做处理
		} else if (v == vLogout) {
			logoutDialog = mDialogUtil.showAlertDoubleDialog(UserActivity.this
					, R.string.alert_dialog_title_logout
					, R.string.alert_dialog_content_logout
					, new DialogOnClickListener() {
				@Override
				public void clickLeftButton(View view) {
					logoutDialog.dismiss();
				}

				@Override
				public void clickRightButton(View view) {
					logoutDialog.dismiss();
					//清除登录信息
					mPresenter.deleteLoginInfo();
					// The alias unbound is the account text on screen, which setTextInfo fills
					// with the phone value under order 2.
					PushManager.getInstance().unBindAlias(UserActivity.this, tvAccount.getText().toString(), true);
					// The login screen is opened before this one finishes, so the task never has
					// no screen in front.
					TUtil.openActivity(UserActivity.this, LoginActivity.class);
					finish();
				}
			});
			logoutDialog.show();
		} else if (v == vSignPwd) {
			TUtil.openActivity(this, SignPwdActivity.class);
		} else if (v == vManageSeal) {
			TUtil.openActivity(this, ManageSealActivity.class);
		} else if (v == vAboutUs) {
			TUtil.openActivity(this, AboutUsActivity.class);
		} else if (v == vHelp) {
			TUtil.openActivity(this, HelpActivity.class);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles a picked image. The path is read from the MediaStore DATA column, or taken from
		// the URI path when the query returns no cursor or no rows.
		if (resultCode != RESULT_OK || data == null) {
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}
		Uri selectedImage = data.getData();
		String[] filePathColumn = { MediaStore.Images.Media.DATA };

		Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
		String imgPath;
		// No cursor or no rows means the path falls back to the URI's own path; the cursor is
		// closed on both branches.
		if (cursor != null && cursor.moveToFirst()) {
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			imgPath = cursor.getString(columnIndex);
			cursor.close();
		} else {
			if (cursor != null) {
				cursor.close();
			}
			imgPath = data.getData().getPath();
		}
		imgHead.setImageBitmap(BitmapUtil.getSmallBitmap(imgPath));
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
		int maxScroll = appBarLayout.getTotalScrollRange();
		// offset is zero or negative as the bar collapses, hence the abs: with a range of 400, an
		// offset of -120 gives 0.3 and hides the info block, and -360 gives 0.9 and shows the
		// title.
		float percentage = (float) Math.abs(offset) / (float) maxScroll;

		handleAlphaOnTitle(percentage);
		handleToolbarTitleVisibility(percentage);
	}

	private void handleToolbarTitleVisibility(float percentage) {
		if (percentage >= PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR) {

			if (!mIsTheTitleVisible) {
				startAlphaAnimation(tvTitle, ALPHA_ANIMATIONS_DURATION, View.VISIBLE);
				startAlphaAnimation(vBack, ALPHA_ANIMATIONS_DURATION, View.VISIBLE);
				mIsTheTitleVisible = true;
			}

		} else {

			if (mIsTheTitleVisible) {
				startAlphaAnimation(tvTitle, ALPHA_ANIMATIONS_DURATION, View.INVISIBLE);
				startAlphaAnimation(vBack, ALPHA_ANIMATIONS_DURATION, View.INVISIBLE);
				mIsTheTitleVisible = false;
			}
		}
	}

	private void handleAlphaOnTitle(float percentage) {
		if (percentage >= PERCENTAGE_TO_HIDE_TITLE_DETAILS) {
			if (mIsTheTitleContainerVisible) {
				startAlphaAnimation(layInfo, ALPHA_ANIMATIONS_DURATION, View.INVISIBLE);
				mIsTheTitleContainerVisible = false;
			}

		} else {

			if (!mIsTheTitleContainerVisible) {
				startAlphaAnimation(layInfo, ALPHA_ANIMATIONS_DURATION, View.VISIBLE);
				mIsTheTitleContainerVisible = true;
			}
		}
	}

	/**
	 * Fades alpha from 0 to 1 for VISIBLE and from 1 to 0 otherwise; it never calls setVisibility,
	 * so an invisible view only looks hidden through fillAfter.
	 */
	public static void startAlphaAnimation(View v, long duration, int visibility) {
		AlphaAnimation alphaAnimation = (visibility == View.VISIBLE)
				? new AlphaAnimation(0f, 1f)
				: new AlphaAnimation(1f, 0f);

		alphaAnimation.setDuration(duration);
		alphaAnimation.setFillAfter(true);
		v.startAnimation(alphaAnimation);
	}

	@Override
	public void showMsg(String msg) {
		Toast.makeText(UserActivity.this, msg, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onBackPressed() {
		// After the default back handling, MainActivity is opened with a slide transition and this
		// screen is finished.
		super.onBackPressed();
		TUtil.openActivity(this, MainActivity.class);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		finish();
	}
}
