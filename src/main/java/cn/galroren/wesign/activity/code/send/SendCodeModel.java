/*
 * Wraps the check and send API calls as observables for the presenter, each composed with
 * RxSchedulers.io_main().
 */
package cn.galroren.wesign.activity.code.send;

import android.content.Context;

import cn.galroren.restful.api.ApiImpl;
import cn.galroren.restful.bean.response.SendCodeEntity;
import cn.galroren.restful.bean.response.VerifyCodeEntity;
import cn.galroren.wesign.base.RxSchedulers;

import rx.Observable;

public class SendCodeModel implements SendCodeContract.Model{


    /**
     * Empty, so the presenter's loadData does nothing.
     */
    @Override
    public void loadData(Context context) {

    }

    @Override
    public Observable<VerifyCodeEntity> checkUser(String mobile) {
        return ApiImpl.getInstance().checkUser(mobile).compose(RxSchedulers.io_main());
    }

    @Override
    public Observable<SendCodeEntity> send(String dest, String account) {
        return ApiImpl.getInstance().send(dest, account).compose(RxSchedulers.io_main());
    }
}
