/*
 * Declares the login screen's model, view and presenter roles. The model supplies saved settings
 * and Observable results for login, inquiry and activation, and the view is filled in and told the
 * outcomes.
 */
package cn.galroren.wesign.activity.login;

import android.content.Context;

import cn.galroren.wesign.base.BaseModel;
import cn.galroren.wesign.base.BasePresenter;
import cn.galroren.wesign.base.BaseView;
import cn.galroren.wesign.db.ShareConfigure;

import rx.Observable;

/**
 * Description: 登录界面的mvp模式
 */

public interface LoginContract {

    abstract class Presenter extends BasePresenter<Model, View> {

        public abstract void loadData();

        public abstract void login(String loginType, String userName, String userPwd);

        public abstract void inquiry();

        public abstract void activeUser();

        @Override
        public void onStart() {

        }
    }

    interface Model extends BaseModel {

        Observable<ShareConfigure> loadData(Context context);

        Observable<String> login(String loginType, String userName, String userPwd);

        Observable<String> inqurey();

        Observable<String> activeUser(boolean active, String authMsg);

    }

    interface View extends BaseView {

        void setInfo(String account, String password);

        /**
         * LoginActivity treats the argument as a result message and matches it against C.SUCCESS,
         * C.LOGIN2MAIN, C.LOGIN2BIND and an activation error text.
         */
        void loginResult(String loginType);

    }
}
