package cn.galroren.wesign.activity.pwd.set;

import android.content.Context;

import cn.galroren.wesign.db.ShareConfigure;
import cn.galroren.wesign.db.manager.UserDbManager;

/**
 * Writes a confirmed pattern as the current account's device key. loadData must run before
 * resetUserDeviceKey because it creates the database manager and reads the account.
 */
public class SignPwdSetModel implements SignPwdSetContract.Model {
    private ShareConfigure mShareConfigure;
    private UserDbManager mUserDbManager;
    private String mUserAccount;
    @Override
    public void loadData(Context ct) {
        mShareConfigure = new ShareConfigure(ct);
        mUserDbManager = new UserDbManager(ct);
        mUserAccount = mShareConfigure.getAccount();
    }

    @Override
    public void resetUserDeviceKey(String strFirstPwd) {
        mUserDbManager.updataUserDeviceKey(mUserAccount, strFirstPwd);
    }

}
