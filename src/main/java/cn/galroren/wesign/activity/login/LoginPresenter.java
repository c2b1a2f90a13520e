/*
 * Connects the login view to the model. Each action subscribes to a model Observable, registers
 * the subscription with mRxManager, and forwards the emitted string to mView.loginResult or any
 * error to mView.showMsg. An email login emits C.CHECK_BIND, which starts inquiry instead of
 * reaching the view.
 */
package cn.galroren.wesign.activity.login;

import cn.galroren.wesign.constant.C;
import cn.galroren.wesign.util.NetworkUtil;

public class LoginPresenter extends LoginContract.Presenter {

    @Override
    public void loadData() {
        mRxManager.add(mModel.loadData(context)
                .subscribe(shareConfigure -> mView.setInfo(shareConfigure.getAccount(), shareConfigure.getPassword()), e -> mView.showMsg("查询失败")
                ));
    }

    @Override
    public void login(String way, String account, String password) {

        // Shows a network error if needed, but the request is still sent.
        NetworkUtil.showNetworkError(context, mView);
        mRxManager.add(mModel.login(way, account, password)
                .subscribe(s -> {
                    if (s.equals(C.CHECK_BIND)) {
                        inquiry();
                    } else {
                        mView.loginResult(s);
                    }
                }, e -> mView.showMsg("登录失败!")
                ));
    }

    @Override
    public void inquiry() {

        NetworkUtil.showNetworkError(context, mView);
        mRxManager.add(mModel.inqurey()
                .subscribe(s -> {
                            mView.loginResult(s);
                        }, e -> mView.showMsg("登录失败!")
                ));
    }

    @Override
    public void activeUser() {
        //检查网络
        NetworkUtil.showNetworkError(context, mView);
        // Always asks for activation with newData true and a null type.
        mRxManager.add(mModel.activeUser(true, null)
                .subscribe(s -> {
                            mView.loginResult(s);
                        }, e -> mView.showMsg("修改用户信息失败!")
                ));
    }
}
