/*
 * Declares the MVP contract for the user profile screen. View holds the calls the presenter uses
 * to push texts, level and request results to the screen. Model covers local user data plus the
 * inquiry and rename requests, which return Observables of String. The abstract Presenter binds
 * one Model and one View through BasePresenter.
 */
package cn.galroren.wesign.activity.user;

import android.content.Context;

import cn.galroren.wesign.base.BaseModel;
import cn.galroren.wesign.base.BasePresenter;
import cn.galroren.wesign.base.BaseView;
import cn.galroren.wesign.bean.UserBean;

import rx.Observable;

public interface UserContract {
    interface View extends BaseView {
        public void updateNameFail(String msg);
        /**
         * order picks the field to fill: 1 name, 2 phone and account, 3 email, as UserActivity
         * handles it.
         */
        public void setTextInfo(int order, String info);
        public void setResultDesc(String resultDesc);
        public void setLevel(int level);
        public void getConnectResult(String msg);
    }
    interface Model extends BaseModel {
        public UserBean loadData(Context context);
        public Observable<String> inqurey();
        public Observable<String> updateUser(String name);
        public void deleteLoginInfo();
        public String getUserInfo(String str);
        public void updateName(String name);
        public int getLevel();
    }
    //Activity中的Presenter控制逻辑处理和向Model层发起请求
    abstract class Presenter extends BasePresenter<Model,View> {
        abstract void loadData();
        abstract void inquiry();
        abstract void updateUser(String name);
        abstract void deleteLoginInfo();
        abstract void getUserInfo(String str);
        abstract void updateName(String name);
        abstract void setResultDesc();
        abstract void getLevel();
    }
}
