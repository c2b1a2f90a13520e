/*
 * Loads and caches cloud envelope data for the file search screen. loadData must run first: it
 * sets the user id, account, user cache folder, database managers and the shared item list that
 * every other method reads. Each network method takes an ApiImpl request, uses map to update the
 * local databases and cache files, then applies RxSchedulers.io_main(). File paths are built under
 * the user cache folder and checked with isInside before anything is written or downloaded.
 * download stores the target path for getEnvelopeFileDir to return later, and getmRecipientId sets
 * the recipient id that getFormsByEnvelopes sends.
 */
package cn.galroren.wesign.activity.search.cloud;

import android.content.Context;
import android.util.Base64;

import cn.galroren.restful.api.ApiImpl;
import cn.galroren.restful.bean.response.EnvelopeFilesEntity;
import cn.galroren.restful.bean.response.EnvelopeFormsEntity;
import cn.galroren.restful.bean.response.EnvelopeInfoEntity;
import cn.galroren.restful.bean.response.EnvelopeListEntity;
import cn.galroren.wesign.adapter.SearchCloudFileAdapter;
import cn.galroren.wesign.base.RxSchedulers;
import cn.galroren.wesign.db.ShareConfigure;
import cn.galroren.wesign.db.WorkSpace;
import cn.galroren.wesign.db.manager.EnvelopeDbManager;
import cn.galroren.wesign.db.manager.FormDbManager;
import cn.galroren.wesign.db.manager.UserDbManager;
import cn.galroren.wesign.util.FileUtil;
import cn.galroren.wesign.util.MD5Util;

import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.ProgressListener;

import java.io.File;
import java.io.IOException;
import java.util.List;

import rx.Observable;

public class FileSearchModel implements FileSearchContract.Model {
    private Context context;
    private FormDbManager formDbManager;
    private EnvelopeDbManager envelopeDbManager;
    private UserDbManager userDbManager;
    private ShareConfigure shareConfigure;
    private WorkSpace workSpace;

    /**
     * Set by download and read back by getEnvelopeFileDir, so a success callback reports the path
     * of the most recent download call.
     */
    private String mEnvelopeFilePath;
    private String mUserId;
    private String mAccount;
    /**
     * Assigned only when the external cache dir exists and already holds a folder named by the MD5
     * of the user id; otherwise it stays unassigned.
     */
    private String mUserDir;
    private String mFormDir;
    /**
     * Reset to an empty string by loadData, replaced by getmRecipientId, and sent with every forms
     * request.
     */
    private String mRecipientId;
    private List<SearchCloudFileAdapter.SearchFileItemData> dataList;


    @Override
    public void loadData(Context context, List<SearchCloudFileAdapter.SearchFileItemData> datas) {
        this.context = context;
        this.dataList = datas;
        shareConfigure = new ShareConfigure(context);
        userDbManager = new UserDbManager(context);
        formDbManager = new FormDbManager(context);
        envelopeDbManager = new EnvelopeDbManager(context);
        mAccount = shareConfigure.getAccount();
        workSpace = new WorkSpace(context);
        // The workspace is rooted at the user directory that the database stores for the saved
        // account.
        workSpace.initWorkSpace(userDbManager.queryUserDirByAccount(mAccount));
        mUserId = userDbManager.queryUserIdByPhone(mAccount);
        mRecipientId = "";
        if (context.getExternalCacheDir() != null && FileUtil.isFolderExists(context.getExternalCacheDir().getAbsolutePath() + "/" + MD5Util.makeMD5(mUserId))) {
            mUserDir = context.getExternalCacheDir().getAbsolutePath() + "/" + MD5Util.makeMD5(mUserId);
        }

    }

    /**
     * Emits the server status in both branches. If it equals type, a file fetch runs only to
     * refresh the stored document count. If not, deleteCacheByEnvelopeId records the new status.
     */
    @Override
    public Observable<Integer> getEnvelopeInfo(String envelopeId, int type ) {
        return ApiImpl.getInstance()
                .getEnvelopeInfo(mUserId, envelopeId)
                .map(envelopeInfoEntity -> {
                    int mStatus = envelopeInfoEntity.getResultData().getEnvelope().getBasicInfo().getStatus();
                    if (mStatus == type) {
                        // The inner subscription ignores both results and errors, so a failed file
                        // fetch does not affect the emitted status.
                        getFilesByEnvelopes(envelopeId).subscribe(envelopeFilesEntity -> {
                        }, throwable -> {
                        });
                    } else {
                        deleteCacheByEnvelopeId(envelopeId, mStatus);
                    }
                    return mStatus;
                }).compose(RxSchedulers.io_main());

    }


