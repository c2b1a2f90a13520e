/*
 * Screen where the user draws a new gesture pattern twice. The first pattern of four or more
 * points is kept and shown on the indicator. A second matching pattern is saved as the account's
 * device key, and the screen finishes with result 1. Backing out by the on-screen back or the back
 * key returns 2, which the caller reads as unsaved.
 */
package cn.galroren.wesign.activity.pwd.set;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.galroren.wesign.R;
import cn.galroren.wesign.base.BaseActivity;

import com.allen.gesture_lockpsd_demo.widget.GestureContentView;
import com.allen.gesture_lockpsd_demo.widget.GestureDrawline;
import com.allen.gesture_lockpsd_demo.widget.LockIndicator;

public class SignPwdSetActivity extends BaseActivity<SignPwdSetPresenter, SignPwdSetModel>
        implements View.OnClickListener, SignPwdSetContract.View {

        private View vBack;
        private TextView tvTip;
        private TextView tvReset;

    /**
     * 手势容器
     */
    private FrameLayout mGestureContainer;
    /**
     * 手势视图
     */
    private GestureContentView mGestureContentView;
    /**
     * 指示器视图
     */
    private LockIndicator mLockIndicator;

    /**
     * Stays false after any valid pattern, including a mismatch, so every later pattern is
     * compared with mFirstPwd until reset.
     */
    private boolean isFirstInput = true;

    /**
     * 保存第一次输入的密码
     */
    private String mFirstPwd = null;

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_sign_pwd;
    }


    @Override
    public void initView() {
        vBack = findViewById(R.id.layBack);
        tvReset=(TextView)findViewById(R.id.text_reset);
        tvReset.setClickable(false);
        mLockIndicator = (LockIndicator) findViewById(R.id.lock_indicator);
        tvTip = (TextView) findViewById(R.id.text_tip);
        mGestureContainer = (FrameLayout) findViewById(R.id.gesture_container);

        // 初始化一个显示各个点的viewGroup
        mGestureContentView=new GestureContentView(this,false,"",new GestureDrawline.GestureCallBack() {
            @Override
            public void onGestureCodeInput(String inputCode) {
                // Patterns shorter than four points, for example "123", are rejected before
                // isFirstInput changes, so the step does not advance.
                if(!isInputPassValidate(inputCode)){
                    tvTip.setText(Html
                            .fromHtml("<font color='#c70c1e'>最少链接4个点, 请重新输入</font>"));
                    mGestureContentView.clearDrawlineState(0L);
                    return;
                }
                // On the first pattern, it is kept, shown on the indicator and the drawing is
                // cleared; reset becomes usable.
                if (isFirstInput) {
                    mFirstPwd = inputCode;
                    updateCodeList(inputCode);
                    mGestureContentView.clearDrawlineState(0L);
                    tvReset.setClickable(true);
                    tvReset.setText(getString(R.string.reset_gesture_code));
                    tvTip.setText(Html
                            .fromHtml("<font color='#c70c1e'>再次绘制解锁图案</font>"));

                } else {
                    // On a match the key is saved before finishing, and result 1 tells the
                    // caller's request-1 handler that a key exists.
                    if (inputCode.equals(mFirstPwd)) {
                        tvTip.setText(Html
                                .fromHtml("<font color='#c70c1e'>设置成功</font>"));
                        mPresenter.resetUserDeviceKey(mFirstPwd);
                        mGestureContentView.clearDrawlineState(0L);
                        Intent intent=new Intent();
                        setResult(1,intent);
                        finish();

                    } else {
                        tvTip.setText(Html
                                .fromHtml("<font color='#c70c1e'>与第一次输入不一致，请重新绘制</font>"));

                        Animation shakeAnimation = AnimationUtils.loadAnimation(
                                SignPwdSetActivity.this, R.anim.shake);
                        tvTip.startAnimation(shakeAnimation);

                        // 保持绘制的线，1.3秒后清除
                        mGestureContentView.clearDrawlineState(1300L);
                    }
                }

                // Runs after both the first-input and the compare branch.
                isFirstInput = false;

            }

            @Override
            public void checkedSuccess() {

            }

            @Override
            public void checkedFail() {

            }
        });
        // 设置手势解锁显示到哪个布局里面
        mGestureContentView.setParentView(mGestureContainer);
        // Starts with an empty indicator.
        updateCodeList("");
    }

    @Override
    public void loadData() {
        vBack.setOnClickListener(this);
        tvReset.setOnClickListener(this);
    }

    private void updateCodeList(String inputCode) {
        // 更新代码组
        mLockIndicator.setPath(inputCode);
    }

    @Override
    public void onClick(View v) {
        // Result 2 makes the caller uncheck the switch without writing a key.
        if (v == vBack) {
            Intent intent=new Intent();
            setResult(2,intent);
            finish();
        } else if (v == tvReset) {
            // Returns to the first step; mFirstPwd is kept but is overwritten by the next valid
            // pattern.
            isFirstInput=true;
            updateCodeList("");
            tvTip.setText("绘制解锁图案");
        }
    }

    @Override
    public void showMsg(String msg) {

    }



    private boolean isInputPassValidate(String inputPassword){
        // TextUtils.isEmpty also treats null as empty, so null is rejected.
        if( !TextUtils.isEmpty(inputPassword) && inputPassword.length() >= 4){
            return true;
        }
        return false;
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                // Back key down events are consumed; only the up event finishes with result 2, so
                // one press finishes once.
                if (event.getAction() != KeyEvent.ACTION_UP) {
                    return true;
                }
                Intent intent=new Intent();
                setResult(2,intent);
                finish();
                return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
