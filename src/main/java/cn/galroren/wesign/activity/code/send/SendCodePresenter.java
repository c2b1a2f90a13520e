/*
 * Runs the check and send requests through the model and turns each response into a result string
 * for the view. A thrown error becomes a fixed toast through showMsg.
 */
package cn.galroren.wesign.activity.code.send;

import cn.galroren.wesign.constant.C;
import cn.galroren.wesign.util.NetworkUtil;

public class SendCodePresenter extends SendCodeContract.Presenter {

    @Override
    public void loadData() {
        mModel.loadData(context);
    }

    @Override
    public void checkUser(String account) {
        // Reports a network problem to the view first but still issues the request.
        NetworkUtil.showNetworkError(context,mView);
        mRxManager.add(mModel.checkUser(account).subscribe(verifyCodeEntity -> {
            // A non-zero code counts as passing; a zero code sends back the server description.
            if (verifyCodeEntity.getResultCode()!=0) {
                mView.getCheckResult(C.SUCCESS);
            }else {
                mView.getCheckResult(verifyCodeEntity.getResultDesc());
            }
        },throwable -> mView.showMsg("检验用户信息失败!")));
    }

    @Override
    public void send(String sTag, String account) {
        NetworkUtil.showNetworkError(context,mView);
        mRxManager.add(mModel.send(sTag,account).subscribe(sendCodeEntity -> {
            if(sendCodeEntity.getResultCode()!=0){
                mView.getSendResult(C.ERROR,sendCodeEntity.getResultDesc());
            }else {
                // On success a null auth message is replaced by "0".
                if(sendCodeEntity.getAuthMsg()!=null){
                    mView.getSendResult(C.SUCCESS,sendCodeEntity.getAuthMsg());
                }else {
                    mView.getSendResult(C.SUCCESS,"0");
                }
            }
        },throwable -> mView.showMsg("发送验证码失败!")));
    }

}
