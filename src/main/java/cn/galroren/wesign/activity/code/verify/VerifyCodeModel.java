/*
 * Wraps the send, verify and amend calls of ApiImpl in RxSchedulers.io_main. loadData caches the
 * config, the user database manager, the stored account and its user id. amendUser depends on that
 * state, so loadData must run first. A successful amend also writes the new value into the local
 * user row.
 */
package cn.galroren.wesign.activity.code.verify;

import android.content.Context;

import cn.galroren.restful.api.ApiImpl;
import cn.galroren.restful.bean.response.SendCodeEntity;
import cn.galroren.restful.bean.response.VerifyCodeEntity;
import cn.galroren.wesign.base.RxSchedulers;
import cn.galroren.wesign.bean.UserBean;
import cn.galroren.wesign.db.ShareConfigure;
import cn.galroren.wesign.db.manager.UserDbManager;

import rx.Observable;

public class VerifyCodeModel implements VerifyCodeContract.Model {

    private ShareConfigure shareConfigure;
    private UserDbManager userDbManager;
    private String mAccount;
    private String mUserId;
    private Context context;

    /**
     * The presenter ignores the return value; this call exists for the fields it sets.
     */
    @Override
    public Observable<ShareConfigure> loadData(Context context) {
        this.context = context;
        shareConfigure = new ShareConfigure(context);
        userDbManager = new UserDbManager(context);
        // With no stored account, mAccount and mUserId stay null.
        if (shareConfigure.getAccount() != null) {
            mAccount = shareConfigure.getAccount();
            // an e-mail account (the one that binds a phone) has its row under its e-mail
            UserBean emailUser = userDbManager.queryUserByEmail(mAccount);
            // If no e-mail row exists, the account is treated as a phone and its id is looked up
            // by phone.
            mUserId = emailUser != null ? emailUser.getUserId() : userDbManager.queryUserIdByPhone(mAccount);
        }
        return null;
    }

    @Override
    public Observable<SendCodeEntity> resend(String stag, String sendDest) {
        return ApiImpl.getInstance()
                .send(stag, sendDest)
                .compose(RxSchedulers.io_main());
    }

    @Override
    public Observable<VerifyCodeEntity> verify(String data, String sendDest, String type) {
        return ApiImpl.getInstance()
                .verify(data, sendDest, type)
                .compose(RxSchedulers.io_main());
    }

    @Override
    public Observable<VerifyCodeEntity> amendUser(String sTag, String newData, String authMsg) {
        return ApiImpl.getInstance()
                .amendUser(sTag, mUserId, newData, authMsg)
                .map(verifyEntity -> {
                    if (verifyEntity.getResultCode() == 0) {
                        UserBean user = userDbManager.queryUserByEmail(mAccount);
                        // Only a row found by e-mail is changed, so a phone account gets no local
                        // update; phone and dir both take the new value.
                        if (user != null) {
                            user.setUserPhone(newData);
                            user.setUserDir(newData);
                            userDbManager.updataUser(user);
                        }
                    }
                    return verifyEntity;
                })
                .compose(RxSchedulers.io_main());
    }
}
