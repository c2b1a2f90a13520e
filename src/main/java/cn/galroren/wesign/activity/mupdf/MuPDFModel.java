/*
 * Implements the signing screen's model on top of local database managers, a per-user workspace
 * and the shared ApiImpl client. loadData must run first, because it builds every manager and
 * caches the current user, whose id every remote call sends. Reads and updates run synchronously
 * against those managers. Remote calls are returned as Observables composed with
 * RxSchedulers.io_main(), and confirm also deletes local forms after a successful response.
 */
package cn.galroren.wesign.activity.mupdf;

import android.content.Context;

import cn.galroren.restful.api.ApiImpl;
import cn.galroren.restful.bean.request.FormSignInfo;
import cn.galroren.restful.bean.request.PdfSignInfo;
import cn.galroren.restful.bean.response.EnvelopeConfirmEntity;
import cn.galroren.restful.bean.response.EnvelopeFillOutResultEntity;
import cn.galroren.restful.bean.response.EnvelopeRejectResultEntity;
import cn.galroren.restful.bean.response.EnvelopeRevokeResultEntity;
import cn.galroren.wesign.base.RxSchedulers;
import cn.galroren.wesign.bean.UserBean;
import cn.galroren.wesign.db.ShareConfigure;
import cn.galroren.wesign.db.TrashDBHelper;
import cn.galroren.wesign.db.WorkSpace;
import cn.galroren.wesign.db.manager.EnvelopeDbManager;
import cn.galroren.wesign.db.manager.FormDbManager;
import cn.galroren.wesign.db.manager.UserDbManager;

import com.ralmelin.pdflibrary.bean.FormBean;

import java.util.List;

import rx.Observable;

public class MuPDFModel implements MuPDFContract.Model {
    /**
     * Every field below stays null until loadData assigns it. Calling any other method before
     * loadData fails on a null field.
     */
    private ShareConfigure shareConfigure;
    private UserDbManager userDbManager;
    private String userAccount;
    private WorkSpace workSpace;
    private FormDbManager formDbManager;
    private EnvelopeDbManager envelopeDbManager;
    private String mUserId;
    private UserBean userBean;

    @Override
    public Observable<UserBean> loadData(Context context) {
        // Each call replaces all managers and the cached user, so calling it again rebinds the
        // model to whichever account ShareConfigure holds at that time.
        shareConfigure = new ShareConfigure(context);
        userDbManager = new UserDbManager(context);
        formDbManager = new FormDbManager(context);
        envelopeDbManager = new EnvelopeDbManager(context);
        userAccount = shareConfigure.getAccount();
        workSpace = new WorkSpace(context);
        // The workspace is set up from the account's stored directory before any junk-info method
        // can use it.
        workSpace.initWorkSpace(userDbManager.queryUserDirByAccount(userAccount));
        userBean = userDbManager.queryUserByPhone(userAccount);
        // Assumes a user row exists for the stored account. If queryUserByPhone returns null, this
        // line throws before any Observable is created.
        mUserId = userBean.getUserId();
        // The database work above has already run on the caller's thread. compose only schedules
        // delivery of the already-loaded bean.
        return Observable.just(userBean).compose(RxSchedulers.io_main());
    }

    @Override
    public int loadEnvelopeFormSize(String envelopeId) {
        return envelopeDbManager.queryEnvelopeFormSize(envelopeId);
    }

    @Override
    public List<FormBean> loadEnvelopeForm(String docId) {
        List<FormBean> formList = formDbManager.queryFormByFormDocId(docId);
        return formList;
    }

    @Override
    public Observable<byte[]> sign(PdfSignInfo pdfSignInfo) {
        // The user id comes from loadData.
        return ApiImpl.getInstance().sign(mUserId, "123", pdfSignInfo).compose(RxSchedulers.io_main());
    }

    @Override
    public Observable<EnvelopeFillOutResultEntity> fillOut(String envelopeRecipientId, String envelopeId, FormSignInfo formSignInfo) {
        return ApiImpl.getInstance().getFillOutResultByEnvelopes(mUserId,envelopeRecipientId,envelopeId,formSignInfo)
                .compose(RxSchedulers.io_main());

    }

