/*
 * Drives registration as two chained requests: register, then, on a zero result code, activeUser
 * with the new user id. Each subscription is added to mRxManager. The view hears the outcome
 * through operate1, or through a toast via showMsg when a request errors.
 */
package cn.galroren.wesign.activity.register;

import cn.galroren.wesign.util.NetworkUtil;

/**
 * 注册界面
 *
 */
public class RegisterPresenter extends RegisterContract.Presenter {
    @Override
    public void loadData() {
        mModel.loadData(context);
    }

    @Override
    public void register(String accountName, String password) {
        // Called for its effect on the view; nothing here branches on it, so the request below is
        // made either way.
        NetworkUtil.showNetworkError(context, mView);
        mRxManager.add(mModel.register(accountName, password)
                        .subscribe(
                                registObject -> {
                                    // Result code 0 means the account was created; its user id is
                                    // then passed to activeUser with newData true and no type.
                                    if (registObject != null && registObject.getResultCode() == 0) {
                                        String userId = registObject.getUserLink().getUserID().toString();
                                        activeUser(userId, true, null);
                                    } else {
                                        // Other codes pass the server's description to operate1,
                                        // which shows the exists dialog for "账户已存在" or a generic
                                        // error otherwise.
                                        mView.operate1(registObject.getResultDesc());
                                    }
                                },
                                e -> mView.showMsg("注册失败!")
                        )
        );
    }

    @Override
    public void activeUser(String userId, boolean newData, String type) {
        NetworkUtil.showNetworkError(context, mView);
        // The mapped activation string goes straight to operate1, and an error in the request or
        // mapping shows a toast instead.
        mRxManager.add(mModel.activeUser(userId, newData, type)
                        .subscribe(
                                s -> mView.operate1(s),
                                e -> mView.showMsg("修改用户信息失败!")
                        )
        );
    }
}
