/*
 * Supplies the local file screen's data. loadData reads the current account from ShareConfigure,
 * resolves its user id and document folder through UserDbManager, and emits the folder with the
 * account's new-account flag. The REST calls go through ApiImpl with the user id cached by
 * loadData, so loadData must run before getFilesList or getDefiniteFile. Without it they send a
 * null userId. Observable results are composed with io_main.
 */
package cn.galroren.wesign.fragment.local;

import android.content.Context;
import android.util.Pair;

import cn.galroren.restful.api.ApiImpl;
import cn.galroren.restful.bean.response.ReturnDefiniteFileEntity;
import cn.galroren.restful.bean.response.ReturnFilesListEntity;
import cn.galroren.wesign.base.RxSchedulers;
import cn.galroren.wesign.db.ShareConfigure;
import cn.galroren.wesign.db.manager.UserDbManager;

import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.ProgressListener;

import rx.Observable;

public class LocalFileModel implements LocalFileContract.Model {

    private ShareConfigure shareConfigure;
    /**
     * Written only by loadData and read by both API calls, so every request uses the id from the
     * most recent loadData.
     */
    private String userId;
    private String userAccount;
    private UserDbManager userDbManager;
    private Context context;

    @Override
    public Observable<Pair<String, Boolean>> loadData(Context context) {
        this.context = context;

        shareConfigure = new ShareConfigure(this.context);
        userDbManager = new UserDbManager(this.context);
        userAccount = shareConfigure.getAccount();// 获取当前账号
        userId = userDbManager.queryUserIdByPhone(userAccount);// 查找数据库获取uid
        // The flag is read before setNewAccount runs, so the emitted value is the state before
        // this call.
        boolean newAccount = shareConfigure.isNewAccount(shareConfigure.getAccount());// 是否新账号

        if (newAccount) {
            shareConfigure.setNewAccount(shareConfigure.getAccount());
        }

        String userDir = userDbManager.queryUserDirByAccount(userAccount); // 查询账号对应的文档储存目录

        // The queries above run synchronously when loadData is called, because just only wraps the
        // computed pair. io_main therefore schedules only the delivery to the subscriber.
        return Observable.just(Pair.create(userDir, newAccount)).compose(RxSchedulers.<Pair<String, Boolean>>io_main());

    }

    @Override
    public Observable<ReturnFilesListEntity> getFilesList(byte[] bytes, String useKeyName, String contType) {
        return ApiImpl.getInstance().getFilesList(userId, bytes, useKeyName, contType).compose(RxSchedulers.<ReturnFilesListEntity>io_main());
    }

    @Override
    public Observable<ReturnDefiniteFileEntity> getDefiniteFile(String useKeyName, String docId) {
        return ApiImpl.getInstance().getDefiniteFile(userId, docId).compose(RxSchedulers.<ReturnDefiniteFileEntity>io_main());
    }

    @Override
    public void download(String filePath, String realUrl, ProgressListener progressListener, HttpCallback callback) {
        // The result reaches the caller only through callback.
        ApiImpl.getInstance().download(filePath, realUrl, null, callback);
    }
}
