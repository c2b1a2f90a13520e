/*
 * Turns the view's actions into model requests and maps each reply back to a view callback. Every
 * method first calls NetworkUtil.showNetworkError and then subscribes, adding the subscription to
 * mRxManager. A nonzero resultCode sends resultDesc to the view's failure path; zero means
 * success. A stream error calls showMsg with a fixed text, which dismisses the progress dialogs.
 */
package cn.galroren.wesign.activity.code.verify;

import cn.galroren.restful.bean.response.SendCodeEntity;
import cn.galroren.restful.bean.response.VerifyCodeEntity;
import cn.galroren.wesign.constant.C;
import cn.galroren.wesign.util.NetworkUtil;

public class VerifyCodePresenter extends VerifyCodeContract.Presenter {

    @Override
    public void loadData() {
        // Ignores the returned Observable; the call only prepares the model's state.
        mModel.loadData(context);
    }

    @Override
    public void resend(String sTag, String account) {
        // The request is still made after this check.
        NetworkUtil.showNetworkError(context, mView);
        mRxManager.add(mModel.resend(sTag, account).subscribe((SendCodeEntity sendEntity) -> {
                    if (sendEntity.getResultCode() != 0) {
                        mView.getResendFail(sendEntity.getResultDesc());
                    } else {
                        // A missing authMsg becomes the literal "default", so the view never
                        // stores null.
                        if (sendEntity.getAuthMsg() != null) {
                            mView.getResendSuccess(sendEntity.getVerifyType(), sendEntity.getAuthMsg());
                        } else {
                            mView.getResendSuccess(sendEntity.getVerifyType(), "default");
                        }
                    }
                },
                (Throwable throwable) -> mView.showMsg("发送验证码失败!")));
    }

    @Override
    public void verify(String data, String sendDest, String type) {
        NetworkUtil.showNetworkError(context, mView);
        // Code 0 maps to C.SUCCESS, which the activity compares against to decide where to go
        // next.
        mRxManager.add(mModel.verify(data, sendDest, type).subscribe((VerifyCodeEntity verifyEntity) -> {
                    if (verifyEntity.getResultCode() != 0) {
                        mView.getVerifyResult(verifyEntity.getResultDesc());
                    } else {
                        mView.getVerifyResult(C.SUCCESS);
                    }
                },
                (Throwable throwable) -> mView.showMsg("检验验证码失败!")));
    }

    @Override
    public void amendUser(String sTag, String newData, String authMsg) {
        NetworkUtil.showNetworkError(context, mView);
        // The model has already updated the local row by the time this callback sees code 0.
        mRxManager.add(mModel.amendUser(sTag, newData, authMsg).
                subscribe((VerifyCodeEntity verifyEntity) -> {
                            if (verifyEntity.getResultCode() != 0) {
                                mView.getBindResult(verifyEntity.getResultDesc());
                            } else {
                                mView.getBindResult(C.SUCCESS);
                            }
                        },
                        (Throwable throwable) -> mView.showMsg("绑定失败!")));
    }


}
