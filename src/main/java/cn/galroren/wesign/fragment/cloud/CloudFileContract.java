/*
 * Defines the cloud file screen as three roles. A Model fetches envelope lists, documents and form
 * fields and manages the local cache. A View receives results and failures. An abstract Presenter
 * is bound to both through BasePresenter's type parameters. Presenter methods mirror the Model
 * calls of the same names, and outcomes reach view callbacks such as getEnvelopListsSuccess or
 * downloadFail. Network-backed Model work returns rx Observables, while cache lookup, recipient id
 * handling and download use plain returns or callbacks.
 */
package cn.galroren.wesign.fragment.cloud;

import android.content.Context;

import cn.galroren.restful.bean.response.EnvelopeFilesEntity;
import cn.galroren.restful.bean.response.EnvelopeFormsEntity;
import cn.galroren.restful.bean.response.EnvelopeListEntity;
import cn.galroren.wesign.adapter.CloudFileAdapter;
import cn.galroren.wesign.base.BaseModel;
import cn.galroren.wesign.base.BasePresenter;
import cn.galroren.wesign.base.BaseView;

import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.ProgressListener;

import java.util.List;

import rx.Observable;

public interface CloudFileContract {
    /**
     * Implemented by CloudFileModel, where loadData has to run before any other method because it
     * sets the user id, workspace and database helpers the rest read.
     */
    interface Model extends BaseModel {

        /**
         * In CloudFileModel this returns the full file path last built by download, including the
         * document name, and null before any download call.
         */
        public String getEnvelopeFileDir();

        /**
         * Emits the number of envelopes the server reports for the given status filter.
         */
        public Observable<Integer> getEnvelopesListCount(final String envelopeStatus);

        /**
         * 载入数据
         *
         * @param context 上下文
         * @param importDataList   数据列表
         * @return String
         */
        public Observable<String> loadData(Context context, List<CloudFileAdapter.ImportFileItemData> importDataList);

        /**
         * Emits the envelope's current server status; type is the status the caller expects, and
         * in CloudFileModel a mismatch clears the local cache for that envelope.
         */
        public Observable<Integer> getEnvelopeInfo(String envelopeId, int type);

        /**
         * 获取信封列表
         *
         * @param envelopeStatus   信封状态
         * @param envelopeCount 信封数量
         * @return List<ImportFileItemData>
         */
        public Observable<List<CloudFileAdapter.ImportFileItemData>> getEnvelopesList(final String envelopeStatus, final int envelopeCount);

        /**
         * 获取信封内的文档列表
         *
         * @param envelopeId
         * @return EnvelopeFilesEntity
         */
        public Observable<EnvelopeFilesEntity> getFilesByEnvelopes(final String envelopeId);

        // 获取信封内用户手写签名域数据、印章签名域数据、用户文本输入域、日期签名域数据
        public Observable<EnvelopeFormsEntity> getFormsByEnvelopes(final String envelopeId, final String fieldType);

        // 检查是否有缓存
        public String checkCache(String envelopeId, String docName);

        // 若信封状态改变，删除缓存
        public void deleteCacheByEnvelopeId(String envelopeId, int envelopeStatus);

        // 设置收件人ID
        public void setRecipientId(String recipientId);

        // 获取收件人ID
        public String getRecipientId(List<EnvelopeListEntity.ResultDataEntity.EnvelopesEntity.RecipientsEntity> recipientsList);

        /**
         * Results arrive only through the listener and callback; CloudFileModel sends no request,
         * and so calls neither, when the target folder is missing or outside the user folder.
         */
        public void download(String envelopeId, String docName, String docId, ProgressListener progressListener, HttpCallback httpCallback);
    }

    interface View extends BaseView {

        public int getListViewCount();

        public void getEnvelopListsSuccess(List<CloudFileAdapter.ImportFileItemData> datas);

        public void getEnvelopListFail(String message);

        public void showEnvelopeStatus(int status);

        public void showDocList(List<EnvelopeFilesEntity.ResultDataEntity.DocumentsEntity> documentsList);

        public void getFormSuccess();

        public void loadMoreSuccess();

        public void loadMoreFinish();

        /**
         * Receives the cached file path, which CloudFileModel.checkCache gives as the text "null"
         * when nothing matches.
         */
        public void getCacheResult(String filePath);

        // 获取收件人ID
        public void getRecipientId(String recipientId);

        public void loadMoreError();

        public void setListViewEnable(Boolean isEnable);

        public void downloadSuccess(String message);

        public void downloadFail();
    }

    /**
     * Binds the Model and View types for BasePresenter; onStart does nothing here, so subclasses
     * only implement the data methods below.
     */
    abstract class Presenter extends BasePresenter<CloudFileContract.Model, CloudFileContract.View> {

        @Override
        public void onStart() {

        }

        /**
         * Unlike the Model's loadData, this takes no Context and adds a last type and a size.
         */
        public abstract void loadData(List<CloudFileAdapter.ImportFileItemData> data, String lastType, int size);

        public abstract void getEnvelopeInfo(String envelopeId, int type);

        public abstract void getEnvelopesList(String envelopeStatus, int envelopeCount);

        public abstract void getFilesByEnvelopes(String envelopeId);

        public abstract void getFormsByEnvelopes(String envelopeId, String fieldType);

        public abstract void checkCache(String envelopeId, String docName);

        public abstract void setRecipientId(String recipientId);

        public abstract void getRecipientId(List<EnvelopeListEntity.ResultDataEntity.EnvelopesEntity.RecipientsEntity> recipientsList);
    }

}
