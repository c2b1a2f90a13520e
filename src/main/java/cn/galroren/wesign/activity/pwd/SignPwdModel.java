/*
 * Reads and writes the signed-in account's lock flag and device key through the user database.
 * loadData must run first because it builds the database manager and reads the account that every
 * other method uses.
 */
package cn.galroren.wesign.activity.pwd;

import android.content.Context;

import cn.galroren.wesign.bean.UserBean;
import cn.galroren.wesign.db.ShareConfigure;
import cn.galroren.wesign.db.manager.UserDbManager;

public class SignPwdModel implements SignPwdContract.Model {
    private ShareConfigure mShareConfigure;
    private UserDbManager mUserDbManager;
    private UserBean mUserBean;
    private String mUserAccount;

    @Override
    public UserBean loadData(Context ct) {
        mShareConfigure = new ShareConfigure(ct);
        mUserDbManager = new UserDbManager(ct);
        mUserAccount = mShareConfigure.getAccount();
        initUserBean();
        return mUserBean;
    }

    @Override
    public void refreshUserDeviceLock(int opened) {
        // Only 0 and 1 are written; any other value changes nothing.
        if (opened == 1) {
            mUserDbManager.updataUserDeviceLock(mUserAccount, 1);
        }
        if (opened == 0) {
            mUserDbManager.updataUserDeviceLock(mUserAccount, 0);
        }
    }

    @Override
    public void resetUserDeviceKey() {
        // Clears the key by storing null for this account.
        mUserDbManager.updataUserDeviceKey(mUserAccount, null);
    }

    @Override
    public String getUserDeviceKey() {
        // Returns the cached bean's key, which stays stale until initUserBean re-queries.
        return mUserBean.getUserDeviceKey();
    }

    @Override
    public void initUserBean() {
        mUserBean = mUserDbManager.queryUserByPhone(mUserAccount);
    }
}
