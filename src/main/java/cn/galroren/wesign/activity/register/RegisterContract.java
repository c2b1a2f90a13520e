/*
 * Declares the registration screen's view, presenter and model. The model wraps each network step
 * in an rx Observable. The presenter subscribes to them, chains register into activeUser, and
 * reports a single string to the view through operate1.
 */
package cn.galroren.wesign.activity.register;

import android.content.Context;

import cn.galroren.restful.bean.response.RegisterEntity;
import cn.galroren.wesign.base.BaseModel;
import cn.galroren.wesign.base.BasePresenter;
import cn.galroren.wesign.base.BaseView;
import cn.galroren.wesign.db.ShareConfigure;

import rx.Observable;

/**
 * 注册界面
 *
 */
public interface RegisterContract {

    interface View extends BaseView {
        void operate1(String msg);
    }

    abstract class Presenter extends BasePresenter<Model, View> {

        public abstract void loadData();

        /**
         * Left empty so subclasses need not load anything on start; the activity calls loadData
         * itself.
         */
        @Override
        public void onStart() {
        }

        public abstract void register(String accountName, String password);

        public abstract void activeUser(String userId, boolean newData, String type);
    }

    interface Model extends BaseModel {

        Observable<ShareConfigure> loadData(Context context);

        Observable<RegisterEntity> register(String accountName, String password);

        Observable<String> activeUser(String userId, boolean newData, String type);

    }
}
