/*
 * Runs the sign-up screen: the phone number arrives in the "phone" extra and is shown read-only,
 * while the user types a password whose visibility a switch toggles. Pressing register checks that
 * both fields are filled and that the password passes StringUtil.isStrongPassword. It then shows a
 * progress dialog and hands off to the presenter. The presenter reports back through operate1 with
 * C.SUCCESS, the "账户已存在" text or another message, or through showMsg on failure, and both
 * callbacks dismiss the progress dialog first. Back and success both open the login screen and
 * close this one.
 */
package cn.galroren.wesign.activity.register;

import android.content.Context;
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
import cn.galroren.wesign.constant.C;
import cn.galroren.wesign.ui.dialog.ProgressDialog;
import cn.galroren.wesign.util.DialogUtil;
import cn.galroren.wesign.util.StringUtil;
import cn.galroren.wesign.widget.layout.ClearEditTextLayout;
import cn.galroren.wesign.widget.view.SwitchButtonView;

import com.wevey.selector.dialog.NormalAlertDialog;

/**
 * 注册界面
 *
 */
public class RegisterActivity extends BaseActivity<RegisterPresenter, RegisterModel> implements View.OnClickListener, RegisterContract.View, CompoundButton.OnCheckedChangeListener {

    private String mAccount;
    private View vBack;
    private ClearEditTextLayout cetAccount;
    private Button btnRegister;
    private EditText cetPassword;
    private NormalAlertDialog loginDialog;
    private final DialogUtil mDialogUtil = new DialogUtil();
    private ProgressDialog progressDialog;


    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public void initView() {
        // The account comes only from this extra; the field below is disabled so the user cannot
        // change it.
        mAccount = getIntent().getStringExtra("phone");

        vBack = findViewById(R.id.layBack);
        vBack.setOnClickListener(this);

        cetAccount = (ClearEditTextLayout) findViewById(R.id.layInputAccount);
        cetAccount.setEditStyle(R.drawable.et_style_input_normal, R.drawable.et_style_input_selected, R.drawable.et_style_input_disabled);
        cetAccount.setText(mAccount);
        cetAccount.setEnabled(false);

        cetPassword = (EditText) findViewById(R.id.layInputPassword);
        // Starts masked; onCheckedChanged switches between the masked and visible variants.
        cetPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        SwitchButtonView mSwitchButtonView = (SwitchButtonView) findViewById(R.id.scShow);
        mSwitchButtonView.setOnCheckedChangeListener(this);

        btnRegister = (Button) findViewById(R.id.btnRegist);
        btnRegister.setOnClickListener(this);
    }

    @Override
    public void loadData() {
        mPresenter.loadData();
    }

    @Override
    public void onClick(View v) {
        if (v == vBack) {
            startActivity(this, LoginActivity.class);
        } else if (v == btnRegister) {
            String account = cetAccount.getText().toString();
            String password = cetPassword.getText().toString();
            //校验账号密码是否为空
            if (TextUtils.isEmpty(account)) {
                // Both the empty-account and empty-password cases show the same account-empty
                // message.
                mDialogUtil.showAlertErrorDialog(this, R.string.alert_dialog_content_account_empty).show();
            } else if (TextUtils.isEmpty(password)) {
                mDialogUtil.showAlertErrorDialog(this, R.string.alert_dialog_content_account_empty).show();
            } else {
                //检测密码是否处于弱密码区间
                if (!StringUtil.isStrongPassword(password)) {
                    mDialogUtil.showAlertErrorDialog(this, R.string.alert_dialog_content_pwd_invalid).show();
                } else {
                    // A new dialog is created for each attempt and kept in the field so operate1
                    // and showMsg can dismiss it.
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setMessage(getString(R.string.progress_wait));
                    progressDialog.show();

                    mPresenter.register(account, password);
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Switch on shows the text and off masks it again; the text-class flag is kept in both
            // cases.
            cetPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            cetPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }

    @Override
    public void operate1(String msg) {
        // Guarded because progressDialog exists only after a register attempt has passed
        // validation.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (msg != null) {
            // C.SUCCESS means registration and activation both completed, so the user moves on to
            // log in.
            if (msg.equals(C.SUCCESS)) {
                startActivity(this, LoginActivity.class);
            } else if (msg.equals("账户已存在")) {
                loginDialog = mDialogUtil.showAlertSingleDialog(this, R.string.alert_dialog_title_account_exist, R.string.alert_dialog_content_account_exist, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(RegisterActivity.this, LoginActivity.class);
                        // The dialog click opens login (finishing this screen), then dismisses the
                        // dialog.
                        loginDialog.dismiss();
                    }
                });
                loginDialog.show();
            } else {
                // Any other non-null text is shown as an error dialog; a null message does
                // nothing.
                mDialogUtil.showAlertErrorDialog(this, msg).show();
            }
        }
    }

    @Override
    public void showMsg(String msg) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        Toast.makeText(this, msg,  Toast.LENGTH_LONG).show();
    }

    /**
     * Opens the given screen and finishes this one, so Back does not return to registration.
     */
    private void startActivity(Context context, Class<?> clazz) {
        Intent intent = new Intent();
        intent.setClass(context, clazz);
        startActivity(intent);
        finish();
    }
}
