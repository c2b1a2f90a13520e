/*
 * Drives the local file screen by subscribing to the model and forwarding results to the view.
 * loadData passes the account folder and new-account flag to setInfo. getFilesList fetches a
 * document list and calls getDefiniteFile once per document. Each successful lookup builds a full
 * URL and calls download, which fetches the PDF into a new temp file and reports the path or a
 * failure to the view. Every subscription is added to mRxManager.
 */
package cn.galroren.wesign.fragment.local;

import cn.galroren.restful.bean.response.ReturnFilesListEntity;
import cn.galroren.restful.constant.UrlPath;
import cn.galroren.wesign.util.NetworkUtil;

import com.kymjs.rxvolley.client.HttpCallback;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

public class LocalFilePresenter extends LocalFileContract.Presenter {

    @Override
    public void loadData() {
        mRxManager.add(mModel.loadData(context).subscribe(info -> {
            mView.setInfo(info.first, info.second);
        }, e -> {
            mView.showMsg("查询失败");
        }));
    }

    @Override
    public void getFilesList(byte[] bytes, String useKeyName, String contType) {
        // The network check runs before the request but does not stop it, so the request is made
        // even when the network error is shown.
        NetworkUtil.showNetworkError(context, mView);

        mRxManager.add(mModel.getFilesList(bytes, useKeyName, contType).subscribe(returnFilesListEntity -> {
            if (returnFilesListEntity != null) {
                // Any non-zero result code counts as a failure, and the server's description is
                // shown.
                if (returnFilesListEntity.getResultCode() != 0) {
                    mView.showError(returnFilesListEntity.getResultDesc());
                } else {
                    List<ReturnFilesListEntity.DocumentsEntity> lists = returnFilesListEntity.getDocuments();
                    if (lists != null) {
                        for (ReturnFilesListEntity.DocumentsEntity doc : lists) {
                            String docId = doc.getDocId();
                            // Each document starts its own request and download. Three documents
                            // in the list, for example, give three subscriptions and three temp
                            // files.
                            getDefiniteFile(useKeyName, docId);
                        }
                    }
                }
            } else {
                mView.showError("网络异常，文档转换失败");
            }

        }, e -> {
            mView.showMsg("列表下载失败");
        }));
    }

    @Override
    public void getDefiniteFile(String useKeyName, String docId) {
        NetworkUtil.showNetworkError(context, mView);

        mRxManager.add(mModel.getDefiniteFile(useKeyName, docId).subscribe(returnDefiniteFileEntity -> {
            // The entity is used without a null check here, unlike in getFilesList.
            if ((returnDefiniteFileEntity.getResultCode()) != 0) {
                mView.showError(returnDefiniteFileEntity.getResultDesc());
            } else {
                // The location from the response is appended directly to Base_URL. No separator is
                // added.
                String realURL = UrlPath.Base_URL + returnDefiniteFileEntity.getResultData().getLocation();
                download(realURL, returnDefiniteFileEntity.getResultData().getName());
            }
        }, e -> {
            mView.showMsg("文件下载失败");
        }));
    }

    /**
     * 下载转换后的pdf文件
     *
     * @param realUrl  url
     * @param fileName 文件名
     */
    public void download(String realUrl, final String fileName) {

        NetworkUtil.showNetworkError(context, mView);

        try {
            // A new file with prefix convert and suffix .pdf is created in the default temp
            // directory for every call, so concurrent downloads never share a path.
            final File tempFile = File.createTempFile("convert", ".pdf");
            final String filePath = tempFile.getAbsolutePath();

            final HttpCallback callback = new HttpCallback() {
                @Override
                public void onSuccess(Map<String, String> headers, byte[] t) {
                    mView.downloadSuccess(filePath, fileName);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    // The temp file is deleted on failure, so only successful downloads leave a
                    // file behind.
                    tempFile.delete();
                    mView.downloadFail();
                }
            };
            mModel.download(filePath, realUrl, null, callback);
        } catch (IOException e) {
            e.printStackTrace();
            mView.downloadFail();
        }
    }
}
