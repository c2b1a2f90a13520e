/*
 * Lets a user set a new password for the phone number in the launching Intent, sending it with the
 * Intent's authorization message and the typed password to the presenter. A submit click checks
 * the password, shows a progress dialog and calls amendUser. The presenter answers through
 * amendSuccess, amendFail or showMsg, and each of these closes that dialog. The back arrow and
 * both success-dialog buttons open LoginActivity and finish this screen, and a switch toggles
 * whether the password is visible.
 */
package cn.galroren.wesign.activity.forget;

import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import cn.galroren.wesign.R;
import cn.galroren.wesign.activity.login.LoginActivity;
import cn.galroren.wesign.base.BaseActivity;
import cn.galroren.wesign.ui.dialog.ProgressDialog;
import cn.galroren.wesign.util.DialogUtil;
import cn.galroren.wesign.util.StringUtil;
import cn.galroren.wesign.util.TUtil;
import cn.galroren.wesign.widget.view.SwitchButtonView;

import com.wevey.selector.dialog.DialogOnClickListener;
import com.wevey.selector.dialog.NormalAlertDialog;

/**
 * Class: 找回密码
 */

public class ForgetActivity extends BaseActivity<ForgetPresenter, ForgetModel>
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, ForgetContract.View {
    // 用户输入密码
    private EditText etPassword;

    // 提交按钮
    private Button btnForgot;

    // 返回图标
    private View vBack;

    // 找回密码弹出框
    private ProgressDialog progressDialog;

    // 登陆手机号码
    private String mPhone;

    // 授权码获取成功消息
    private String mAuthMsg;

    // 弹框工具类
    private final DialogUtil mDialogUtil = new DialogUtil();

    // 信息提醒框
    private NormalAlertDialog amendDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_forget;
    }

    @Override
    public void initView() {
        // 获取登陆账号、授权码获取成功消息
        Intent intent = getIntent();
        // Both extras are passed unchanged to amendUser; either is null if the caller did not set
        // it.
        mPhone = intent.getStringExtra("phone");
        mAuthMsg = intent.getStringExtra("authMsg");
        // 返回箭头
        vBack = findViewById(R.id.layBack);
        vBack.setOnClickListener(this);
        // 新密码
        etPassword = (EditText) findViewById(R.id.layInputPassword);
        // Starts masked; onCheckedChanged swaps only the variation flag and keeps the text class.
        etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        SwitchButtonView mSwitchButtonView = (SwitchButtonView) findViewById(R.id.getBackPsd);
        mSwitchButtonView.setOnCheckedChangeListener(this);
        // 提交
        btnForgot = (Button) findViewById(R.id.btnForgot);
        btnForgot.setOnClickListener(this);
    }

    @Override
    public void loadData() {
        mPresenter.loadData();
    }

    @Override
    public void onClick(View v) {
        // 返回，取消找回密码操作
        if (v == vBack) {
            TUtil.openActivity(this, LoginActivity.class);
            finish();
        } else if (v == btnForgot) {
            // 用户密码
            String password = etPassword.getText().toString();
            // The checks run in order: empty first, then StringUtil.isStrongPassword, so a blank
            // entry never reaches the strength test and only a passing password is sent.
            if (TextUtils.isEmpty(password)) {
                // 输入为空,弹出提示
                mDialogUtil.showAlertErrorDialog(this, R.string.alert_dialog_content_account_empty).show();
            } else if (!StringUtil.isStrongPassword(password)) {
                // 密码不符合规则提醒
                mDialogUtil.showAlertErrorDialog(this, R.string.alert_dialog_content_pwd_invalid).show();
            } else {
                // A new dialog is made per submit and kept in the field because amendSuccess and
                // amendFail dismiss it without a null check, so they rely on this branch having
                // run first.
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(R.string.progress_wait));
                progressDialog.show();
                mPresenter.amendUser(mPhone, password, mAuthMsg);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked shows the password as plain text; unchecked masks it again.
        if (isChecked) {
            etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
        } else {
            etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        }
    }

    @Override
    public void amendSuccess() {
        progressDialog.dismiss();
        // The message puts the phone number on its own line above the reset text, and the dialog
        // is kept in a field so the listener can dismiss it.
        amendDialog = mDialogUtil.showAlertDoubleDialog(this, R.string.alert_dialog_title_reset_ok,
                mPhone + "\r\n" + getString(R.string.alert_dialog_content_reset_ok),
                new DialogOnClickListener() {
                    @Override
                    public void clickLeftButton(View view) {
                        amendDialog.dismiss();
                        TUtil.openActivity(ForgetActivity.this, LoginActivity.class);
                        finish();
                    }

                    @Override
                    public void clickRightButton(View view) {
                        amendDialog.dismiss();
                        TUtil.openActivity(ForgetActivity.this, LoginActivity.class);
                        finish();
                    }
                });
        amendDialog.show();
    }

    @Override
    public void amendFail(String msg) {
        progressDialog.dismiss();
        // msg is the server's result description, passed through by the presenter.
        mDialogUtil.showAlertErrorDialog(this, msg).show();
    }

    @Override
    public void showMsg(String msg) {
        // Guarded against null, so a message that arrives before any submit does not fail.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }
}
