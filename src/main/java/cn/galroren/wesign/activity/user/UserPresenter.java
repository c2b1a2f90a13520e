/*
 * Connects the user screen to UserModel: it forwards view requests to the model and subscribes to
 * the model's server calls, and it passes each result to the view. loadData shows the stored name
 * and then starts an inquiry at once. Subscriptions are collected in mRxManager, and the view gets
 * a fixed message when a request errors.
 */
package cn.galroren.wesign.activity.user;

import cn.galroren.wesign.bean.UserBean;
import cn.galroren.wesign.constant.C;
import cn.galroren.wesign.util.NetworkUtil;

import rx.functions.Action1;

public class UserPresenter extends UserContract.Presenter {

    @Override
    public void loadData() {
        UserBean userBean = mModel.loadData(context);
        // Slot 1 of setTextInfo holds the name; getUserInfo uses 2 for phone and 3 for email.
        if (userBean.getUserName() != null) {
            mView.setTextInfo(1, userBean.getUserName());
        }
        // Runs after the local name is shown, so the screen has a value before the server answers.
        inquiry();
    }

    @Override
    public void updateName(String name) {
        mModel.updateName(name);
    }


    @Override
    void updateUser(final String newData) {      //更新用户信息
        // The network hint is shown and the request is still sent, whatever the network state.
        NetworkUtil.showNetworkError(context, mView);
        mRxManager.add(mModel.updateUser(newData)
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String obj) {
                        // A failure shows the server's text, a success the new name.
                        if (!obj.equals(C.SUCCESS)) {
                            mView.updateNameFail(obj);
                        } else {
                            mView.setTextInfo(1, newData);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mView.showMsg("修改用户名失败");
                    }
                }));
    }

    @Override
    void setResultDesc() {
        mView.setResultDesc(mModel.getUserInfo(C.RESULT));
    }

    @Override
    public void deleteLoginInfo() {     //删除登录信息，共享设置置空用户登录信息，清空信封、表单信息及当前用户的缓存
        mModel.deleteLoginInfo();
    }

    @Override
    public void onStart() {

    }

    @Override
    public void inquiry() {     //查询用户信息

        NetworkUtil.showNetworkError(context, mView);
        mRxManager.add(mModel.inqurey()
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String stateCode) {
                        // The status string can be null when the server returns no phone, and the
                        // view gets it as is.
                        mView.getConnectResult(stateCode);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mView.showMsg("更新用户信息失败！");
                    }
                }));
    }

    @Override
    public void getLevel() {
        // Returns -1 if no inquiry has succeeded yet.
        mView.setLevel(mModel.getLevel());
    }

    @Override
    public void getUserInfo(String order) {
        // Orders other than name, phone or email are ignored here.
        if (order.equals(C.NAME)) {
            mView.setTextInfo(1, mModel.getUserInfo(C.NAME));
        } else if (order.equals(C.PHONE)) {
            mView.setTextInfo(2, mModel.getUserInfo(C.PHONE));
        } else if (order.equals(C.EMAIL)) {
            mView.setTextInfo(3, mModel.getUserInfo(C.EMAIL));
        }
    }
}
