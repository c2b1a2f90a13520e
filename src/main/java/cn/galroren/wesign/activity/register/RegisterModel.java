/*
 * Sends sign-up and activation requests through ApiImpl and, once activation succeeds, saves the
 * account locally. register remembers the account and plain password it receives, and activeUser's
 * mapping uses them later. For that reason register must come before activeUser, and loadData must
 * already have set the context and shared configuration. The password is MD5-hashed before it is
 * sent to the server and before it is written to the database, and both requests are composed with
 * RxSchedulers.io_main.
 */
package cn.galroren.wesign.activity.register;

import android.content.Context;

import cn.galroren.restful.api.ApiImpl;
import cn.galroren.restful.bean.response.RegisterEntity;
import cn.galroren.wesign.base.RxSchedulers;
import cn.galroren.wesign.bean.UserBean;
import cn.galroren.wesign.constant.C;
import cn.galroren.wesign.db.ShareConfigure;
import cn.galroren.wesign.db.manager.UserDbManager;
import cn.galroren.wesign.util.MD5Util;

import rx.Observable;

/**
 * 注册界面
 *
 */
public class RegisterModel implements RegisterContract.Model {
    /**
     * Fixed first argument passed with every activeUser request.
     */
    private static final String sTag = "modify";
    private String account;
    private String password;
    private ShareConfigure shareConfigure;
    private Context context;

    @Override
    public Observable<ShareConfigure> loadData(Context context) {
        this.context = context;
        shareConfigure = new ShareConfigure(context);
        // Gives back no Observable; its effect is storing the context and creating the shared
        // configuration that activeUser's success step writes to.
        return null;
    }

    @Override
    public Observable<RegisterEntity> register(String accountName, String password) {
        // Kept for activeUser, which runs after the server confirms registration and stores these
        // values.
        account = accountName;
        this.password = password;
        return ApiImpl.getInstance().register(accountName, MD5Util.makeMD5(password))
                .compose(RxSchedulers.io_main());
    }

    @Override
    public Observable<String> activeUser(String userId, boolean newData, String type) {
        return ApiImpl.getInstance().activeUser(sTag, userId, newData, type)
                .map(verifyObject -> {
                    int resultCode = verifyObject.getResultCode();
                    String result;
                    if (resultCode == 0) {
                        // On success the account and password go into shared configuration, and a
                        // user row is inserted with the new id, the phone number as both phone and
                        // directory, and the hashed password.
                        shareConfigure.setAccount(account);
                        shareConfigure.setPassword(password);
                        UserDbManager userDbManager = new UserDbManager(context);
                        UserBean userBean = new UserBean();
                        userBean.setUserId(userId);
                        userBean.setUserDir(account);
                        userBean.setUserPhone(account);
                        userBean.setUserPassWord(MD5Util.makeMD5(password));
                        userDbManager.insert(userBean);
                        result = C.SUCCESS;
                    } else {
                        result = verifyObject.getResultDesc();
                    }
                    return result;
                })
                .compose(RxSchedulers.io_main());
    }
}
