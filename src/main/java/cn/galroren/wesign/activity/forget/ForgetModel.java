/*
 * Sends the password change to the server with the password MD5-hashed. On a zero result code it
 * records the account in shared configuration and in the user database. loadData must run before
 * amendUser, because the mapping step uses the configure and database objects that it creates.
 */
package cn.galroren.wesign.activity.forget;

import android.content.Context;

import cn.galroren.restful.api.ApiImpl;
import cn.galroren.wesign.base.RxSchedulers;
import cn.galroren.wesign.bean.UserBean;
import cn.galroren.wesign.constant.C;
import cn.galroren.wesign.db.ShareConfigure;
import cn.galroren.wesign.db.manager.UserDbManager;
import cn.galroren.wesign.util.MD5Util;

import rx.Observable;

/**
 * Class: 修改密码
 */

public class ForgetModel implements ForgetContract.Model{
    private static String sTag = "forget";

    // 数据配置
    private ShareConfigure shareConfigure;

    private UserDbManager userDbManager;

    private Context context;

    @Override
    public void loadData(Context context) {
        this.context = context;
        shareConfigure = new ShareConfigure(context);
        userDbManager = new UserDbManager(context);
    }

    @Override
    public Observable<String> amendUser(final String account, final String password, final String authMsg) {
        return ApiImpl.getInstance().amendUser(sTag, account, MD5Util.makeMD5(password), authMsg)
                .map(verifyObject -> {
                    // Any non-zero code becomes the server's description string, which the
                    // presenter shows through amendFail, and nothing local is written in that
                    // case.
                    if (verifyObject.getResultCode() != 0) {
                        return verifyObject.getResultDesc();
                    } else {
                        shareConfigure.setAccount(account);
                        shareConfigure.setPassword(password);
                        // 封装返回参数
                        UserBean userBean = new UserBean();
                        userBean.setUserDir(account);
                        userBean.setUserPhone(account);
                        // ShareConfigure receives the password as typed, while the user record
                        // gets the same MD5 hash that was sent to the server.
                        userBean.setUserPassWord(MD5Util.makeMD5(password));
                        userBean.setUserState(2);
                        // Looks up the phone first, so an existing row for it is updated rather
                        // than a second one inserted.
                        UserBean userBean1 = userDbManager.queryUserByPhone(account);
                        if (userBean1 == null) {
                            userDbManager.insert(userBean);
                        } else {
                            userDbManager.updataUser(userBean);
                        }
                        return C.SUCCESS;

                    }
                }).compose(RxSchedulers.io_main());
    }
}
