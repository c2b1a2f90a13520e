/*
 * Declares the model, view and presenter roles for the cloud file search screen. The model covers
 * the envelope, document, form, cache and download work: network queries return Observables, while
 * cache and recipient lookups return plain Strings. FileSearchActivity implements the view and
 * chains each callback into the next presenter call.
 */
package cn.galroren.wesign.activity.search.cloud;

import android.content.Context;

import cn.galroren.restful.bean.response.EnvelopeFilesEntity;
import cn.galroren.restful.bean.response.EnvelopeFormsEntity;
import cn.galroren.restful.bean.response.EnvelopeListEntity;
import cn.galroren.wesign.adapter.SearchCloudFileAdapter;
import cn.galroren.wesign.base.BaseModel;
import cn.galroren.wesign.base.BasePresenter;
import cn.galroren.wesign.base.BaseView;

import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.ProgressListener;

import java.util.List;

import rx.Observable;

public interface FileSearchContract {
    interface Model extends BaseModel {
        void loadData(Context context, List<SearchCloudFileAdapter.SearchFileItemData> dataList);

        // 获取云端Envelope信息的方法
        Observable<Integer> getEnvelopeInfo(String envelopeId, int isSigned);

        Observable<EnvelopeFilesEntity> getFilesByEnvelopes(String envelopeId);

        String getmRecipientId(List<EnvelopeListEntity.ResultDataEntity.EnvelopesEntity.RecipientsEntity> recipientsList);

        Observable<EnvelopeFormsEntity> getFormsByEnvelopes(String envelopeId, String docId);

        void deleteCacheByEnvelopeId(String envelopeId, int isSignedByMe);

        String checkCache(String envelopeId, String fileName);

        /**
         * Takes both a progress listener, which the activity uses to advance its progress bar, and
         * a completion callback.
         */
        void download(String envelopeId, String mFileName, String mFileUrl, ProgressListener listener, HttpCallback callback);

        String getEnvelopeFileDir();

    }

    interface View extends BaseView {
        /**
         * Each callback is named for the step it finishes; in the activity it starts the next
         * presenter call, from showEnvelopeStatus through getFormSuccess.
         */
        void showEnvelopeStatus(int status);

        void showDocList(List<EnvelopeFilesEntity.ResultDataEntity.DocumentsEntity> docList);

        /**
         * The activity reads the literal string "null" as a cache miss and any other value as the
         * path of the cached file.
         */
        void getCacheResult(String cachePath);

        void getRecipientId(String recipientId);

        void getFormSuccess();

        void downloadSuccess(String path);

        void downloadFail();
    }

    /**
     * 首先进行一个检查，检查本地是否已经有该文件缓存
     * 如果有，跳过下载过程，直接打开
     * 如果没有，下载文件
     */
    abstract class Presenter extends BasePresenter<Model, View> {
        /**
         * This screen needs no setup when the presenter starts.
         */
        @Override
        public void onStart() {
        }

        public abstract void loadData(List<SearchCloudFileAdapter.SearchFileItemData> dataList);


        // 获取云端Envelope信息的方法
        public abstract void getEnvelopeInfo(String envelopeId, int isSignedByMe);

        // 获取Envelope中的Files的方法
        public abstract void getFilesByEnvelopes(String envelopeId);

        // 获取签名人Id的方法
        public abstract void getRecipientId(List<EnvelopeListEntity.ResultDataEntity.EnvelopesEntity.RecipientsEntity> recipientsList);

        // 获取文档中表单的方法
        public abstract void getFormsByEnvelopes(String envelopeId, String docId);

        /**
         * The activity calls this once a document has been chosen, passing the file name the
         * document would later be downloaded under.
         */
        public abstract void checkCache(String envelopeId, String fileName);

    }

}