    @Override
    public Observable<EnvelopeConfirmEntity> confirm(String envelopeRecipientId, String envelopeId) {
        // Local form deletion happens inside map, so it runs only when the confirm call emits a
        // result, and only for a success (as the presenter counts it: not null, code not 1). An
        // error or a refused confirmation keeps the stored forms.
        return ApiImpl.getInstance().getConfirmResultByEnvelopes(mUserId,envelopeRecipientId,envelopeId)
                .map(envelopeConfirmEntity -> {
                    // once confirmed, the recipient's locally stored form fields are dropped
                    if(envelopeConfirmEntity != null && envelopeConfirmEntity.getResultCode() != 1
                            && formDbManager.queryFormByFormRecipientId(envelopeRecipientId)!=null){
                        // Queries a second time. The null check above used its own query result,
                        // which is not kept.
                        List<FormBean> srcFormBean = formDbManager.queryFormByFormRecipientId(envelopeRecipientId);
                        for(FormBean formBean:srcFormBean){
                            // Deletes one field at a time by form field id, so three stored fields
                            // lead to three deleteForm calls.
                            formDbManager.deleteForm(formBean.getformFieldId());
                        }
                    }
                    return envelopeConfirmEntity;
                }).compose(RxSchedulers.io_main());
    }

    @Override
    public Observable<EnvelopeRejectResultEntity> reject(String envelopId, String envelopeRecipientId, String envelopeReject) {
        return ApiImpl.getInstance().getRejectResultByEnvelope(mUserId,envelopId,envelopeRecipientId,envelopeReject)
                .compose(RxSchedulers.io_main());

    }

    @Override
    public Observable<EnvelopeRevokeResultEntity> revoke(String envelopeRecipientId, String envelopeRevoke) {
        return ApiImpl.getInstance().getRevokeResultByEnvelope(mUserId,envelopeRecipientId,envelopeRevoke)
                .compose(RxSchedulers.io_main());
    }

    @Override
    public void saveJunkInfo(TrashDBHelper.FileInfo junkFileSignInfo, TrashDBHelper.SealInfo junkSealInfo) {
        // The file and seal records are written as a pair, one after the other, with no link
        // between the two writes.
        workSpace.setFileInfo(junkFileSignInfo);
        workSpace.setSealInfo(junkSealInfo);
    }

    @Override
    public TrashDBHelper.FileInfo recoverFile(String envelopeId) {
        TrashDBHelper.FileInfo fileInfo = workSpace.getFileInfo(envelopeId);
        return fileInfo;
    }

    @Override
    public TrashDBHelper.SealInfo recoverSeal(String envelopeId) {
        TrashDBHelper.SealInfo sealInfo = workSpace.getSealInfo(envelopeId);
        return sealInfo;
    }

    @Override
    public void deleteJunkInfo(String type) {
        // The same key clears both the file record and the seal record, matching the pair that
        // saveJunkInfo writes.
        workSpace.deleteFileInfo(type);
        workSpace.deleteSealInfo(type);
    }

    @Override
    public void updateFormPath(int formFieldId, String formPath) {
        formDbManager.updataFormPath(formFieldId,formPath);
    }

    @Override
    public void updateFormSize(String envelopeId, int photoPath) {
        // The int named photoPath is the form size and is stored as the envelope's form count.
        envelopeDbManager.updateEnvelopeFormSize(envelopeId,photoPath);
    }

    @Override
    public String getSealPath(int formFieldId) {
        // Assumes a form row exists for formFieldId. A null row makes getformPath throw.
        String sealPath = formDbManager.queryFormByFormFieldId(formFieldId).getformPath();
        return sealPath;
    }

    @Override
    public boolean isSender(String envelopeSender) {
        // Returns false when the cached user has no id. envelopeSender must be non-null, because
        // equals is called on it.
        return (userBean.getUserId()!=null && envelopeSender.equals(userBean.getUserId()));
    }

}
