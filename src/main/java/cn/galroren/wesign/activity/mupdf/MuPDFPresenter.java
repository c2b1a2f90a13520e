/*
 * Connects the signing screen's view with its model. Network operations (loading user info,
 * signing, filling out a form, confirming, rejecting and revoking) subscribe to model streams and
 * register each subscription with mRxManager. The outcome is reported back through view callbacks.
 * Local lookups and updates (trash records, form paths and sizes, seal paths, sender checks) are
 * forwarded to the model synchronously. All methods share the inherited mModel, mView, context and
 * mRxManager.
 */
package cn.galroren.wesign.activity.mupdf;

import cn.galroren.restful.bean.request.FormSignInfo;
import cn.galroren.restful.bean.request.PdfSignInfo;
import cn.galroren.wesign.db.TrashDBHelper;
import cn.galroren.wesign.util.NetworkUtil;

public class MuPDFPresenter extends MuPDFContract.Presenter{
    @Override
    public void loadData() {
        // The view receives the user's directory, a device-key flag and the default seal path, or
        // a failure message if the stream errors.
        mRxManager.add(mModel.loadData(context)
                .subscribe(user -> {
                    // the device key is only usable when the lock is enabled and a key exists
                    if (user.getUserDeviceLock() == 1 && user.getUserDeviceKey() != null){
                        mView.setInfo(user.getUserDir(), true, user.getUserDefaultSealPath());
                    }else {
                        mView.setInfo(user.getUserDir(), false, user.getUserDefaultSealPath());
                    }
                }, error -> {
                    mView.showMsg("加载信息失败！");
                }));
    }

    @Override
    public void loadEnvelopeForm(String docId) {
        // Loaded synchronously from the model and handed straight to the view, with no
        // subscription, unlike the network calls.
        mView.getEnvelopeForm(mModel.loadEnvelopeForm(docId));
    }

    @Override
    void loadEnvelopeFormSize(String envelopeId) {
        mView.getEnvelopeFormSize(mModel.loadEnvelopeFormSize(envelopeId));
    }

    @Override
    public void sign(final PdfSignInfo pdfSignInfo) {
        // The network check runs first, but the request below is issued whatever it finds, since
        // nothing here branches on it.
        NetworkUtil.showNetworkError(context, mView);
        mRxManager.add(mModel.sign(pdfSignInfo)
                .subscribe(info -> {
                    // A null result counts as a failed signature, not an error; only a thrown
                    // error reaches the message branch.
                    if (info != null){
                        mView.signSuccess(info);
                    }else{
                        mView.signFail();
                    }
                }, error -> {
                    mView.showMsg("签名失败！");
                }));
    }

    @Override
    public void fillOut(final String envelopeId, final String recipientId,final FormSignInfo formSignInfo) {
        NetworkUtil.showNetworkError(context, mView);
        mRxManager.add(mModel.fillOut(envelopeId, recipientId, formSignInfo)
                .subscribe(info -> {
                    // Success means a non-null result whose code is anything except 1, so code 0
                    // or 2 both call fillOutSuccess.
                    if (info != null && info.getResultCode()!= 1) {
                        mView.fillOutSuccess();
                    } else {
                        mView.fillOutFail();
                    }
                }, error -> {
                    mView.showMsg("保存云端文件失败！");
                }));
    }

    @Override
    public void confirm(final String recipientId, final String envelopeId) {
        NetworkUtil.showNetworkError(context, mView);
        mRxManager.add(mModel.confirm(recipientId, envelopeId)
                .subscribe(info -> {
                    // Same rule as fillOut: any result code other than 1 counts as confirmed.
                    if (info != null && info.getResultCode() != 1) {
                        mView.confirmSuccess();
                    } else {
                        mView.confirmFail();
                    }
                }, error -> {
                    mView.showMsg("云端文件签署失败！");
                }));
    }

    public void recoverJunkInfo(final String fileName) {
        // File and seal records are both looked up by the same file name, file first, then seal.
        mView.recoverFile(mModel.recoverFile(fileName));
        mView.recoverSeal(mModel.recoverSeal(fileName));
    }

    @Override
    public void saveJunkInfo(TrashDBHelper.FileInfo fileInfo, TrashDBHelper.SealInfo sealInfo) {
        // Both records are persisted through the model; deleteJunkInfo later removes them by file
        // name.
        mModel.saveJunkInfo(fileInfo, sealInfo);
    }

    @Override
    public void deleteJunkInfo(String fileName) {
        mModel.deleteJunkInfo(fileName);
    }

    @Override
    public void updateFormPath(int formFieldId, String formPath) {
        mModel.updateFormPath(formFieldId, formPath);
    }

    @Override
    public void updateFormSize(String envelopeId, int envelopeFormSize) {
        mModel.updateFormSize(envelopeId, envelopeFormSize);
    }

    @Override
    public void reject(String envelopeId, String recipientId, String envelopeReject) {
        NetworkUtil.showNetworkError(context, mView);
        mRxManager.add(mModel.reject(envelopeId, recipientId, envelopeReject)
                .subscribe(entity -> {
                    // Unlike fillOut and confirm, only result code 0 is success here. The 0 passed
                    // to rejectSuccess marks a rejection, while revoke passes 1 through the same
                    // callback.
                    if (entity != null && entity.getResultCode() == 0) {
                        mView.rejectSuccess(0);
                    } else {
                        // On a non-zero code the server's description is shown; the fixed message
                        // is used only when the entity is null.
                        mView.rejectFail(entity != null ? entity.getResultDesc() : "拒签失败！");
                    }
                }, error -> mView.rejectFail("拒签失败！")));
    }

    @Override
    public void revoke(String envelopeId, String envelopeRevoke) {
        NetworkUtil.showNetworkError(context, mView);
        mRxManager.add(mModel.revoke(envelopeId, envelopeRevoke)
                .subscribe(entity -> {
                    if (entity != null && entity.getResultCode() == 0) {
                        // Revocation reuses the reject callbacks, with 1 telling the view this was
                        // a revoke.
                        mView.rejectSuccess(1);
                    } else {
                        mView.rejectFail(entity != null ? entity.getResultDesc() : "撤销失败！");
                    }
                }, error -> mView.rejectFail("撤销失败！")));
    }

    @Override
    public String getSealPath(int sealId) {
        // Returned synchronously from the model, with the seal id passed through unchanged.
        return mModel.getSealPath(sealId);
    }

    @Override
    public boolean isSender(String senderId) {
        return mModel.isSender(senderId);
    }
}
