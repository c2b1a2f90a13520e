/*
 * Backs the cloud file screen by fetching envelopes, their documents and form fields through
 * ApiImpl, and mirroring status, counts and field data into local databases and per-user cache
 * folders. loadData must run first: it builds the database helpers and workspace, resolves the
 * user id and user folder, and resets the shared state that later calls read. getEnvelopesList
 * collects pages into one shared list until the status filter changes, and a status differing from
 * the stored one goes to deleteCacheByEnvelopeId. Signature images and downloads are written under
 * the user folder, each path first checked by isInsideUserDir.
 */
package cn.galroren.wesign.fragment.cloud;

import android.content.Context;
import android.util.Base64;

import cn.galroren.restful.api.ApiImpl;
import cn.galroren.restful.bean.response.EnvelopeFilesEntity;
import cn.galroren.restful.bean.response.EnvelopeFormsEntity;
import cn.galroren.restful.bean.response.EnvelopeListEntity;
import cn.galroren.wesign.adapter.CloudFileAdapter;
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
import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class CloudFileModel implements CloudFileContract.Model {

    private ShareConfigure shareConfigure;
    private UserDbManager userDbManager;
    private FormDbManager formDbManager;
    private EnvelopeDbManager envelopeDbManager;
    /**
     * The caller's list handed to loadData; deleteCacheByEnvelopeId changes statuses on these
     * items directly, so it must be set before that runs.
     */
    private List<CloudFileAdapter.ImportFileItemData> importdataList;
    private WorkSpace workSpace;
    private String mAccount; // 当前账号的唯一标识
    private String mUserId;
    private String mUserDir; // 当前用户的文件夹名
    private String mEnvelopeFilePath;
    private String mFormDir;
    /**
     * Reset to empty by loadData, then filled by setRecipientId or getRecipientId, and sent with
     * every form request.
     */
    private String mRecipientId;
    /**
     * Status filter of the pages now held in fileListData; any first call with a status other than
     * this starting value clears the list.
     */
    private String lastType = "7";

    //文件列表
    List<CloudFileAdapter.ImportFileItemData> fileListData = new ArrayList<>();

    @Override
    public Observable<String> loadData(Context context, List<CloudFileAdapter.ImportFileItemData> importdataList) {
        this.importdataList = importdataList;
        // Drops pages from an earlier session so the next getEnvelopesList starts from an empty
        // list.
        fileListData.clear();
        shareConfigure = new ShareConfigure(context);
        userDbManager = new UserDbManager(context);
        formDbManager = new FormDbManager(context);
        envelopeDbManager = new EnvelopeDbManager(context);
        mAccount = shareConfigure.getAccount();
        workSpace = new WorkSpace(context);
        workSpace.initWorkSpace(userDbManager.queryUserDirByAccount(mAccount));
        mUserId = userDbManager.queryUserIdByPhone(mAccount);
        // An empty recipient id makes getRecipientId search the recipients again.
        mRecipientId = "";
        // mUserDir changes only when external storage is available and a folder named by the MD5
        // of the user id already exists; otherwise it keeps its earlier value, which is null on
        // first use.
        if (context.getExternalCacheDir() != null && FileUtil.isFolderExists(context.getExternalCacheDir().getAbsolutePath() + "/" + MD5Util.makeMD5(mUserId))) {
            mUserDir = context.getExternalCacheDir().getAbsolutePath() + "/" + MD5Util.makeMD5(mUserId);
        }

        // Emits the resolved user id; all the setup above has already run by the time this
        // Observable is created.
        return Observable.just(mUserId);
    }

    @Override
    public Observable<Integer> getEnvelopeInfo(String envelopeId, int type) {
        return ApiImpl.getInstance().getEnvelopeInfo(mUserId, envelopeId)
                .map(envelopeInfoEntity -> {
                    int status = envelopeInfoEntity.getResultData().getEnvelope().getBasicInfo().getStatus();
                    // A matching status refetches the document list only for its side effect of
                    // storing the file count, with result and error both ignored; a differing
                    // status clears the cache and stores the new status.
                    if (status == type) {
                        getFilesByEnvelopes(envelopeId).subscribe(entity -> { }, throwable -> { });
                    } else {
                        deleteCacheByEnvelopeId(envelopeId, status);
                    }
                    return status;
                })
                .compose(RxSchedulers.io_main());
    }


    @Override
    public Observable<List<CloudFileAdapter.ImportFileItemData>> getEnvelopesList(final String envelopeStatus, final int envelopeCount) {

        return ApiImpl.getInstance().getEnvelopesList(mUserId, envelopeStatus, envelopeCount)
                .map(envelopeListEntity -> {
                    // A null body or a non-zero result code emits null rather than an error, so
                    // subscribers must handle a null list.
                    if (envelopeListEntity != null && envelopeListEntity.getResultCode() == 0) {
                        if (envelopeListEntity.getResultData().getEnvelopes() != null) {
                            List<EnvelopeListEntity.ResultDataEntity.EnvelopesEntity> envelopeList = envelopeListEntity.getResultData().getEnvelopes();
                            // Example: with lastType "7", a call for "2" clears the list and
                            // appends its page; a second call for "2" appends behind it; switching
                            // to "3" clears again.
                            if (!lastType.equals(envelopeStatus)) {
                                fileListData.clear();
                                lastType = envelopeStatus;
                            }
                            for (EnvelopeListEntity.ResultDataEntity.EnvelopesEntity entity : envelopeList) {
                                String envelopeId = entity.getBasicInfo().getEnvelopeId();
                                int envelopeStatus1 = entity.getBasicInfo().getStatus();
                                // Unknown envelopes are recorded with their status and zero file
                                // and form counts; known ones whose status changed go to
                                // deleteCacheByEnvelopeId, which stores the new status only if the
                                // cache is actually deleted.
                                if (envelopeDbManager.queryEnvelopeBean(envelopeId) == null) {
                                    envelopeDbManager.insert(envelopeId, envelopeStatus1, 0, 0);
                                } else {
                                    if (envelopeStatus1 != envelopeDbManager.queryEnvelopeStatus(envelopeId)) {
                                        //当前是否存在完整的缓存，若存在，则删除，若不存在，则不删除。
                                        deleteCacheByEnvelopeId(envelopeId, envelopeStatus1);
                                    }
                                }
                                CloudFileAdapter.ImportFileItemData data = new CloudFileAdapter.ImportFileItemData();
                                data.setEnvelopesEntity(entity);
                                fileListData.add(data);
                            }
                        }
                        // Also returned when the response has no envelopes, so an empty page still
                        // emits everything collected so far.
                        return fileListData;
                    }
                    return null;
                })
                .compose(RxSchedulers.io_main());
    }

    @Override
    public Observable<EnvelopeFilesEntity> getFilesByEnvelopes(final String envelopeId) {
        return ApiImpl.getInstance().getFilesByEnvelopes(mUserId, envelopeId).map(envelopeFilesEntity -> {
            // Stores the document count on the envelope record; getEnvelopeInfo calls this just
            // for that update.
            int fileSize = envelopeFilesEntity.getResultData().getDocuments().size();
            //更新文件个数
            envelopeDbManager.updateEnvelopeFileSize(envelopeId, fileSize);
            return envelopeFilesEntity;
        }).compose(RxSchedulers.io_main());
    }

    @Override
    public Observable<EnvelopeFormsEntity> getFormsByEnvelopes(String envelopeId, String fieldType) {
        return ApiImpl.getInstance().getFormsByEnvelopes(mUserId, envelopeId, mRecipientId, fieldType).map(envelopeFormsEntity -> {
                    // Counts fields still lacking data: each list adds its size and each filled
                    // entry takes one away, e.g. 3 handwriting fields with 2 filled plus 2 date
                    // fields with 1 non-zero give 1 + 1 = 2.
                    int formSize = 0; //表单个数

                    if (envelopeFormsEntity.getResultData() != null) {
                        EnvelopeFormsEntity.ResultDataEntity data = envelopeFormsEntity.getResultData();
                        // The whole field set is inserted before the per-field updates below,
                        // which are keyed on field id.
                        formDbManager.insert(data);

                        // One form folder per envelope under the user folder, created only when it
                        // resolves inside that folder.
                        mFormDir = mUserDir + "/" + envelopeId + "/form/";
                        File file = new File(mFormDir);
                        if (!file.exists() && isInsideUserDir(mFormDir)) {
                            file.mkdirs();
                        }
                        if (data.getWriteSignForms() != null) {
                            List<EnvelopeFormsEntity.ResultDataEntity.WriteSignFormsEntity> writeList = data.getWriteSignForms();
                            formSize += writeList.size();
                            for (EnvelopeFormsEntity.ResultDataEntity.WriteSignFormsEntity entity : writeList) {

                                String formPath = mFormDir + entity.getFieldId() + ".png";
                                if (entity.getData() != null && entity.getData().getWriteData() != null) {
                                    formSize -= 1;
                                    // The first 22 characters are dropped before Base64 decoding,
                                    // so a shorter string makes substring throw and fails the
                                    // whole Observable.
                                    byte[] writeBytes = Base64.decode(entity.getData().getWriteData().substring(22), Base64.DEFAULT);
                                    if (isInsideUserDir(formPath)) {
                                        FileUtil.byte2File(writeBytes, formPath);
                                    }
                                }
                                // The expected image path is recorded for every handwriting field,
                                // even one with no data and no file written.
                                formDbManager.updataFormPath(entity.getFieldId(), formPath);
                            }
                        }
                        if (data.getSealSignForms() != null) {
                            List<EnvelopeFormsEntity.ResultDataEntity.SealSignFormsEntity> sealList = data.getSealSignForms();
                            formSize += sealList.size();
                            for (EnvelopeFormsEntity.ResultDataEntity.SealSignFormsEntity entity : sealList) {
                                String formPath = mFormDir + entity.getFieldId() + ".png";
                                if (entity.getData() != null && entity.getData().getSealData() != null) {
                                    formSize -= 1;
                                    byte[] sealBytes = Base64.decode(entity.getData().getSealData().substring(22), Base64.DEFAULT);
                                    if (isInsideUserDir(formPath)) {
                                        FileUtil.byte2File(sealBytes, formPath);
                                    }
                                }
                                // As with handwriting, every seal field gets its image path
                                // recorded whether or not an image was written.
                                formDbManager.updataFormPath(entity.getFieldId(), formPath);
                            }
                        }
                        if (data.getTextForms() != null) {
                            List<EnvelopeFormsEntity.ResultDataEntity.TextFormsEntity> textList = data.getTextForms();
                            formSize += textList.size();
                            for (EnvelopeFormsEntity.ResultDataEntity.TextFormsEntity entity : textList) {
                                if (entity.getData() != null && entity.getData().getTextData() != null) {
                                    formSize -= 1;
                                    // Text fields have no file; the text itself is stored where
                                    // other fields keep their path.
                                    formDbManager.updataFormPath(entity.getFieldId(), entity.getData().getTextData());
                                }
                            }
                        }
                        if (data.getDateForms() != null) {
                            List<EnvelopeFormsEntity.ResultDataEntity.DateFormsEntity> dateList = data.getDateForms();
                            formSize += dateList.size();
                            for (EnvelopeFormsEntity.ResultDataEntity.DateFormsEntity entity : dateList) {
                                // A date value of 0 counts as unfilled, and the numeric value is
                                // stored as text.
                                if (entity.getData() != null && entity.getData().getDateData() != 0) {
                                    formSize -= 1;
                                    formDbManager.updataFormPath(entity.getFieldId(), String.valueOf(entity.getData().getDateData()));
                                }
                            }
                        }

                        // The form count is written only while the stored count is 0, so once a
                        // non-zero count is saved later fetches leave it unchanged.
                        if (envelopeDbManager.queryEnvelopeFormSize(envelopeId) == 0) {
                            //更新表单个数
                            envelopeDbManager.updateEnvelopeFormSize(envelopeId, formSize);
                        }
                    }
                    return envelopeFormsEntity;
                }
        ).compose(RxSchedulers.io_main());
    }

    /*
    判断缓存文件是否存在
     */
    @Override
    public String checkCache(String envelopeId, String docName) {
        // Returns the literal text "null", not a Java null, when no cached file matches, so
        // callers compare against that string.
        String cachePath = "null";
        File[] file = workSpace.getCacheFiles(mUserId, envelopeId);

        if (file != null) {
            for (File f : file) {
                // There is no break, so if several files share the name the last one listed wins.
                if (f.getName().equals(docName)) {
                    cachePath = f.getAbsolutePath();
                }
            }
        }
        return cachePath;
    }

    @Override
    public void deleteCacheByEnvelopeId(String envelopeId, int envelopeStatus) {
        // Status changes are saved only when the workspace reports the envelope's cache deleted;
        // otherwise both the database and the list items keep the old status.
        if (workSpace.isDeleteCacheByEnvelope(mUserId, envelopeId)) {
            //更新状态
            envelopeDbManager.updateEnvelopeStatus(envelopeId, envelopeStatus);
            // Walks the list given to loadData, not fileListData, so loadData must have run first.
            for (CloudFileAdapter.ImportFileItemData data : importdataList) {
                if (data.getEnvelopesEntity().getBasicInfo().getEnvelopeId().equals(envelopeId)) {
                    data.getEnvelopesEntity().getBasicInfo().setStatus(envelopeStatus);
                }
            }
        }
    }

    @Override
    public void setRecipientId(String recipientId) {
        mRecipientId = recipientId;
    }

    @Override
    public String getRecipientId(List<EnvelopeListEntity.ResultDataEntity.EnvelopesEntity.RecipientsEntity> recipientsList) {
        // A recipient id already set is reused; only a null or empty one starts a search for the
        // recipient whose user id equals mUserId, which must parse as an int. With no break the
        // last match wins, and with no match the empty string comes back.
        if (mRecipientId == null || mRecipientId.equals("")) {
            for (EnvelopeListEntity.ResultDataEntity.EnvelopesEntity.RecipientsEntity entity : recipientsList) {
                if (entity.getUserId() == Integer.parseInt(mUserId)) {
                    mRecipientId = String.valueOf(entity.getRecipientId());
                }
            }
        }
        return mRecipientId;
    }

    @Override
    public void download(String envelopeId, String docName, String docId, ProgressListener progressListener, HttpCallback httpCallback) {
        // The path is saved before the checks, so getEnvelopeFileDir reports it even when no
        // download starts.
        mEnvelopeFilePath = mUserDir + "/" + envelopeId + "/file/" + docName;
        // If the file folder is missing or the path leaves the user folder, nothing is requested
        // and neither callback fires.
        if (FileUtil.isFolderExists(mUserDir + "/" + envelopeId + "/file/") && isInsideUserDir(mEnvelopeFilePath)) {
            ApiImpl.getInstance().download(mEnvelopeFilePath, docId, progressListener, httpCallback);
        }
    }

    /**
     * Compares canonical paths so ".." segments and symbolic links are resolved first; the added
     * separator rejects siblings sharing a prefix, e.g. base /c/u1 rejects /c/u10/a.png, and the
     * base itself also fails. Any IOException counts as outside.
     */
    private boolean isInsideUserDir(String path) {
        try {
            String base = new File(String.valueOf(mUserDir)).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public String getEnvelopeFileDir() {
        return mEnvelopeFilePath;
    }

    @Override
    public Observable<Integer> getEnvelopesListCount(String envelopeStatus) {
        // Passes the server count straight through with no local storage.
        return ApiImpl.getInstance()
                .getEnvelopesListCount(mUserId, envelopeStatus)
                .compose(RxSchedulers.io_main());
    }
}
