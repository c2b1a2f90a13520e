/*
 * Connects the search view to FileSearchModel. Each request method forwards to the model,
 * subscribes on the result and reports data or a fixed error message back to mView. Network
 * subscriptions are added to mRxManager. loadData must be called first because the model's state
 * comes from it.
 */
package cn.galroren.wesign.activity.search.cloud;

import cn.galroren.restful.bean.response.EnvelopeFilesEntity;
import cn.galroren.restful.bean.response.EnvelopeListEntity;
import cn.galroren.restful.constant.UrlPath;
import cn.galroren.wesign.adapter.SearchCloudFileAdapter;
import cn.galroren.wesign.util.NetworkUtil;

import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.ProgressListener;

import java.util.List;
import java.util.Map;

public class FileSearchPresenter extends FileSearchContract.Presenter {

    /**
     * Holds the documents from the last successful file fetch.
     */
    private List<EnvelopeFilesEntity.ResultDataEntity.DocumentsEntity> doc;


    @Override
    public void loadData(List<SearchCloudFileAdapter.SearchFileItemData> dataList) {
        mModel.loadData(context, dataList);

    }


    @Override
    public void getEnvelopeInfo(String envelopeId, int type) {
        // Shows a network error when needed, but the request below is still sent either way.
        NetworkUtil.showNetworkError(context, mView);
        mRxManager.add(mModel.getEnvelopeInfo(envelopeId, type)
                .subscribe(status -> {
                            mView.showEnvelopeStatus(status);
                        },
                e -> mView.showMsg("获取当前信息失败")));

    }


    @Override
    public void getFilesByEnvelopes(String envelopeId) {
        NetworkUtil.showNetworkError(context, mView);
        mRxManager.add(mModel.getFilesByEnvelopes(envelopeId)
                .subscribe(envelopeFilesEntity -> {
                    // A result code of 0 means success; any other code shows the server's
                    // description.
                    if (envelopeFilesEntity != null &&
                            envelopeFilesEntity.getResultCode() == 0) {
                        doc = envelopeFilesEntity.getResultData().getDocuments();
                        mView.showDocList(doc);
                    } else {
                        mView.showMsg(envelopeFilesEntity.getResultDesc());
                    }
                }, e -> mView.showMsg("获取文档失败！")));

    }

    @Override
    public void getRecipientId(List<EnvelopeListEntity.ResultDataEntity.EnvelopesEntity.RecipientsEntity> recipients) {
        // Runs synchronously: the model only searches the given recipients, with no network call.
        mView.getRecipientId(mModel.getmRecipientId(recipients));
    }


    @Override
    public void getFormsByEnvelopes(String envelopeId, String docId) {
        NetworkUtil.showNetworkError(context, mView);
        mRxManager.add(mModel.getFormsByEnvelopes(envelopeId, docId)
                .subscribe(envelopeFormsEntity -> {
                    // The view gets no data, because the model has already saved the forms to the
                    // database.
                    mView.getFormSuccess();
                }, throwable -> {
                    mView.showMsg("获取签名域表单失败！");
                }));
    }

    @Override
    public void checkCache(String envelopeId, String title) {
        // The result may be the string "null" when no cache file matches.
        mView.getCacheResult(mModel.checkCache(envelopeId, title));
    }

    public   void download(String envelopeId, String docName, String url, ProgressListener progressListener) {
        NetworkUtil.showNetworkError(context, mView);
        // url is relative and is appended to the base URL.
        String requestUrl = UrlPath.Base_URL + url;
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onSuccess(Map<String, String> headers, byte[] t) {
                // Reads the model's path when the callback fires, so a later download call would
                // change which path is reported.
                mView.downloadSuccess(mModel.getEnvelopeFileDir());
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                mView.downloadFail();
            }
        };
        mModel.download(envelopeId, docName, requestUrl, progressListener, httpCallback);

    }
}
