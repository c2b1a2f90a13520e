/*
 * Settings screen that switches a per-account lock on or off and opens the screens that set or
 * verify the gesture pattern. The presenter loads the stored lock flag into the switch, and each
 * toggle writes 0 or 1 back through it. Turning the lock on with no cached key opens the set
 * screen under request 1. Turning it off goes through the verify screen first. The fields flag and
 * mflag record which round trip is pending and decide how onCheckedChanged treats the next change.
 */
package cn.galroren.wesign.activity.pwd;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import cn.galroren.wesign.R;
import cn.galroren.wesign.activity.pwd.set.SignPwdSetActivity;
import cn.galroren.wesign.activity.pwd.verify.SignPwdVerifyActivity;
import cn.galroren.wesign.base.BaseActivity;
import cn.galroren.wesign.widget.view.SwitchButtonView;

public class SignPwdActivity extends BaseActivity<SignPwdPresenter, SignPwdModel>
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, SignPwdContract.View {

    /**
     * REQUEST_SET verifies before the set screen opens, and REQUEST_VERIFY verifies before the
     * lock is turned off; the set screen opened from the switch uses the literal code 1.
     */
    private static final int REQUEST_SET = 10;
    private static final int REQUEST_VERIFY = 11;

    private View vBack;
    private View vSetPwd;
    SwitchButtonView mSwitchButtonView;

    /**
     * While false, onCheckedChanged ignores every change; it is cleared when verification to turn
     * off starts and set again by either verify result.
     */
    private boolean flag = true;
    /**
     * False while the set screen from the switch is pending or was backed out of; a switch-off
     * then skips verification.
     */
    private boolean mflag = true;
    private boolean isOpened = false;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sign_pwd;
    }

    @Override
    public void initView() {
        vBack = findViewById(R.id.layBack);
        vBack.setOnClickListener(this);

        vSetPwd = findViewById(R.id.laySetPwd);
        vSetPwd.setOnClickListener(this);

        mSwitchButtonView = (SwitchButtonView) findViewById(R.id.scEnablePressure);
        mSwitchButtonView.setOnCheckedChangeListener(this);
        if(isOpened){
            vSetPwd.setVisibility(View.VISIBLE);
        }else {
            vSetPwd.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void loadData() {
        isOpened = mPresenter.loadData();

        if(isOpened){
            // Duration 0 makes the switch jump to the stored state without animating; 300 is
            // restored for user toggles.
            mSwitchButtonView.setAnimationDuration(0);
            vSetPwd.setVisibility(View.VISIBLE);
            mSwitchButtonView.setChecked(true);
        } else {
            vSetPwd.setVisibility(View.INVISIBLE);
            mSwitchButtonView.setChecked(false);
        }
        mSwitchButtonView.setAnimationDuration(300);
    }

    @Override
    public void showMsg(String msg) {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == mSwitchButtonView && flag) {
            isOpened = isChecked;
            if (isOpened) {
                vSetPwd.setVisibility(View.VISIBLE);
                // The flag is written as 1 before any key exists; with no cached key, the set
                // screen reports 1 (saved) or 2 (backed out).
                mPresenter.refreshUserDeviceLock(1);
                if (mPresenter.getUserDeviceKey() == null) {
                    Intent intent = new Intent(SignPwdActivity.this, SignPwdSetActivity.class);
                    mflag = false;
                    startActivityForResult(intent, 1);
                }
            } else {
                if (mflag) {
                    // Holds the switch on until verification succeeds; flag is cleared only after
                    // this call.
                    mSwitchButtonView.setChecked(true);
                    Intent intent = new Intent(SignPwdActivity.this, SignPwdVerifyActivity.class);
                    intent.putExtra("ResultFrom", "verify");
                    startActivityForResult(intent, REQUEST_VERIFY);
                    flag = false;
                } else {
                    // Reached after the set screen was left unsaved: the lock is written as 0 with
                    // no verification.
                    mSwitchButtonView.setAnimationDuration(0);
                    vSetPwd.setVisibility(View.INVISIBLE);
                    mPresenter.refreshUserDeviceLock(0);
                    mSwitchButtonView.setAnimationDuration(300);
                    mflag = true;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == vBack) {
            finish();
        } else if (v == vSetPwd) {
            // On RESULT_SET the set screen is started without a result, so its result codes never
            // reach this activity.
            Intent intent = new Intent(SignPwdActivity.this, SignPwdVerifyActivity.class);
            intent.putExtra("ResultFrom", "set");
            startActivityForResult(intent, REQUEST_SET);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SET && resultCode == SignPwdVerifyActivity.RESULT_SET) {
            Intent intent = new Intent(SignPwdActivity.this, SignPwdSetActivity.class);
            startActivity(intent);
        }
        //设置了SignPwdSetActivity的情况下
        if(requestCode == 1){
            if(resultCode == 1){
                mSwitchButtonView.setAnimationDuration(0);
                mSwitchButtonView.setChecked(true);
                mSwitchButtonView.setAnimationDuration(300);
                mflag = true;
            }
            if(resultCode == 2){
                mSwitchButtonView.setAnimationDuration(0);
                mSwitchButtonView.setChecked(false);
                mSwitchButtonView.setAnimationDuration(300);
                mflag = false;
            }

        }
        // RESULT_VERIFY unchecks the switch while flag is still false, so onCheckedChanged skips
        // it and the lock is written here; RESULT_CLOSE leaves the switch on.
        if (requestCode == REQUEST_VERIFY) {
            if (resultCode == SignPwdVerifyActivity.RESULT_VERIFY) {
                mSwitchButtonView.setAnimationDuration(0);
                mSwitchButtonView.setChecked(false);
                vSetPwd.setVisibility(View.INVISIBLE);
                mPresenter.refreshUserDeviceLock(0);
                flag = true;
                mSwitchButtonView.setAnimationDuration(300);
            }
            if (resultCode == SignPwdVerifyActivity.RESULT_CLOSE) {
                flag = true;
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the user row so getUserDeviceKey sees a key saved by the set screen.
        mPresenter.initUserBean();
    }
}