    @Override
    public Observable<EnvelopeFilesEntity> getFilesByEnvelopes(String envelopeId) {
        return ApiImpl.getInstance()
                .getFilesByEnvelopes(mUserId, envelopeId)
                .map(envelopeFilesEntity -> {
                    // Stores the document count for this envelope in the local database before the
                    // entity is passed on.
                    int size = envelopeFilesEntity.getResultData().getDocuments().size();
                    envelopeDbManager.updateEnvelopeFileSize(envelopeId, size);
                    return envelopeFilesEntity;
                }).compose(RxSchedulers.io_main());
    }


    @Override
    public Observable<EnvelopeFormsEntity> getFormsByEnvelopes(String envelopeId, String docId) {
        return ApiImpl.getInstance()
                .getFormsByEnvelopes(mUserId, envelopeId, mRecipientId, docId)
                .map(envelopeFormsEntity -> {
                    // Counts fields that have no value. Each list adds its size and each filled
                    // field subtracts one. Example: 3 write-sign forms with 1 filled, plus 2
                    // filled text forms, gives 3 - 1 + 2 - 2 = 2.
                    int size = 0;
                    if (envelopeFormsEntity.getResultData() != null) {
                        EnvelopeFormsEntity.ResultDataEntity data = envelopeFormsEntity.getResultData();
                        formDbManager.insert(data);
                        mFormDir = mUserDir + "/" + envelopeId + "/form/";
                        // Canonical-path check, so an envelopeId containing ".." cannot place the
                        // form folder outside the user folder. If it fails, no folder is created
                        // and image forms are skipped.
                        boolean formDirInUserDir = isInside(mUserDir + "/", mFormDir);
                        File envelopeFormDir = new File(mFormDir);
                        if (formDirInUserDir && !envelopeFormDir.exists()) {
                            envelopeFormDir.mkdirs();
                        }


                        if (data.getWriteSignForms() != null) {
                            List<EnvelopeFormsEntity.ResultDataEntity.WriteSignFormsEntity> entityList = data.getWriteSignForms();
                            size += entityList.size();
                            for (EnvelopeFormsEntity.ResultDataEntity.WriteSignFormsEntity entity : entityList) {
                                String formPath = mFormDir + entity.getFieldId() + ".png";
                                // Skipped entries are never decremented, so they still count as
                                // unfilled in size.
                                if (!formDirInUserDir || !isInside(mFormDir, formPath)) {
                                    continue;
                                }
                                if (entity.getData() != null && entity.getData().getWriteData() != null) {
                                    size--;
                                    // Drops the first 22 characters before Base64 decoding, then
                                    // writes the bytes as a PNG named after the field id.
                                    byte[] mFormBtyes = Base64.decode(entity.getData().getWriteData().substring(22), Base64.DEFAULT);
                                    FileUtil.byte2File(mFormBtyes, formPath);
                                }
                                // The path is recorded even when no image data was written.
                                formDbManager.updataFormPath(entity.getFieldId(), formPath);
                            }

                        }
                        if (data.getSealSignForms() != null) {
                            List<EnvelopeFormsEntity.ResultDataEntity.SealSignFormsEntity> entityList = data.getSealSignForms();
                            size += entityList.size();
                            for (EnvelopeFormsEntity.ResultDataEntity.SealSignFormsEntity entity : entityList) {
                                String formPath = mFormDir + entity.getFieldId() + ".png";
                                if (!formDirInUserDir || !isInside(mFormDir, formPath)) {
                                    continue;
                                }
                                if (entity.getData() != null && entity.getData().getSealData() != null) {
                                    size--;
                                    byte[] mFormBtyes = Base64.decode(entity.getData().getSealData().substring(22), Base64.DEFAULT);
                                    FileUtil.byte2File(mFormBtyes, formPath);
                                }
                                formDbManager.updataFormPath(entity.getFieldId(), formPath);
                            }

                        }
                        if (data.getTextForms() != null) {
                            List<EnvelopeFormsEntity.ResultDataEntity.TextFormsEntity> entityList = data.getTextForms();
                            size += entityList.size();
                            for (EnvelopeFormsEntity.ResultDataEntity.TextFormsEntity entity : entityList) {
                                // For text forms the value itself, not a file path, is stored in
                                // the path column.
                                if (entity.getData() != null && entity.getData().getTextData() != null) {
                                    size--;
                                    formDbManager.updataFormPath(entity.getFieldId(), entity.getData().getTextData());
                                }
                            }

                        }
                        if (data.getDateForms() != null) {
                            List<EnvelopeFormsEntity.ResultDataEntity.DateFormsEntity> entityList = data.getDateForms();
                            size += entityList.size();
                            for (EnvelopeFormsEntity.ResultDataEntity.DateFormsEntity entity : entityList) {

                                // A date of 0 counts as unfilled; other dates are stored as their
                                // decimal string.
                                if (entity.getData() != null && entity.getData().getDateData() != 0) {
                                    size--;
                                    formDbManager.updataFormPath(entity.getFieldId(), String.valueOf(entity.getData().getDateData()));
                                }
                            }
                        }
                        // The count is written only while the stored value is 0, so the first
                        // nonzero count is kept on later calls.
                        if (envelopeDbManager.queryEnvelopeFormSize(envelopeId) == 0) {
                            envelopeDbManager.updateEnvelopeFormSize(envelopeId, size);
                        }
                    }
                    return envelopeFormsEntity;
                }).compose(RxSchedulers.io_main());
    }


