/*
 * Drives the login screen's data side. It loads saved settings and the push client id, then sends
 * login requests with an MD5-hashed password. On success it records the account in shared settings
 * and the local user table. login, inqurey and activeUser share instance state: login sets userId,
 * and sets account on an activation failure; inqurey then reads userId and password, and
 * activeUser sends account. So loadData must run first to build the stores, and login must run
 * before the other two. Each returned Observable is composed with RxSchedulers.io_main.
 */
package cn.galroren.wesign.activity.login;

import android.content.Context;

import cn.galroren.restful.api.ApiImpl;
import cn.galroren.restful.bean.response.InquiryEntity;
import cn.galroren.restful.bean.response.LoginEntity;
import cn.galroren.restful.bean.response.VerifyCodeEntity;
import cn.galroren.wesign.R;
import cn.galroren.wesign.base.RxSchedulers;
import cn.galroren.wesign.bean.PdfBean;
import cn.galroren.wesign.bean.UserBean;
import cn.galroren.wesign.constant.C;
import cn.galroren.wesign.db.ShareConfigure;
import cn.galroren.wesign.db.WorkSpace;
import cn.galroren.wesign.db.manager.PdfDbManager;
import cn.galroren.wesign.db.manager.UserDbManager;
import cn.galroren.wesign.util.FileUtil;
import cn.galroren.wesign.util.MD5Util;

import com.igexin.sdk.PushManager;

import java.io.File;
import java.io.IOException;

import rx.Observable;
import rx.functions.Func1;

public class LoginModel implements LoginContract.Model {

    private Context context;
    private ShareConfigure shareConfigure;
    private UserDbManager userDbManager;
    private WorkSpace workSpace;
    private PdfDbManager pdfDbManager;
    /**
     * Filled only when login fails with the activation-error message; activeUser sends it, so it
     * is null until then.
     */
    private String account = null;
    /**
     * Plain password kept from login; inqurey saves it to settings and hashes it for the user row.
     */
    private String password;
    private String result;

    /**
     * Set from a successful login response and sent by inqurey to the server.
     */
    private String userId;
    /**
     * Email from the last inquiry; login copies it onto the user row only when it is non-null.
     */
    private String resultEmail;

    /**
     * Tag passed as the first argument of the activation request.
     */
    private static final String sTag = "modify";

    //客户端标识
    private String clientId;
    private String userName;

    @Override
    public Observable<ShareConfigure> loadData(Context context) {
        this.context = context;
        shareConfigure = new ShareConfigure(context);
        workSpace = new WorkSpace(context);
        userDbManager = new UserDbManager(context);
        pdfDbManager = new PdfDbManager(context);

        // If the push SDK has no id yet, clientId stays null and login sends null.
        if (PushManager.getInstance().getClientid(context) != null) {
            clientId = PushManager.getInstance().getClientid(context);
            //更新数据库
            userDbManager.updataUserClientId(shareConfigure .getAccount(),clientId);
            System.out.println("clientId:"+clientId);
        }

        // Emits the settings object itself so the presenter can prefill account and password.
        return Observable.just(shareConfigure)
                .compose(RxSchedulers.<ShareConfigure>io_main());
    }

    @Override
    public Observable<String> login(final String loginWay, final String uName, final String pass) {

        userName = userName;
        password = pass;
        // The server gets the MD5 of the password, not the plain text; the map turns the response
        // into a routing string for the presenter.
        return ApiImpl.getInstance().login(loginWay, clientId, uName, MD5Util.makeMD5(pass)).map(new Func1<LoginEntity, String>() {
            @Override
            public String call(LoginEntity loginObject) {
                // Result code 0 means success; any other code returns the server's description as
                // the result.
                if (loginObject.getResultCode() == 0) {
                    userId = loginObject.getUserLink().getUserId();

                    //手机登录：保存账号并同步本地用户
                    if (loginWay.equals("phone")) {
                        shareConfigure.setAccount(uName);
                        shareConfigure.setPassword(pass);
                        shareConfigure.setDir(uName);

                        // Insert or update: an existing row for this phone is updated in place, so
                        // repeat logins add no duplicate user.
                        if (userDbManager.queryUserByPhone(uName) == null) {
                            UserBean userBean = new UserBean();
                            if (resultEmail != null) {
                                userBean.setUserEmail(resultEmail);
                            }
                            userBean.setUserDir(uName);
                            userBean.setUserPhone(uName);
                            userBean.setUserPassWord(MD5Util.makeMD5(pass));
                            userBean.setUserState(1);
                            userBean.setUserId(userId);
                            userDbManager.insert(userBean);
                        } else {
                            UserBean userBean = userDbManager.queryUserByPhone(uName);
                            userBean.setUserDir(uName);
                            userBean.setUserPhone(uName);
                            userBean.setUserPassWord(MD5Util.makeMD5(pass));
                            userBean.setUserState(1);
                            userBean.setUserId(userId);
                            if (resultEmail != null) {
                                userBean.setUserEmail(resultEmail);
                            }
                            userDbManager.updataUser(userBean);
                        }
                        // Only seeds files when the account is flagged as new.
                        initAssetFile();
                        result = C.LOGIN2MAIN;

                        //邮箱登录直接查询用户绑定状态
                    } else if (loginWay.equals("email")) {
                        // Email login saves nothing here; the presenter reacts to CHECK_BIND by
                        // calling inqurey to learn whether a phone is bound.
                        result = C.CHECK_BIND;
                    }
                } else {
                    result = loginObject.getResultDesc();
                    // When the description matches the activation-error string, uName is kept so
                    // activeUser can send it.
                    if (result.equals(context.getString(R.string.page_login_activate_error))) {
                        account = uName;
                    }
                }
                return result;
            }
        }).compose(RxSchedulers.<String>io_main());
    }

