/*
 * Collects a mobile number, confirms it with the user, asks the presenter to send a code, then
 * opens VerifyCodeActivity. The C.TO extra sets the title and decides whether checkUser runs
 * first, with its answer arriving in getCheckResult. Both paths lead to the same confirm dialog,
 * whose right button starts send; the answer arrives in getSendResult. showMsg reports request
 * failures, and Back returns to LoginActivity.
 */
package cn.galroren.wesign.activity.code.send;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.galroren.wesign.R;
import cn.galroren.wesign.activity.code.verify.VerifyCodeActivity;
import cn.galroren.wesign.activity.login.LoginActivity;
import cn.galroren.wesign.base.BaseActivity;
import cn.galroren.wesign.constant.C;
import cn.galroren.wesign.ui.dialog.ProgressDialog;
import cn.galroren.wesign.util.DialogUtil;
import cn.galroren.wesign.util.StringUtil;
import cn.galroren.wesign.widget.layout.ClearEditTextLayout;

import com.wevey.selector.dialog.DialogOnClickListener;
import com.wevey.selector.dialog.NormalAlertDialog;

public class SendCodeActivity extends BaseActivity<SendCodePresenter, SendCodeModel>
        implements SendCodeContract.View,View.OnClickListener {
    private View layBack;
    private TextView tvTitle;
    private Button btnNext;
    private ClearEditTextLayout cetAccount;
    private final DialogUtil mDialogUtil = new DialogUtil();
    /**
     * mAccount is the number read on the last Next click, reused by the dialogs and the next
     * screen; mDest is the C.TO purpose, read once in initView.
     */
    private String mAccount, mDest;
    /**
     * Sent as the "type" extra; it stays "default" until a send succeeds, then becomes "CODE".
     */
    private String mType = "default";
    private String mAuthMsg = "default";
    /**
     * Kept in a field so the anonymous listener can dismiss its own dialog; each confirmation
     * replaces it.
     */
    private NormalAlertDialog sureDialog;
    /**
     * Created only by the confirm dialog's right button, so it is null until the first send
     * starts.
     */
    private ProgressDialog progressDialog;

    /**
     * 获取APP显示界面的布局ID
     *
     * @return 布局ID
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_send_code;
    }

    /**
     * 初始化要显示的控件Item，如：标题、按钮、文本内容等
     */
    @Override
    public void initView() {
        Intent intent = getIntent();
        // The C.TO extra must be present, because mDest.equals is called here and in onClick
        // without a null check.
        mDest = intent.getStringExtra(C.TO);
        layBack = findViewById(R.id.layBack);
        layBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        // Any other purpose leaves the layout's own title text.
        if(mDest.equals(C.BIND)){
            tvTitle.setText(R.string.normal_bind);
        }else if (mDest.equals(C.FORGET)){
            tvTitle.setText(R.string.normal_reset);
        }else if(mDest.equals(C.REGISTER)){
            tvTitle.setText(R.string.page_register);
        }
        btnNext = (Button) findViewById(R.id.btnNext);
        btnNext.setOnClickListener(this);
        // Starts disabled; the watcher below enables it only while the field holds text.
        btnNext.setEnabled(false);
        cetAccount = (ClearEditTextLayout) findViewById(R.id.layInputAccount);
        cetAccount.setEditStyle(R.drawable.et_style_input_normal,R.drawable.
                et_style_input_selected,R.drawable.et_style_input_disabled);
        cetAccount.setOnTextWatcher( (editText, keycode) -> {
            if(!TextUtils.isEmpty(cetAccount.getText())){
                btnNext.setEnabled(true);
            }else {
                btnNext.setEnabled(false);
            }
        });
    }

    /**
     * 在初始化页面数据时要做的事，如通过调用网络服务获取对应的数据
     */
    @Override
    public void loadData() {
        mPresenter.loadData();
    }

    /**
     * 单击事件的响应事件
     *
     * @param view 单击的控件Item
     */
    @Override
    public void onClick(View view) {
        if(view==layBack){
            backToLogin();
        }else if(view==btnNext){
            mAccount = cetAccount.getText();
            // Non-empty text that StringUtil.isMobileNO rejects gets an error dialog that shows
            // the entered text between two message strings.
            if(mAccount.equals("")||mAccount.isEmpty()||!StringUtil.isMobileNO(mAccount)){
                mDialogUtil.showAlertErrorDialog(SendCodeActivity.this,
                        R.string.alert_dialog_title_account_error, getString(R.string
                                .alert_dialog_content_account) + mAccount + "\r\n" + getString
                                (R.string.alert_dialog_content_account_error)).show();

            }else if(mDest.equals(C.REGISTER)) {
                // Only registration checks the number first; the confirm dialog then comes from
                // getCheckResult, and only on C.SUCCESS.
                mPresenter.checkUser(mAccount);
            }else {
                // Other purposes go straight to confirmation; the left button only closes the
                // dialog.
                sureDialog = mDialogUtil.showAlertDoubleDialog(SendCodeActivity.this, R.string
                                .alert_dialog_title_account_confirm, getString(R.string
                                .alert_dialog_content_send) + mAccount,
                        new DialogOnClickListener() {
                            @Override
                            public void clickLeftButton(View view) {
                                sureDialog.dismiss();
                            }

                            @Override
                            public void clickRightButton(View view) {
                                sureDialog.dismiss();
                                // getSendResult dismisses this dialog, so it must exist before
                                // send is called.
                                progressDialog = new ProgressDialog(SendCodeActivity.this);
                                progressDialog.setMessage(getString(R.string
                                        .progress_wait));
                                progressDialog.show();
                                mPresenter.send(mDest,mAccount);
                            }
                        });
                sureDialog.show();
            }
        }
    }

    /**
     * 账号验证结果
     */
    @Override
    public void getCheckResult(String result) {
        // Repeats the confirm-and-send flow of onClick; any other string is the server's
        // description, shown as a toast.
        if(result.equals(C.SUCCESS)) {
            sureDialog = mDialogUtil.showAlertDoubleDialog(SendCodeActivity.this, R.string
                            .alert_dialog_title_account_confirm, getString(R.string
                            .alert_dialog_content_send) + mAccount,
                    new DialogOnClickListener() {
                        @Override
                        public void clickLeftButton(View view) {
                            sureDialog.dismiss();
                        }

                        @Override
                        public void clickRightButton(View view) {
                            sureDialog.dismiss();
                            progressDialog = new ProgressDialog(SendCodeActivity.this);
                            progressDialog.setMessage(getString(R.string
                                    .progress_wait));
                            progressDialog.show();
                            mPresenter.send(mDest,mAccount);
                        }
                    });
            sureDialog.show();
        }else {
            Toast.makeText(this,result,Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 发送验证码结果
     *
     * @param result 结果代码
     * @param value  错误信息或校验码内容
     */
    @Override
    public void getSendResult(String result, String value) {
        progressDialog.dismiss();
        if(result.equals(C.SUCCESS)){
            mType = "CODE";
            // "0" is the presenter's marker for no auth message, and mAuthMsg is then set to
            // "default". For example, a value of "abc" is passed on as the "authMsg" extra.
            mAuthMsg = value.equals("0") ? "default" : value;
            // Calls the private two-argument overload below, not Activity.startActivity(Intent);
            // this screen is not finished.
            startActivity(mAccount, mDest);
        }else {
            mDialogUtil.showAlertErrorDialog(SendCodeActivity.this, value).show();
        }
    }

    /**
     * 显示信息内容
     *
     * @param msg 错误消息或提示信息。
     */
    @Override
    public void showMsg(String msg) {
        // A failed checkUser can land here before any send has created the progress dialog.
        if(progressDialog!=null) progressDialog.dismiss();
        Toast.makeText(this,msg,Toast.LENGTH_LONG).show();
    }

    /**
     * 返回登录界面
     */
    private void backToLogin() {
        Intent mIntent = new Intent();
        mIntent.setClass(SendCodeActivity.this, LoginActivity.class);
        startActivity(mIntent);
        finish();
    }

    /**
     * 启动验证码验证页面
     * @param phone  手机号码
     */
    private void startActivity(String phone,String dest) {
        // Reads mType and mAuthMsg at call time, so getSendResult sets them first.
        Intent mIntent = new Intent();
        mIntent.setClass(SendCodeActivity.this, VerifyCodeActivity.class);
        mIntent.putExtra(C.TO,dest);
        mIntent.putExtra("phone",phone);
        mIntent.putExtra("type",mType);
        mIntent.putExtra("authMsg",mAuthMsg);
        startActivity(mIntent);
    }

    /**
     * 返回事件的处理方法
     */
    @Override
    public void onBackPressed() {
        // backToLogin already calls finish; super.onBackPressed then runs the default back
        // handling.
        backToLogin();
        super.onBackPressed();
    }
}
