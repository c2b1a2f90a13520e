/*
 * Declares the view, presenter and model roles for the verify-code screen. The view callbacks
 * receive outcomes as strings, with C.SUCCESS meaning success for verify and bind. The presenter
 * gives onStart an empty body and leaves the four actions abstract.
 */
package cn.galroren.wesign.activity.code.verify;

import android.content.Context;

import cn.galroren.restful.bean.response.SendCodeEntity;
import cn.galroren.restful.bean.response.VerifyCodeEntity;
import cn.galroren.wesign.base.BaseModel;
import cn.galroren.wesign.base.BasePresenter;
import cn.galroren.wesign.base.BaseView;
import cn.galroren.wesign.db.ShareConfigure;

import rx.Observable;

public interface VerifyCodeContract {
    interface View extends BaseView {

        /**
         * authMsg is never null here, because the presenter substitutes a default.
         */
        void getResendSuccess(String verifyType, String authMsg);

        void getResendFail(String msg);

        void getVerifyResult(String msg);

        void getBindResult(String msg);
    }

    abstract class Presenter extends BasePresenter<Model, View> {

        @Override
        public void onStart() {
        }

        public abstract void loadData();

        public abstract void resend(String sTag, String account);

        public abstract void verify(String data, String sendDest, String type);

        public abstract void amendUser(String sTag, String newData, String authMsg);
    }

    interface Model extends BaseModel {

        Observable<ShareConfigure> loadData(Context context);

        Observable<SendCodeEntity> resend(String sTag, String sendDest);

        Observable<VerifyCodeEntity> verify(String data, String sendDest, String type);

        Observable<VerifyCodeEntity> amendUser(String sTag, String newData, String authMsg);
    }
}
