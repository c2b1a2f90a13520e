/*
 * Defines the MVP contract for the PDF signing screen. Model does the data work: it loads the
 * user, reads and updates stored form fields and envelope form sizes, keeps "junk" file and seal
 * records, and calls the remote sign, confirm, reject, revoke and fill-out services. Presenter
 * exposes matching no-result operations and reports outcomes through View callbacks.
 */
package cn.galroren.wesign.activity.mupdf;

import android.content.Context;

import cn.galroren.restful.bean.request.FormSignInfo;
import cn.galroren.restful.bean.request.PdfSignInfo;
import cn.galroren.restful.bean.response.EnvelopeConfirmEntity;
import cn.galroren.restful.bean.response.EnvelopeFillOutResultEntity;
import cn.galroren.restful.bean.response.EnvelopeRejectResultEntity;
import cn.galroren.restful.bean.response.EnvelopeRevokeResultEntity;
import cn.galroren.wesign.base.BaseModel;
import cn.galroren.wesign.base.BasePresenter;
import cn.galroren.wesign.base.BaseView;
import cn.galroren.wesign.bean.UserBean;
import cn.galroren.wesign.db.TrashDBHelper;

import com.ralmelin.pdflibrary.bean.FormBean;

import java.util.List;

import rx.Observable;

public interface MuPDFContract {
    /**
     * Remote calls return Observables, while database reads such as form size, form list, seal
     * path and sender check return plain values synchronously.
     */
    interface Model extends BaseModel {
        Observable<UserBean> loadData(Context context);

        int loadEnvelopeFormSize(String envelopeId);

        List<FormBean> loadEnvelopeForm(String envelopeDocId);

        /**
         * Emits the signed document as raw bytes, which View.signSuccess receives.
         */
        Observable<byte[]> sign(PdfSignInfo pdfSignInfo);

        Observable<EnvelopeRevokeResultEntity> revoke(String envelopeRecipientId, String envelopeRevoke);

        Observable<EnvelopeConfirmEntity> confirm(String envelopeRecipientId, String envelopeId);

        Observable<EnvelopeRejectResultEntity> reject(String envelopId,String envelopeRecipientId, String envelopeReject);

        Observable<EnvelopeFillOutResultEntity> fillOut(String envelopeRecipientId, String envelopeId, FormSignInfo formSignInfo);

        /**
         * Stores a file record and a seal record as a pair; recoverFile and recoverSeal read them
         * back one at a time by a string key, and deleteJunkInfo removes both under one key.
         */
        void saveJunkInfo(TrashDBHelper.FileInfo junkFileSignInfo, TrashDBHelper.SealInfo junkSealInfo);

        TrashDBHelper.FileInfo recoverFile(String type);

        TrashDBHelper.SealInfo recoverSeal(String type);

        void deleteJunkInfo(String envelopeId);

        void updateFormPath(int formFieldId, String formPath);

        void updateFormSize(String envelopeId, int size);

        String getSealPath(int formFieldId);

        boolean isSender(String envelopeSender);

    }

    /**
     * Each success has a matching failure callback. reject is the only pair that carries data both
     * ways: an int result on success and a String on failure.
     */
    interface View extends BaseView {
        void signSuccess(byte[] result);

        void signFail();

        void confirmSuccess();

        void confirmFail();

        /**
         * Takes an int, unlike the other success callbacks, which take no result.
         */
        void rejectSuccess(int result);

        void rejectFail(String result);

        void fillOutSuccess();

        void fillOutFail();

        void recoverFile(TrashDBHelper.FileInfo fileSignInfo);

        void recoverSeal(TrashDBHelper.SealInfo sealSignInfo);

        void getEnvelopeForm(List<FormBean> formBeanList);

        /**
         * Delivers the user's digest string, whether the user sent the envelope, and the recipient
         * id in one call.
         */
        void setInfo(String sha1, boolean isSender, String recipientId);

        void getEnvelopeFormSize(int size);
    }

    /**
     * Binds the Model and View types to BasePresenter, so an implementation works with this
     * contract's Model and reports through this contract's View.
     */
    abstract class Presenter extends BasePresenter<Model, View> {

        /**
         * Empty on purpose: no work starts on onStart, so the screen must call loadData itself.
         */
        @Override
        public void onStart() {

        }

        /**
         * Takes no Context, unlike Model.loadData.
         */
        abstract void loadData();

        abstract void loadEnvelopeFormSize(String envelopeId);

        abstract void loadEnvelopeForm(String envelopeId);

        abstract void sign(PdfSignInfo pdfSignInfo);

        abstract void revoke(String envelopeRecipientId, String envelopeRevoke);

        abstract void confirm(String envelopeRecipientId, String envelopeId);

        abstract void reject(String envelopId,String envelopeRecipientId, String envelopeReject);

        abstract void fillOut(String envelopeRecipientId, String envelopeId, FormSignInfo formSignInfo);

        abstract void saveJunkInfo(TrashDBHelper.FileInfo junkFileSignInfo, TrashDBHelper.SealInfo junkSealInfo);

        abstract void deleteJunkInfo(String envelopeId);

        abstract void updateFormPath(int formFieldId, String formPath);

        abstract void updateFormSize(String envelopeId, int size);

        /**
         * Returns its result directly rather than through View, like isSender below.
         */
        abstract String getSealPath(int formFieldId);

        abstract boolean isSender(String envelopeSender);
    }
}