    @Override
    public Observable<String> inqurey() {
        return ApiImpl.getInstance().inquiryUser(userId)
                .map(new Func1<InquiryEntity, String>() {
                    @Override
                    public String call(InquiryEntity inquiryObject) {
                        //如果请求返回为邮箱
                        resultEmail = inquiryObject.getResultData().getEmail();
                        String nextPage;

                        // No bound phone: the email becomes the account, no password or directory
                        // is saved, and the result routes to the bind page.
                        if (inquiryObject.getResultData().getPhone() == null) {
                            shareConfigure.setAccount(resultEmail);
                            if (userDbManager.queryUserByEmail(resultEmail) == null) {
                                UserBean userBean = new UserBean();
                                userBean.setUserEmail(resultEmail);
                                userBean.setUserId(userId);
                                userDbManager.insert(userBean);
                            } else {
                                UserBean userBean = userDbManager.queryUserByEmail(resultEmail);
                                userBean.setUserEmail(resultEmail);
                                userBean.setUserId(userId);
                                userDbManager.updataUser(userBean);
                            }
                            nextPage = C.LOGIN2BIND;
                        } else {
                            //如果请求返回为手机号
                            String phone = inquiryObject.getResultData().getPhone();

                            // Bound phone: the phone becomes account and directory, mirroring
                            // phone login, and the password kept by login is saved.
                            shareConfigure.setAccount(phone);
                            shareConfigure.setPassword(password);
                            shareConfigure.setDir(phone);

                            if (userDbManager.queryUserByPhone(phone) == null) {
                                UserBean userBean = new UserBean();
                                userBean.setUserEmail(resultEmail);
                                userBean.setUserPassWord(MD5Util.makeMD5(password));
                                userBean.setUserState(1);
                                userBean.setUserId(userId);
                                userBean.setUserDir(phone);
                                userBean.setUserPhone(phone);
                                userDbManager.insert(userBean);
                            } else {
                                UserBean userBean = userDbManager.queryUserByPhone(phone);
                                userBean.setUserEmail(resultEmail);
                                userBean.setUserPassWord(MD5Util.makeMD5(password));
                                userBean.setUserState(1);
                                userBean.setUserId(userId);
                                userBean.setUserDir(phone);
                                userDbManager.updataUser(userBean);
                            }
                            initAssetFile();
                            nextPage = C.LOGIN2MAIN;
                        }
                        return nextPage;
                    }
                }).compose(RxSchedulers.<String>io_main());
    }


    @Override
    public Observable<String> activeUser(boolean newData, String type) {
        // A nonzero result code yields the server's description; zero maps to C.SUCCESS.
        return ApiImpl.getInstance().activeUser(sTag, account, newData, type).
                map(new Func1<VerifyCodeEntity, String>() {
                    @Override
                    public String call(VerifyCodeEntity verifyObject) {
                        if (verifyObject.getResultCode() != 0) {
                            return verifyObject.getResultDesc();
                        } else {
                            return C.SUCCESS;
                        }
                    }
                }).compose(RxSchedulers.<String>io_main());
    }

    /**
     * Copies each bundled asset into dirname under the name from the user_guide or user_sample
     * string. Example: at i = 0, guide.pdf is copied to dirname/<user_guide text>. Files that
     * already exist are skipped, so repeat calls neither re-copy nor insert duplicate PdfBean
     * rows.
     */
    private void copyAssetDirToFiles(Context context, String dirname) throws IOException {
        String[] defaultFiles = {context.getString(R.string.user_guide),
                this.context.getString(R.string.user_sample)};

        String[] defaultName ={"guide.pdf","sample.pdf"};

        for (int i = 0;i<defaultFiles.length;i++){
            File dir = new File(dirname + "/" + defaultFiles[i]);
            if (!dir.exists()) {
                FileUtil.copyAssetFileToFiles(context, dir, defaultName[i]);
                // The record holds the file name, current account, formatted size, path, 0, and
                // the last-modified time twice.
                PdfBean pdfBean = new PdfBean(dir.getName(), shareConfigure.getAccount(),
                        FileUtil.getFormatFileSize(dir), dir.getPath(), 0,
                        FileUtil.getFileLastModifiedTime(dir), FileUtil.getFileLastModifiedTime(dir));
                pdfDbManager.insert(pdfBean);
            }
        }
    }

    /**
     * For a new account, sets up the workspace under the user's directory and seeds its
     * unsigned-file folder. An IOException is only printed, so login still reports success.
     */
    private void initAssetFile() {
        if (shareConfigure.isNewAccount(shareConfigure.getAccount())) {
            workSpace.initWorkSpace(userDbManager.queryUserDirByAccount(shareConfigure.getAccount()));
           String  temp = workSpace.getUnsignFilePath();
            try {
                copyAssetDirToFiles(context, temp);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
