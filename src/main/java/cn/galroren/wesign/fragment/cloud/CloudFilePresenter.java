/*
 * Presenter for a cloud file list. Each public method hands a request to mModel, subscribes to the
 * returned stream, and turns success or failure into calls on mView, with each subscription
 * registered in mRxManager. loadData imports items first and then pages the envelope list.
 * getEnvelopesList fetches a total count before any page and keeps the list view disabled until
 * one of its paths enables it again. Most network methods first call NetworkUtil.showNetworkError.
 * download prefixes the relative url with the base URL and reports the envelope file directory
 * when it succeeds.
 */
package cn.galroren.wesign.fragment.cloud;

import cn.galroren.restful.bean.response.EnvelopeFilesEntity;
import cn.galroren.restful.bean.response.EnvelopeFormsEntity;
import cn.galroren.restful.bean.response.EnvelopeListEntity;
import cn.galroren.restful.constant.UrlPath;
import cn.galroren.wesign.adapter.CloudFileAdapter;
import cn.galroren.wesign.util.NetworkUtil;

import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.ProgressListener;

import java.util.List;
import java.util.Map;

public class CloudFilePresenter extends CloudFileContract.Presenter {
    /**
     * Overwritten by each successful getFilesByEnvelopes and left as is on failure, so it can
     * still hold an earlier envelope's documents.
     */
    private List<EnvelopeFilesEntity.ResultDataEntity.DocumentsEntity> doc;
    @Override
    public void loadData(List<CloudFileAdapter.ImportFileItemData> importdataList, String type, int offset) {
        mRxManager.add(
                mModel.loadData(context,importdataList).subscribe(
                result -> {
                    // The list is reloaded only after the import succeeds; on failure only a
                    // message is shown and the list is not refreshed.
                    getEnvelopesList(type, offset);
                },
                e -> mView.showMsg("查询失败")
        ));
    }

    @Override
    public void getEnvelopeInfo(String envelopeId,int type) {
        NetworkUtil.showNetworkError(context,mView);
        mRxManager.add(mModel.getEnvelopeInfo(envelopeId,type).subscribe(
                status -> {
                    mView.showEnvelopeStatus(status);
                },
                e -> mView.showMsg("获取当前信息失败")
        ));
    }

    @Override
    public void getEnvelopesList(String type, final int offset) {
        NetworkUtil.showNetworkError(context,mView);
        // list is disabled while the count is being fetched
        mView.setListViewEnable(false);
        mRxManager.add(mModel.getEnvelopesListCount(
                type).subscribe(
                integer -> {
                    // A count of zero passes null to the view as the empty result and ends paging
                    // without requesting any page.
                    if (integer == 0) {
                        mView.getEnvelopListsSuccess(null);
                        //中断分页标志
                        mView.loadMoreFinish();
                        mView.setListViewEnable(true);
                    } else if (mView.getListViewCount() < integer) {
                        // A page is requested only while the view shows fewer rows than the server
                        // count; e.g. 20 rows shown against a count of 45 loads the page at
                        // offset.
                        mRxManager.add(mModel.getEnvelopesList(
                                type, offset).subscribe(
                                    fileListData -> {
                                if (fileListData != null) {
                                    mView.getEnvelopListsSuccess(fileListData);
                                    mView.loadMoreSuccess();
                                } else {
                                    mView.loadMoreError();
                                }
                                //中断分页标志
                                if (fileListData != null && fileListData.size() == integer) {
                                    // Paging ends only when the returned list's size equals the
                                    // total count, comparing the fetched list rather than the
                                    // view's rows; e.g. a page of 10 against a count of 45 leaves
                                    // paging open.
                                    mView.loadMoreFinish();
                                }
                                mView.setListViewEnable(true);
                            },
                                e -> {
                                    mView.showMsg("查询失败");
                                    mView.setListViewEnable(true);
                                }
                        ));
                    } else {
                        // The view already shows at least the counted rows, so no page is
                        // requested and paging ends here.
                        mView.loadMoreFinish();
                        mView.setListViewEnable(true);
                    }
                },
                e -> {
                    mView.showMsg("查询失败");
                    mView.setListViewEnable(true);
                }
        ));
    }

    @Override
    public void getFilesByEnvelopes(String envelopeId) {
        NetworkUtil.showNetworkError(context,mView);
        mRxManager.add(mModel.getFilesByEnvelopes(
                envelopeId).subscribe(
                envelopeFilesEntity -> {
                    // A resultCode of 0 marks success; a non-null entity with another code shows
                    // the server's resultDesc, while a null entity shows the generic message.
                    if(envelopeFilesEntity != null && envelopeFilesEntity.getResultCode()==0) {
                        doc = envelopeFilesEntity.getResultData().getDocuments();
                        mView.showDocList(doc);
                    } else {
                        mView.showMsg(envelopeFilesEntity != null ? envelopeFilesEntity.getResultDesc() : "当前信封无法获取文档！");
                    }
                },
                e -> mView.showMsg("当前信封无法获取文档！")
        ));
    }

    @Override
    public void getRecipientId(List<EnvelopeListEntity.ResultDataEntity.EnvelopesEntity.RecipientsEntity> recipientList) {
        // Runs synchronously: the model picks the id from the recipient list and the result goes
        // straight to the view.
        mView.getRecipientId(mModel.getRecipientId(recipientList));
    }

    @Override
    public void setRecipientId(String recipientId) {
        mModel.setRecipientId(recipientId);
    }

    @Override
    public void getFormsByEnvelopes(String envelopeId,String doucmentId) {
        NetworkUtil.showNetworkError(context,mView);
        mRxManager.add(mModel.getFormsByEnvelopes(
                envelopeId,doucmentId).subscribe(
                envelopeFormsEntity -> mView.getFormSuccess(),
                e -> mView.showMsg("获取签名域表单失败！")
        ));
    }

    @Override
    public void checkCache(String envelopeId,String docName) {
        NetworkUtil.showNetworkError(context,mView);
        // The cache check runs synchronously and goes ahead whatever the network warning above
        // showed.
        mView.getCacheResult(mModel.checkCache(envelopeId,docName));
    }

    public void download(String envelopeId,String docName,String url,ProgressListener listener) {
        NetworkUtil.showNetworkError(context,mView);
        // The caller passes a path relative to the server, so UrlPath.Base_URL is prepended before
        // the model downloads it.
        url = UrlPath.Base_URL + url;
        HttpCallback httpCallback = new HttpCallback() {

            @Override
            public void onSuccess(Map<String, String> headers, byte[] t) {
                // The view is given the model's envelope file directory, not the response bytes t.
                mView.downloadSuccess(mModel.getEnvelopeFileDir());
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                mView.downloadFail();

            }
        };
        // The model receives both the progress listener from the caller and the callback that
        // reports the outcome to the view.
        mModel.download(envelopeId,docName,url,listener,httpCallback);
    }



}