    /**
     * Returns the absolute path of the last cache file whose name equals title. If none matches,
     * it returns the literal string "null", not a null reference.
     */
    @Override
    public String checkCache(String envelopeId, String title) {
        String cachePath = "null";
        File[] cachefiles = workSpace.getCacheFiles(mUserId, envelopeId);
        if (cachefiles != null) {
            for (File file : cachefiles) {
                if (file.getName().equals(title)) {
                    cachePath = file.getAbsolutePath();
                }
            }
        }
        return cachePath;
    }

    @Override
    public void deleteCacheByEnvelopeId(String envelopeId, int status) {
        // Status changes only when workSpace.isDeleteCacheByEnvelope returns true. The matching
        // items in the shared list are then updated too, so the screen data agrees with the
        // database.
        if (workSpace.isDeleteCacheByEnvelope(mUserId, envelopeId)) {
            envelopeDbManager.updateEnvelopeStatus(envelopeId, status);
            for (SearchCloudFileAdapter.SearchFileItemData data : dataList) {
                if (data.getEnvelopesEntity().getBasicInfo().getEnvelopeId().equals(envelopeId)) {
                    data.getEnvelopesEntity().getBasicInfo().setStatus(status);
                }
            }
        }
    }

    /**
     * The request is sent only when the file folder lies inside the user folder, the file lies
     * inside that folder, and the folder exists. Otherwise neither callback is invoked.
     */
    @Override
    public void download(String envelopeId, String docName, String url, ProgressListener progressListener, HttpCallback httpCallback) {
        mEnvelopeFilePath = mUserDir + "/" + envelopeId + "/file/" + docName;
        String fileDir = mUserDir + "/" + envelopeId + "/file/";
        if (isInside(mUserDir + "/", fileDir) && isInside(fileDir, mEnvelopeFilePath)
                && FileUtil.isFolderExists(fileDir)) {
            ApiImpl.getInstance().download(mEnvelopeFilePath, url, progressListener, httpCallback);
        }


    }

    /**
     * Every recipient is checked and the last one whose user id matches wins. With no match, the
     * previous mRecipientId is returned unchanged.
     */
    @Override
    public String getmRecipientId(List<EnvelopeListEntity.ResultDataEntity.EnvelopesEntity.RecipientsEntity> recipientsList) {
        for (EnvelopeListEntity.ResultDataEntity.EnvelopesEntity.RecipientsEntity recipient : recipientsList) {
            if (recipient.getUserId() == Integer.parseInt(mUserId)) {
                mRecipientId = String.valueOf(recipient.getRecipientId());
            }
        }
        return mRecipientId;

    }

    @Override
    public String getEnvelopeFileDir() {
        return mEnvelopeFilePath;
    }

    /**
     * Canonical paths resolve ".." and symlinks. Requiring base plus a separator means "/a/bc" is
     * not inside "/a/b", and path equal to baseDir returns false. An IOException also returns
     * false.
     */
    private static boolean isInside(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }


}
