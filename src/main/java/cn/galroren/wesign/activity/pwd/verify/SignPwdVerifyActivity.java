/*
 * Shows a gesture-pattern check for the signed-in account and reports the outcome to the screen
 * that started it through a result code. On load, the presenter pushes the stored device key and
 * account into setDeviceKeyAndAccount. That key is then handed to a GestureContentView, which
 * compares each drawn pattern against it. A match finishes with a result code picked from the
 * "ResultFrom" extra, while each mismatch spends one of five tries; running out clears the stored
 * key and login info and opens the login screen. Cancel just finishes, the forgot link wipes login
 * info and opens login, and Back finishes with RESULT_CLOSE.
 */
package cn.galroren.wesign.activity.pwd.verify;

import android.content.Intent;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galroren.wesign.R;
import cn.galroren.wesign.activity.login.LoginActivity;
import cn.galroren.wesign.base.BaseActivity;

import com.allen.gesture_lockpsd_demo.utils.ActivityCollector;
import com.allen.gesture_lockpsd_demo.widget.GestureContentView;
import com.allen.gesture_lockpsd_demo.widget.GestureDrawline;

/**
 * 签署 手势密码 验证 Activity
 *
 */
public class SignPwdVerifyActivity extends BaseActivity<SignPwdVerifyPresenter, SignPwdVerifyModel> implements View.OnClickListener, SignPwdVerifyContract.View {

    /**
     * Result codes returned to the caller: 11, 21 and 31 answer the "set", "window" and "verify"
     * values of the ResultFrom extra, and 41 marks the user leaving with Back.
     */
    public static int RESULT_SET = 11;
    public static int RESULT_WINDOW = 21;
    public static int RESULT_VERIFY = 31;
    public static int RESULT_CLOSE = 41;

    private TextView tvCancel;
    private ImageView ivUserLogo;
    private TextView tvAccount;
    private TextView tvTip;
    private FrameLayout mGestureContainer;
    private TextView tvForgot;
    private GestureContentView mGestureContentView;
    /**
     * Expected gesture key; it stays empty until setDeviceKeyAndAccount fills it, which has to
     * happen before loadData builds the gesture view.
     */
    private String mGetGpsd = "";
    /**
     * Value of the ResultFrom extra read in initView; it picks which result code a successful
     * check returns.
     */
    private String mGetActivity = null;
    /**
     * Remaining tries; it drops by one per failed pattern, so the fifth failure reaches zero and
     * logs the user out.
     */
    private int PSD_COUNT = 5;

    @Override
    public int getLayoutId() {
        return R.layout.activity_verify_sign_pwd;
    }

    @Override
    public void initView() {
        tvCancel = (TextView) findViewById(R.id.text_cancel);
        ivUserLogo = (ImageView) findViewById(R.id.user_logo);
        tvAccount = (TextView) findViewById(R.id.text_phone_number);
        tvTip = (TextView) findViewById(R.id.text_tip);
        mGestureContainer = (FrameLayout) findViewById(R.id.gesture_container);
        tvForgot = (TextView) findViewById(R.id.text_forget_gesture);

        mGetActivity = getIntent().getStringExtra("ResultFrom");
        //设置用户头像
        ivUserLogo.setImageResource(R.drawable.icon_launcher);
        //事件监听
        this.tvCancel.setOnClickListener(this);
        this.tvForgot.setOnClickListener(this);
    }

    @Override
    public void setDeviceKeyAndAccount(String devicekey, String account) {

        // Kept for loadData, which passes it to GestureContentView as the pattern to match.
        this.mGetGpsd = devicekey;
        tvAccount.setText(account);
    }

    /**
     * 加载数据
     */
    @Override
    public void loadData() {
        // Must come first: the presenter calls back into setDeviceKeyAndAccount synchronously, so
        // mGetGpsd holds the stored key when the gesture view below is created.
        this.mPresenter.setDeviceKeyAndAccount();
        // 初始化一个显示各个点的viewGroup
        this.mGestureContentView = new GestureContentView(this, true, this.mGetGpsd, new GestureDrawline.GestureCallBack() {
            @Override
            public void onGestureCodeInput(String inputCode) {
            }

            @Override
            public void checkedSuccess() {
                // Clears the drawn line with no delay before the screen closes.
                mGestureContentView.clearDrawlineState(0L);

                // Only these three source values set a result and finish; any other value leaves
                // the screen open after a correct pattern.
                if (mGetActivity.equals("set")) {

                    Intent intent = new Intent();
                    setResult(RESULT_SET, intent);
                    finish();
                } else if (mGetActivity.equals("window")) {

                    Intent intent = new Intent();
                    setResult(RESULT_WINDOW, intent);
                    finish();
                } else if (mGetActivity.equals("verify")) {

                    Intent intent = new Intent();
                    setResult(RESULT_VERIFY, intent);
                    finish();
                }
            }

            @Override
            public void checkedFail() {
                // Example: starting from 5, the fifth wrong pattern brings the count to 0, which
                // triggers the reset below.
                PSD_COUNT--;
                if (PSD_COUNT <= 0) {
                    // Clears the stored device key, then the login details (which clears the key
                    // again in the model), before sending the user to log in.
                    mPresenter.resetUserDeviceKey();
                    mPresenter.deleteLoginInfo();
                    Intent intent = new Intent(SignPwdVerifyActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
                // 失败提示
                mGestureContentView.clearDrawlineState(1300L);
                tvTip.setVisibility(View.VISIBLE);
                tvTip.setText(Html.fromHtml("<font color='#c70c1e'>密码错误,还可再试</font><font color='#c70c1e'>" + PSD_COUNT + "</font><font color='#c70c1e'>次</font>"));
                // 左右移动动画
                Animation shakeAnimation = AnimationUtils.loadAnimation(SignPwdVerifyActivity.this, R.anim.shake);
                tvTip.startAnimation(shakeAnimation);
            }
        });
        // 设置手势解锁显示到哪个布局里面
        mGestureContentView.setParentView(mGestureContainer);
    }

    @Override
    public void onClick(View v) {

        if (v == this.tvCancel) {
            finish();
        } else if (v == this.tvForgot) {
            // Clears login state, which in the model also resets the device key, so the next login
            // starts without a gesture.
            mPresenter.deleteLoginInfo();
            Intent intent = new Intent(SignPwdVerifyActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

    //点击返回键
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        switch (event.getKeyCode()) {

            case KeyEvent.KEYCODE_BACK:
                // Consumes the key-down half so the result is set and the screen closed just once,
                // on release.
                if (event.getAction() != KeyEvent.ACTION_UP) {
                    return true;
                }
                Intent intent = new Intent();
                setResult(RESULT_CLOSE, intent);
                finish();
                return true;
        }
        // Every key other than Back gets the default handling.
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregisters this screen from ActivityCollector once it is destroyed.
        ActivityCollector.removeActivity(this);
    }

    @Override
    public void showMsg(String msg) {
    }
}
