/*
 * Thin presenter that forwards each request to the model and loads user info when onStart fires,
 * so the getters have data.
 */
package cn.galroren.wesign.activity.pwd.verify;

/**
 * 签署 手势密码 验证 Activity
 *
 */
public class SignPwdVerifyPresenter extends SignPwdVerifyContract.Presenter {

    @Override
    void initUserInfo() {
        mModel.initUserInfo(context);
    }

    @Override
    public void onStart() {
        initUserInfo();
    }

    @Override
    void deleteLoginInfo() {
        mModel.deleteLoginInfo();
    }

    @Override
    void resetUserDeviceKey() {
        mModel.resetUserDeviceKey();
    }

    @Override
    void setDeviceKeyAndAccount() {
        // Reads both values from the model and pushes them into the view in one synchronous call.
        mView.setDeviceKeyAndAccount(mModel.getUserDeviceKey(), mModel.getUserAccount());
    }
}
