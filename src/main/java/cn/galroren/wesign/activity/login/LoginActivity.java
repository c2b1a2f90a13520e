/*
 * Collects an account and password, keeps the login button enabled only while both are filled, and
 * starts a login through the presenter, automatically when setInfo receives saved credentials. On
 * Android 6.0 and later the login needs write-storage permission and requests it when missing. The
 * presenter's answer arrives in loginResult. It dismisses the progress dialog and then opens the
 * main screen, offers a binding or activation dialog, or shows the error. A file path from an
 * ACTION_VIEW launch is handed to the main screen, and the forget and register links open
 * SendCodeActivity with an origin tag.
 */
package cn.galroren.wesign.activity.login;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.galroren.wesign.R;
import cn.galroren.wesign.activity.MainActivity;
import cn.galroren.wesign.activity.code.send.SendCodeActivity;
import cn.galroren.wesign.base.BaseActivity;
import cn.galroren.wesign.constant.C;
import cn.galroren.wesign.ui.dialog.ProgressDialog;
import cn.galroren.wesign.util.DialogUtil;
import cn.galroren.wesign.util.StringUtil;
import cn.galroren.wesign.widget.layout.ClearEditTextLayout;

import com.igexin.sdk.PushManager;
import com.wevey.selector.dialog.DialogOnClickListener;
import com.wevey.selector.dialog.NormalAlertDialog;

/**
 * Description: 用户登陆界面
 */
