/*
 * Declares the model-view-presenter contract for the local file screen. The presenter holds one
 * loading step for account information and two request steps for a file list and for a single
 * file. The model answers the account and request calls with Observables and the download call
 * with a callback. The view receives the folder and new-account flag, download results and error
 * text.
 */
package cn.galroren.wesign.fragment.local;

import android.content.Context;
import android.util.Pair;

import cn.galroren.restful.bean.response.ReturnDefiniteFileEntity;
import cn.galroren.restful.bean.response.ReturnFilesListEntity;
import cn.galroren.wesign.base.BaseModel;
import cn.galroren.wesign.base.BasePresenter;
import cn.galroren.wesign.base.BaseView;

import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.ProgressListener;

import rx.Observable;

public interface LocalFileContract {

    /**
     * Subclasses get mModel and mView from BasePresenter, and the empty onStart means no work
     * begins until a subclass method is called.
     */
    abstract class Presenter extends BasePresenter<Model, View> {
        @Override
        public void onStart() {
        }

        public abstract void loadData();

        /**
         * bytes, useKeyName and contType are passed to the model unchanged.
         */
        public abstract void getFilesList(byte[] bytes, String useKeyName, String contType);

        public abstract void getDefiniteFile(String useKeyName, String docId);
    }

    interface Model extends BaseModel {
        /** The account's workspace folder (its userDir) and whether the account is new. */
        Observable<Pair<String, Boolean>> loadData(Context context);

        Observable<ReturnFilesListEntity> getFilesList(byte[] bytes, String useKeyName, String contType);

        Observable<ReturnDefiniteFileEntity> getDefiniteFile(String useKeyName, String docId);

        /**
         * The download result is delivered through the HttpCallback, not through an Observable.
         */
        void download(String filePath, String realUrl, ProgressListener progressListener, HttpCallback callback);
    }

    interface View extends BaseView {

        void setInfo(String dir, Boolean isNewAccount);

        void downloadSuccess(String localPath, String fileName);

        void downloadFail();

        void showError(String msg);
    }
}
