/*
 * Thin presenter that turns the model's user row into the switch state and passes other calls
 * through unchanged.
 */
package cn.galroren.wesign.activity.pwd;

import cn.galroren.wesign.bean.UserBean;

public class SignPwdPresenter extends SignPwdContract.Presenter {
    @Override
    public boolean loadData() {
        UserBean userBean = mModel.loadData(context);
        // Any non-zero flag counts as on, for example 2 gives true; a null bean from the model
        // would throw here.
        boolean isOpened = userBean.getUserDeviceLock() == 0 ? false : true;
        return isOpened;
    }

    @Override
    void refreshUserDeviceLock(int opened) {
        mModel.refreshUserDeviceLock(opened);
    }

    @Override
    void resetUserDeviceKey() {
        mModel.resetUserDeviceKey();
    }

    @Override
    String getUserDeviceKey() {
        return mModel.getUserDeviceKey();
    }

    @Override
    void initUserBean() {
        mModel.initUserBean();
    }
}
