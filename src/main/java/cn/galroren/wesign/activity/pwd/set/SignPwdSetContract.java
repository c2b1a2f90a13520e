/*
 * MVP contract for the pattern-setting screen: the model loads the current account and writes the
 * confirmed pattern as its device key.
 */
package cn.galroren.wesign.activity.pwd.set;

import android.content.Context;

import cn.galroren.wesign.base.BaseModel;
import cn.galroren.wesign.base.BasePresenter;
import cn.galroren.wesign.base.BaseView;

public interface SignPwdSetContract {
    interface View extends BaseView {
    }

    abstract class Presenter extends BasePresenter<Model, SignPwdSetContract.View> {

        abstract void loadData();

        abstract void resetUserDeviceKey(String strFirstPwd);
    }

    interface Model extends BaseModel {

        void loadData(Context ct);

        void resetUserDeviceKey(String strFirstPwd);

    }
}
