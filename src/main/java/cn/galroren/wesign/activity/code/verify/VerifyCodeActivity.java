/*
 * Runs the screen where the user types a verification code sent to the account passed in the
 * intent. It reads the intent extras "phone", "type", C.TO and "authMsg", titles the page by
 * destination, and starts a one-minute lock on resend. Each click shows a progress dialog and
 * calls the presenter, which answers through getResendSuccess/Fail, getVerifyResult, getBindResult
 * or showMsg. A successful verify forwards the account and authMsg to the register or forget
 * screen. For bind it calls amendUser, and on success a confirmation dialog leads to login.
 */
package cn.galroren.wesign.activity.code.verify;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.galroren.wesign.R;
import cn.galroren.wesign.activity.forget.ForgetActivity;
import cn.galroren.wesign.activity.login.LoginActivity;
import cn.galroren.wesign.activity.register.RegisterActivity;
import cn.galroren.wesign.base.BaseActivity;
import cn.galroren.wesign.constant.C;
import cn.galroren.wesign.ui.dialog.ProgressDialog;
import cn.galroren.wesign.util.DialogUtil;
import cn.galroren.wesign.util.TUtil;
import cn.galroren.wesign.widget.layout.ClearEditTextLayout;

import com.wevey.selector.dialog.NormalAlertDialog;

