/*
 * Loads the current account from shared configuration and its user record from the user database.
 * It then serves the record's device key and clears login state on request. initUserInfo must run
 * before any other method, because each of the others uses the fields it sets.
 */
package cn.galroren.wesign.activity.pwd.verify;

import android.content.Context;

import cn.galroren.wesign.bean.UserBean;
import cn.galroren.wesign.db.ShareConfigure;
import cn.galroren.wesign.db.manager.UserDbManager;

public class SignPwdVerifyModel implements SignPwdVerifyContract.Model {

    private ShareConfigure mShareConfigure;
    private UserDbManager mUserDbManager;
    private UserBean mUserBean;
    private String mUserAccount;

    @Override
    public void initUserInfo(Context ct) {
        mShareConfigure = new ShareConfigure(ct);
        mUserDbManager = new UserDbManager(ct);
        mUserAccount = mShareConfigure.getAccount();
        mUserBean = mUserDbManager.queryUserByPhone(mUserAccount);
    }

    @Override
    public String getUserDeviceKey() {
        return mUserBean.getUserDeviceKey();
    }

    @Override
    public String getUserAccount() {
        return mUserAccount;
    }

    /**
     * 删除数据库和沙盒中登录信息
     */
    @Override
    public void deleteLoginInfo() {
        // Sets the account's device-lock flag to 0 in the database, drops the saved login from
        // shared configuration, then clears the device key as well.
        mUserDbManager.updataUserDeviceLock(mUserAccount, 0);
        mShareConfigure.deleteUserLoginInfo();

        resetUserDeviceKey();
    }

    /**
     * 重置deviceKey
     */
    @Override
    public void resetUserDeviceKey() {
        // Only the database row changes: mUserBean still holds the old key, so getUserDeviceKey
        // keeps returning it until initUserInfo runs again.
        mUserDbManager.updataUserDeviceKey(mUserAccount, null);
    }
}
