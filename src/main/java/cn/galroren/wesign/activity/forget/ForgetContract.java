/*
 * Declares the model, view and presenter roles for the password reset screen, which ForgetModel,
 * ForgetActivity and ForgetPresenter fill in.
 */
package cn.galroren.wesign.activity.forget;

import android.content.Context;

import cn.galroren.wesign.base.BaseModel;
import cn.galroren.wesign.base.BasePresenter;
import cn.galroren.wesign.base.BaseView;

import rx.Observable;

/**
 * Description: 修改密码mvp模式
 */


public interface ForgetContract {

    interface Model extends BaseModel {

        /**
         * Emits one string: the success constant on success, else the server's result description.
         */
        Observable<String> amendUser(String account, String password, String authMsg);

        void loadData(Context context);

    }

    interface View extends BaseView {

        void amendSuccess();

        void amendFail(String msg);

    }

    abstract class Presenter extends BasePresenter<Model, View> {

        public abstract void amendUser(String account, String password, String authMsg);

        public abstract void loadData();

        @Override
        public void onStart() {
        }

    }
}
