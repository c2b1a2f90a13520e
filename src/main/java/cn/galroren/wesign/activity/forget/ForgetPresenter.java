/*
 * Links the reset screen to its model: it forwards loadData with the context and turns the model's
 * result string into a view callback.
 */
package cn.galroren.wesign.activity.forget;

import cn.galroren.wesign.constant.C;
import cn.galroren.wesign.util.NetworkUtil;

public class ForgetPresenter extends ForgetContract.Presenter {

    @Override
    public void loadData() {
        mModel.loadData(context);
    }

    @Override
    public void amendUser(final String account, final String password, final String authMsg) {
        // The request below is sent regardless, because nothing here depends on this call.
        NetworkUtil.showNetworkError(context, mView);
        mRxManager.add(mModel.amendUser(account, password, authMsg).subscribe(
                s -> {
                    // Any string other than C.SUCCESS is server text for amendFail.
                    if (s.equals(C.SUCCESS)) {
                        mView.amendSuccess();
                    } else {
                        mView.amendFail(s);
                    }
                },
                e -> mView.showMsg("修改密码失败!")
        ));
    }
}
