/*
 * Holds the signed-in user's profile for the user screen: it reads the saved account and its local
 * database row, asks the server for fresh details, and writes name changes back to the server and
 * the local store. loadData must run first, because it creates the storage helpers and sets
 * userBean and mUserId, which every later method reads. inqurey caches the server's name, phone,
 * email, level and error text in fields, and getUserInfo serves those fields, falling back to the
 * stored row when a field is empty.
 */
package cn.galroren.wesign.activity.user;

import android.content.Context;
import android.text.TextUtils;

import cn.galroren.restful.api.ApiImpl;
import cn.galroren.restful.bean.response.InquiryEntity;
import cn.galroren.restful.bean.response.VerifyCodeEntity;
import cn.galroren.wesign.base.RxSchedulers;
import cn.galroren.wesign.bean.UserBean;
import cn.galroren.wesign.constant.C;
import cn.galroren.wesign.db.DBHelper;
import cn.galroren.wesign.db.ShareConfigure;
import cn.galroren.wesign.db.WorkSpace;
import cn.galroren.wesign.db.manager.UserDbManager;

import rx.Observable;
import rx.functions.Func1;

public class UserModel implements UserContract.Model {
    private ShareConfigure shareConfigure;
    private UserDbManager userDbManager;
    private DBHelper dbHelper;
    /**
     * Account key read from shared settings; used to look up and update this user's local database
     * row.
     */
    private String mUserAccount;
    private WorkSpace workSpace;
    private UserBean userBean;
    private String mName;
    private String mPhone;
    private String mEmail;
    private String mUserId;
    private String mResultDesc;
    /**
     * Stays -1 until a successful inquiry sets the server's level.
     */
    private int level = -1;
    /**
     * Action string sent with every amendUser call made by updateUser.
     */
    private String reviseAction = "revise";


    @Override
    public UserBean loadData(Context ct) {    //加载已存好的用户信息
        shareConfigure = new ShareConfigure(ct);
        userDbManager = new UserDbManager(ct);
        dbHelper = new DBHelper(ct);
        workSpace = new WorkSpace(ct);
        mUserAccount = shareConfigure.getAccount();
        // The row is found by treating the saved account as the phone key.
        userBean = userDbManager.queryUserByPhone(mUserAccount);
        mUserId = userBean.getUserId();
        return userBean;
    }

    @Override
    public void updateName(String name) {
        String userAccount = shareConfigure.getAccount();
        userDbManager.updataUserName(userAccount, name);
    }

    @Override
    public void deleteLoginInfo() {  //退出，共享设置置空用户登录信息，清空信封、表单信息及当前用户的缓存
        shareConfigure.deleteUserLoginInfo();
        dbHelper.deleteEnvelopeInfo();
        dbHelper.deleteFormInfo();
        // Uses the id cached by loadData, so only the cache of the user loaded on this screen is
        // cleared.
        workSpace.deleteCacheByUserId(mUserId);
    }

    @Override
    public Observable<String> inqurey() {
        return ApiImpl.getInstance()
                .inquiryUser(mUserId)
                .map(new Func1<InquiryEntity, String>() {

                    @Override
                    public String call(InquiryEntity obj) {     //获取查询用户信息的返回结果，更新本地的用户信息
                        // Stays null when the server returns no phone, even if it returns a name
                        // or email.
                        String status = null;
                        if (obj.getResultCode() != 0) {
                            // A nonzero result code keeps the server's text in mResultDesc, where
                            // getUserInfo returns it for any order other than email, phone or
                            // name.
                            mResultDesc = obj.getResultDesc();
                            status = C.SUCCESS;
                        } else {
                            level = obj.getResultData().getLevel();      //用户的级别
                            // The status depends on which fields arrive. For example, phone and
                            // name without email gives C.NAME, and phone and email without name
                            // gives C.PHONEMAIL.
                            if (obj.getResultData().getUsername() != null || (obj.getResultData().getPhone() != null) || (obj.getResultData().getEmail() != null)) {
                                if (obj.getResultData().getPhone() != null) {
                                    mPhone = obj.getResultData().getPhone();
                                    if (obj.getResultData().getUsername() != null) {
                                        // The name is written to the local row at once, so it
                                        // survives the next loadData.
                                        userDbManager.updataUserName(mUserAccount, obj.getResultData().getUsername());
                                        mName = obj.getResultData().getUsername();
                                        if (obj.getResultData().getEmail() != null) {
                                            mEmail = obj.getResultData().getEmail();
                                            status = C.EMAIL;
                                        } else {
                                            status = C.NAME;
                                        }
                                    } else {
                                        if (obj.getResultData().getEmail() != null) {
                                            mEmail = obj.getResultData().getEmail();
                                            status = C.PHONEMAIL;
                                        } else {
                                            status = C.PHONE;
                                        }
                                    }
                                }
                            }
                        }
                        return status;
                    }
                })
                .compose(RxSchedulers.<String>io_main());
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public String getUserInfo(String order) {
        // The order must be non-null, since equals is called on it. An empty cached value is
        // filled from the stored row and kept in the field for later calls.
        String info;
        if (order.equals(C.EMAIL)) {
            if (TextUtils.isEmpty(mEmail)) {
                mEmail = userBean.getUserEmail();
            }
            info = mEmail;
        } else if (order.equals(C.PHONE)) {
            if (TextUtils.isEmpty(mPhone)) {
                mPhone = userBean.getUserPhone();
            }
            info = mPhone;
        } else if (order.equals(C.NAME)) {
            if (TextUtils.isEmpty(mName)) {
                mName = userBean.getUserName();
            }
            info = mName;
        } else {
            // Any order other than email, phone or name lands here, and an empty description falls
            // back to the stored email.
            if (TextUtils.isEmpty(mResultDesc)) {
                mResultDesc = userBean.getUserEmail();
            }
            info = mResultDesc;
        }
        return info;
    }

    @Override
    public Observable<String> updateUser(final String newData) {
        return ApiImpl.getInstance()
                .amendUser(reviseAction, mUserId, newData, null)
                .map(new Func1<VerifyCodeEntity, String>() {

                    @Override
                    public String call(VerifyCodeEntity obj) {
                        String status;
                        if (obj.getResultCode() != 0) {
                            status = obj.getResultDesc();
                        } else {
                            // Only the name is changed here, though newData is sent to the server
                            // as a general value.
                            userBean.setUserName(newData);
                            // Inserts the row if no row exists for the account, otherwise updates
                            // it, so a success always leaves exactly one local row in place.
                            if (userDbManager.queryUserByPhone(mUserAccount) == null) {
                                userDbManager.insert(userBean);
                            } else {
                                userDbManager.updataUser(userBean);
                            }
                            status = C.SUCCESS;
                        }
                        return status;
                    }
                })
                .compose(RxSchedulers.<String>io_main());
    }
}
