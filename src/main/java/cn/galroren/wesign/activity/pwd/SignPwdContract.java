/*
 * MVP contract for the lock settings screen, where the presenter forwards lock and key calls to
 * the model. The view adds nothing to BaseView.
 */
package cn.galroren.wesign.activity.pwd;

import android.content.Context;

import cn.galroren.wesign.base.BaseModel;
import cn.galroren.wesign.base.BasePresenter;
import cn.galroren.wesign.base.BaseView;
import cn.galroren.wesign.bean.UserBean;

public interface SignPwdContract {
    interface View extends BaseView {
    }

    abstract class Presenter extends BasePresenter<Model, View> {
        @Override
        public void onStart() {

        }

        /**
         * True when the stored lock flag is non-zero.
         */
        abstract boolean loadData();

        /**
         * Expects 1 for on or 0 for off, matching the model's two cases.
         */
        abstract void refreshUserDeviceLock(int opened);

        abstract void resetUserDeviceKey();

        abstract String getUserDeviceKey();

        abstract void initUserBean();

    }

    interface Model extends BaseModel {

        UserBean loadData(Context ct);

        void refreshUserDeviceLock(int opened);

        void resetUserDeviceKey();

        String getUserDeviceKey();

        void initUserBean();
    }
}
