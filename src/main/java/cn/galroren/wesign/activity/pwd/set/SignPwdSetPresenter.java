/*
 * Presenter that runs loadData in onStart so the model is ready before the view saves a key.
 */
package cn.galroren.wesign.activity.pwd.set;

public class SignPwdSetPresenter extends SignPwdSetContract.Presenter {
    @Override
    void loadData() {
        mModel.loadData(context);
    }

    @Override
    void resetUserDeviceKey(String strFirstPwd) {
        mModel.resetUserDeviceKey(strFirstPwd);
    }
    @Override
    public void onStart() {
        loadData();
    }
}
