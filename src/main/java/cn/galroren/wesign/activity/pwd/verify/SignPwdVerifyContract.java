/*
 * Declares the verify screen's view, presenter and model roles: the presenter pulls the device key
 * and account from the model, hands them to the view, and forwards the clear-login and reset-key
 * requests.
 */
package cn.galroren.wesign.activity.pwd.verify;

import android.content.Context;

import cn.galroren.wesign.base.BaseModel;
import cn.galroren.wesign.base.BasePresenter;
import cn.galroren.wesign.base.BaseView;

/**
 * 签署 手势密码 验证 Activity
 *
 */
public interface SignPwdVerifyContract {

    interface View extends BaseView {

        void setDeviceKeyAndAccount(String devicekey, String account);
    }

    abstract class Presenter extends BasePresenter<Model, View> {

        abstract void setDeviceKeyAndAccount();

        /**
         * Has to run before setDeviceKeyAndAccount, since the model's getters read the data it
         * loads.
         */
        abstract void initUserInfo();

        abstract void deleteLoginInfo();
        abstract void resetUserDeviceKey();
    }

    interface Model extends BaseModel {

        String getUserDeviceKey();
        String getUserAccount();
        void initUserInfo(Context ct);

        void deleteLoginInfo();
        void resetUserDeviceKey();
    }
}