public class VerifyCodeActivity extends BaseActivity<VerifyCodePresenter, VerifyCodeModel>
        implements VerifyCodeContract.View, View.OnClickListener {

    private final DialogUtil mDialogUtil = new DialogUtil();
    /**
     * Shown while a verify request runs; getVerifyResult or showMsg dismisses it.
     */
    private ProgressDialog progressDialog1;
    /**
     * Shown while a resend request runs; getResendSuccess, getResendFail or showMsg dismisses it.
     */
    private ProgressDialog progressDialog2;
    private TextView tvTitle,tvTip;

    private View layBack;
    private Button btnResend;
    private Button btnSubmit;
    private ClearEditTextLayout cetTicket;
    private String mAccount;
    /**
     * Verification type sent with verify; a successful resend replaces it with the server's type.
     */
    private String mType;
    /**
     * Flow that opened this screen; it picks the title and what follows a successful verify.
     */
    private String mDest;
    /**
     * Forwarded to the register or forget screen; replaced after each successful resend.
     */
    private String mAuthMsg;
    private CountDownTimer timer;
    private NormalAlertDialog bindDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_verify_code;
    }

    @Override
    public void initView() {
        Intent intent = this.getIntent();
        mAccount = intent.getStringExtra("phone");
        mType = intent.getStringExtra("type");
        mDest = intent.getStringExtra(C.TO);
        System.out.println("dest:"+mDest);
        mAuthMsg = intent.getStringExtra("authMsg");

        layBack = findViewById(R.id.layBack);
        layBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        // Any other destination keeps the layout's default title.
        if (mDest.equals(C.BIND)) {
            tvTitle.setText(R.string.normal_bind);
        } else if (mDest.equals(C.FORGET)) {
            tvTitle.setText(R.string.normal_reset);
        } else if (mDest.equals(C.REGISTER)) {
            tvTitle.setText(R.string.page_register);
        }

        tvTip = (TextView) findViewById(R.id.tvTip);

        cetTicket = (ClearEditTextLayout) findViewById(R.id.layInputTicket);
        cetTicket.setEditStyle(R.drawable.et_style_input_normal, R.drawable.et_style_input_selected,
                R.drawable.et_style_input_disabled);
        // Submit is enabled only while the field holds text, so the empty check in onClick is a
        // fallback.
        cetTicket.setOnTextWatcher((view, sequence) -> {
            if (!TextUtils.isEmpty(cetTicket.getText())) {
                btnSubmit.setEnabled(true);
            } else {
                btnSubmit.setEnabled(false);
            }
        });

        btnResend = (Button) findViewById(R.id.btnResend);
        btnResend.setOnClickListener(this);

        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);
        btnSubmit.setEnabled(false);

        tvTip.setText(Html.fromHtml(
                "<br><font color=\"black\">" + getString(R.string.page_verify_code_tv_info1) + "</font>" +
                        "<font color=\"red\">" + getString(R.string.page_verify_code_tv_info2) + "</font>" +
                        "<font color=\"black\">" + getString(R.string.page_verify_code_tv_info3) + "</font>" +
                        "<br><br>" +
                        "<font color=\"black\">" + mAccount + "</font>" +
                        "<br>"));

        // Sixty-second countdown with one-second ticks that keeps resend disabled. For example, at
        // 59400 ms left the label reads 59 by integer division. When it finishes, the button is
        // re-enabled with its normal label.
        timer = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                btnResend.setEnabled(false);
                btnResend.setText(String.format("%d", millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                btnResend.setEnabled(true);
                btnResend.setText(getString(R.string.page_verify_code_resend));

            }
        };
        // Starting here locks resend for the first minute the screen is shown.
        timer.start();
    }

    @Override
    public void loadData() {

        mPresenter.loadData();
    }

    @Override
    public void onClick(View v) {

        // These are separate ifs, but only one can match because each compares against a distinct
        // view.
        if (v == layBack) {
            finish();
        }

        if (v == btnResend) {
            progressDialog2 = new ProgressDialog(this);
            progressDialog2.setMessage(getString(R.string.progress_wait));
            progressDialog2.show();
            // The outcome returns through getResendSuccess, getResendFail or showMsg.
            mPresenter.resend(mDest, mAccount);
        }

        if (v == btnSubmit) {
            String ticket = cetTicket.getText().toString();
            if (ticket == null || ticket.isEmpty()) {
                mDialogUtil.showAlertErrorDialog(this, R.string.alert_dialog_content_verify_code_error).show();
                return;
            }

            progressDialog1 = new ProgressDialog(this);
            progressDialog1.setMessage(getString(R.string.progress_wait));
            progressDialog1.show();
            // The ticket is checked for the account with the current mType; the outcome returns
            // through getVerifyResult or showMsg.
            mPresenter.verify(ticket, mAccount, mType);
        }
    }

    @Override
    public void getResendFail(String msg) {
        progressDialog2.dismiss();
        mDialogUtil.showAlertErrorDialog(this, msg).show();

    }

    @Override
    public void getResendSuccess(String verifyType, String authMsg) {
        progressDialog2.dismiss();
        mAuthMsg = authMsg;
        mType = verifyType;
        // Cancel then start restarts the countdown from a full minute and disables resend again.
        timer.cancel();
        timer.start();
    }

    @Override
    public void getVerifyResult(String msg) {
        progressDialog1.dismiss();
        // The presenter sends C.SUCCESS for resultCode 0; otherwise it sends the server's
        // description, which is shown as an error.
        if (msg.equals(C.SUCCESS)) {
            if (mDest.equals(C.REGISTER)) {
                startActivity(this, RegisterActivity.class);
            } else if (mDest.equals(C.FORGET)) {
                startActivity(this, ForgetActivity.class);
            } else if (mDest.equals(C.BIND)) {
                // Binding sends the account as the new value with a null auth message; the result
                // arrives in getBindResult, and no progress dialog is shown for it.
                mPresenter.amendUser(mDest,mAccount,null);
            }
        } else {
            mDialogUtil.showAlertErrorDialog(this, msg).show();
        }
    }

    @Override
    public void getBindResult(String msg) {
        if (msg.equals(C.SUCCESS)) {
            // The account and the bind text are joined with CRLF; confirming opens login and
            // closes this screen.
            bindDialog = mDialogUtil.showAlertSingleDialog(this, R.string.alert_dialog_title_bind_ok, mAccount + "\r\n" +
                    this.getString(R.string.page_verify_code_bind), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bindDialog.dismiss();
                    TUtil.openActivity(VerifyCodeActivity.this, LoginActivity.class);
                    finish();
                }
            });
            bindDialog.show();
        } else {
            mDialogUtil.showAlertErrorDialog(this, msg).show();
        }
    }

    @Override
    public void showMsg(String msg) {
        // showMsg is the error path for all three requests, so both dialogs are dismissed if they
        // were created; the null checks cover a request that never started.
        if (progressDialog1 != null){
            progressDialog1.dismiss();
        }
        if (progressDialog2 != null) {
            progressDialog2.dismiss();
        }
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Passes the account and the latest authMsg to the next screen, then closes this one so back
     * does not return here.
     */
    private void startActivity(Context context, Class<?> clazz) {
        Intent intent = new Intent();
        intent.setClass(context, clazz);
        intent.putExtra("phone", mAccount);
        intent.putExtra("authMsg", mAuthMsg);
        startActivity(intent);
        finish();
    }

    private void back2Login() {
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back always goes to login instead of the previous screen.
        TUtil.openActivity(this,LoginActivity.class);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