public class LoginActivity extends BaseActivity<LoginPresenter, LoginModel>
        implements ClearEditTextLayout.OnTextWatcher, View.OnClickListener, LoginContract.View {

    private Button btnLogin;
    private TextView tvForget;
    private TextView tvRegister;

    // 弹框工具类
    private final DialogUtil mDialogUtil = new DialogUtil();

    private ProgressDialog loginDialog;
    private NormalAlertDialog bindDialog;
    private NormalAlertDialog activateDialog;

    // 用户输入用户名检测
    private ClearEditTextLayout cetAccount;
    //用户输入密码检测
    private ClearEditTextLayout cetPassword;

    // 用户输入的账号
    private String mAccount;
    // 用户输入的密码
    private String mPassword;
    // 登录方式
    private String mLoginMethod;

    /**
     * Decoded path of a file this screen was opened with. It stays null unless setInfo saw an
     * ACTION_VIEW Intent with data, and it goes to the main screen as openPath.
     */
    private String mOpenFilePath; //要打开的文件路径

    //提示信息框
    private View vShowLineCount;
    private View vShowLinePwd;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initView() {
        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(this);
        tvForget = (TextView) findViewById(R.id.tvForget);
        tvForget.setOnClickListener(this);
        tvRegister = (TextView) findViewById(R.id.tvRegister);
        tvRegister.setOnClickListener(this);

        vShowLineCount = findViewById(R.id.vShowLineCount);
        vShowLinePwd = findViewById(R.id.vShowLinePwd);

        // 用户输入账号
        cetAccount = (ClearEditTextLayout) findViewById(R.id.layInputAccount);
        // 输入框监听
        cetAccount.setOnTextWatcher(this);

        // 用户输入密码
        cetPassword = (ClearEditTextLayout) findViewById(R.id.layInputPassword);
        // 输入框监听
        cetPassword.setOnTextWatcher(this);
    }

    @Override
    public void loadData() {
        mPresenter.loadData();
    }

    @Override
    public void onTextChanged(View v, CharSequence s) {
        // 设置用户输入内容
        if (v == cetAccount) {
            // doSDCardPermission logs in with the field copies mAccount and mPassword, so every
            // edit refreshes them.
            mAccount = cetAccount.getText();
                //activity显示底部提示信息框颜色的显示切换
                if (!TextUtils.isEmpty(mAccount)) {
                    vShowLineCount.setBackgroundResource(R.color.dark_blue_1);
                    cetPassword.setIsUserCallback(true);
                }else{
                    vShowLineCount.setBackgroundResource(R.color.normal_gray);
                    // 只有输入用户后，才能让用户操作密码的输入框
                    cetPassword.setIsUserCallback(false);
                    cetPassword.setText("");
                }

        } else if (v == cetPassword) {
            // The account is read again here because mAccount may not have been set yet when only
            // the password field has fired.
            mAccount = cetAccount.getText();
            mPassword = cetPassword.getText();
                //activity显示底部提示信息框颜色的显示切换
                if (!TextUtils.isEmpty(mPassword)){
                    vShowLinePwd.setBackgroundResource(R.color.dark_blue_1);
                }else{
                    vShowLinePwd.setBackgroundResource(R.color.normal_gray);
                }
        }

        // 判断账号和密码输入，控制登陆按钮状态【 按下和弹起状态】
        if (!TextUtils.isEmpty(mAccount) && !TextUtils.isEmpty(mPassword)) {
            btnLogin.setEnabled(true);
        } else {
            btnLogin.setEnabled(false);
        }
    }

    /**
     * 该方法由presenter调用,首次预置登陆界面数据
     *
     * @param account  账号
     * @param password 密码
     */
    @Override
    public void setInfo(String account, String password) {
        // Sets the fields and both inputs before any auto-login, so doSDCardPermission has the
        // saved values if the permission path is taken.
        mAccount = account;
        mPassword = password;
        cetAccount.setText(mAccount);
        cetPassword.setText(mPassword);
        Intent intent = getIntent();
        //外部跳转过来打开文件
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            if (uri != null) {
                // The encoded path is decoded, so escapes such as %20 become plain characters
                // before it is handed on.
                mOpenFilePath = Uri.decode(uri.getEncodedPath());
            }
            boolean isOMG = intent.getBooleanExtra("OMG",false);
            // With the OMG extra set, the screen shows a notice and finishes, returning before any
            // auto-login.
            if (isOMG){
                Toast.makeText(getApplication(), getString(R.string.page_login_omg), Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        }
        //  控制登陆按钮状态【 按下和弹起状态】
        if (TextUtils.isEmpty(mAccount) || TextUtils.isEmpty(mPassword)) {
            btnLogin.setEnabled(false);
        } else {
            // Both values are non-null here, since TextUtils.isEmpty treats null as empty and
            // sends that case to the branch above.
            if (!account.equals("") && !password.equals("")) {
                //自动登录
                // 判断用户登录方式是通过电话还是email登录
                if (StringUtil.isMobileNO(account)) {
                    mLoginMethod = "phone";
                } else if (StringUtil.isEmail(account)) {
                    mLoginMethod = "email";
                }

                loginDialog = new ProgressDialog(this);
                loginDialog.setMessage(getApplicationContext().getString(R.string.progress_wait));
                loginDialog.show();

                //为适应6.0，授权的代码在此过程中必须得判断，逻辑为:有权限执行下面的逻辑；没有权限提醒用户申请开启权限
                if (Build.VERSION.SDK_INT >= 23) {
                    //读写存储权限
                    if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        mPresenter.login(mLoginMethod, mAccount, mPassword);
                    } else {
                        // With the permission missing, no login is sent from here and the progress
                        // dialog stays shown; request code 1 identifies this request.
                        requestPermission(1, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }

                } else {
                    mPresenter.login(mLoginMethod, mAccount, mPassword);
                }
            }
        }
    }

    @Override
    public void doSDCardPermission() {
        // Logs in from the fields, not from onClick's locals; onTextChanged and setInfo keep the
        // fields equal to the inputs.
        mPresenter.login(mLoginMethod, mAccount, mPassword);
    }

    @Override
    public void onClick(View view) {
        if (view == btnLogin) {
            //获取用户输入账号
            String account = cetAccount.getText();
            String password = cetPassword.getText();
            // Only a mobile number or an email is accepted, and anything else shows an error
            // dialog without a login. The password is not checked here because the button is
            // enabled only when it is non-empty.
            if (StringUtil.isMobileNO(account) || StringUtil.isEmail(account)) {
                // 判断用户登录方式是通过电话还是email登录
                if (StringUtil.isMobileNO(account)) {
                    mLoginMethod = "phone";
                } else if (StringUtil.isEmail(account)) {
                    mLoginMethod = "email";
                }

                loginDialog = new ProgressDialog(this);
                loginDialog.setMessage(getApplicationContext().getString(R.string.progress_wait));
                loginDialog.show();

                //为适应6.0，授权的代码在此过程中必须得判断，逻辑为:有权限执行下面的逻辑；没有权限提醒用户申请开启权限
                if (Build.VERSION.SDK_INT >= 23) {
                    //读写存储权限
                    if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        mPresenter.login(mLoginMethod, account, password);
                    } else {
                        requestPermission(1, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }

                } else {
                    mPresenter.login(mLoginMethod, account, password);
                }
            } else {
                //弹框提醒用户输入邮箱名/电话不对
                mDialogUtil.showAlertErrorDialog(this, R.string.alert_dialog_content_account_invalid).show();
            }
        } else if (view == tvForget) {
            // Both links go through the private startActivity helper, which tags the target with
            // its origin and finishes this screen.
            startActivity(this, SendCodeActivity.class, C.FORGET);
        } else if (view == tvRegister) {
            startActivity(this, SendCodeActivity.class, C.REGISTER);
        }
    }

    /**
     * 该方法由presenter调用,在用户点击登录按钮时调用.
     */
    @Override
    public void loginResult(String msg) {
        if (loginDialog != null) {
            loginDialog.dismiss();
        }
        // Order matters: the three constants are tested before the localized activation error
        // text, and any other string is shown as a failure. C.SUCCESS only shows a warning and
        // leaves the user on this screen.
        if (msg.equals(C.SUCCESS)) {
            Toast.makeText(this, R.string.page_login_active_warn, Toast.LENGTH_LONG).show();
        } else if (msg.equals(C.LOGIN2MAIN)) {
            // Binds the push alias to mAccount, the typed or saved account, before leaving for the
            // main screen.
            PushManager.getInstance().bindAlias(LoginActivity.this, mAccount);

            startActivity(this, MainActivity.class, C.MAIN);
        } else if (msg.equals(C.LOGIN2BIND)) {
            bindDialog = mDialogUtil.showAlertDoubleDialog(this, R.string.alert_dialog_title_bind,
                    R.string.alert_dialog_content_bind_description,
                    new DialogOnClickListener() {

                        @Override
                        public void clickLeftButton(View view) {
                            bindDialog.dismiss();
                        }

                        @Override
                        public void clickRightButton(View view) {
                            bindDialog.dismiss();
                            //绑定操作
                            startActivity(LoginActivity.this, SendCodeActivity.class, C.BIND);
                        }
                    });
            bindDialog.show();
        } else if (msg.equals(getApplicationContext().getString(R.string.page_login_activate_error))) {
            // The activation case is recognized by comparing msg with the localized error string,
            // so the text must match it exactly.
            activateDialog = mDialogUtil.showAlertDoubleDialog(this, R.string.alert_dialog_title_error,
                    R.string.alert_dialog_content_active,
                    new DialogOnClickListener() {

                        @Override
                        public void clickLeftButton(View view) {
                            activateDialog.dismiss();
                        }

                        @Override
                        public void clickRightButton(View view) {
                            activateDialog.dismiss();
                            // A fresh progress dialog is shown for activation and kept in
                            // loginDialog, so loginResult, showMsg and the exit handlers can
                            // dismiss it.
                            loginDialog = new ProgressDialog(LoginActivity.this);
                            loginDialog.setMessage(getApplicationContext().getString(R.string.progress_wait));
                            loginDialog.show();
                            mPresenter.activeUser();
                        }
                    });
            activateDialog.show();
        } else { //登陆失败
            // Any unmatched message, including server error text, is shown as-is in an error
            // dialog.
            mDialogUtil.showAlertErrorDialog(this, msg).show();
        }
    }

    @Override
    public void showMsg(String msg) {
        // The null check covers messages that arrive before any login created the dialog.
        if (loginDialog != null) {
            loginDialog.dismiss();
        }
        Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * 跳转界面
     *
     * @param context  跳转
     * @param clazz    目标类
     * @param fromGoto 来源类
     */
    private void startActivity(Context context, Class<?> clazz, String fromGoto) {
        // Example: fromGoto C.MAIN sets openPath, which is null unless a file was opened, and no
        // origin tag, while C.FORGET sets C.TO to C.FORGET. The login screen finishes in every
        // case.
        Intent intent = new Intent();
        intent.setClass(context, clazz);
        //发送本地文件，跳转到主界面
        if (fromGoto.equals(C.MAIN)) {
            intent.putExtra("openPath", mOpenFilePath);
        } else {
            intent.putExtra(C.TO, fromGoto);
        }
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // 退出时dialog消失
        if (loginDialog != null && loginDialog.isShowing()) {
            loginDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // 退出时dialog消失
        if (loginDialog != null && loginDialog.isShowing()) {
            // Same dismissal when leaving by back, before the default back handling.
            loginDialog.dismiss();
        }
        super.onBackPressed();
    }
}
