/*
 * Defines the model-view-presenter triple for seal management. The View receives adapter state
 * keyed by a flag, which the activity uses as 0 for local and 1 for cloud. Presenter is an
 * abstract base over Model and View with an empty onStart. Model mixes synchronous accessors for
 * lists, positions and selection with Rx Observables for uploading, listing, locating and deleting
 * cloud seals, plus a callback-based file download.
 */
package cn.galroren.wesign.activity.manage;

import android.content.Context;

import cn.galroren.restful.bean.response.SealDeleteEntity;
import cn.galroren.restful.bean.response.SealListEntity;
import cn.galroren.wesign.base.BaseModel;
import cn.galroren.wesign.base.BasePresenter;
import cn.galroren.wesign.base.BaseView;

import com.kymjs.rxvolley.client.HttpCallback;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public interface ManageSealContract {
    abstract class Presenter extends BasePresenter<Model, View> {
        /**
         * Empty, so subclasses need not override it.
         */
        @Override
        public void onStart() {

        }

        public abstract void onItemClick(int flag, int position);

        /**
         * The activity passes defaultPos and path as the same position, or both as -1 when the
         * default is cleared.
         */
        public abstract void onItemLongClick(int flag,int defaultPos, int path);

        public abstract void imgAdd(String picturePath, String fileName);

        public abstract void imgDelete();

        /**
         * The activity passes request codes 0, 1 or 2 and a sealFrom of 2 for handwritten or 1 for
         * photo seals.
         */
        public abstract void uploadSeal(int requestCode, int resultCode, String picturePath, int sealFrom);

        public abstract void setAdapterInfo(int flag);

        public abstract void downloadSealFile();

        public abstract void downloadSealLoc(String sealId, String token);

        public abstract void download(String sealId, String fileLoc);

        public abstract void deleteCloudSeal(String sealId);

    }

    interface Model extends BaseModel {

        void pullToRefresh();

        ArrayList<String> getList(int flag);

        ArrayList<Integer> getPosNum(int flag);

        int getDefaultPos(int flag);

        int getSelectCount(int flag);

        void imgAdd(String picturePath, String fileName);

        void imgDelete();

        void loadData(Context context);

        void onItemClick(int flag, int position);

        void onItemLongClick(int flag, int newDefault, int position);

        Observable<SealListEntity> uploadSeal(int requestCode, int resultCode, String picturePath, int sealFrom);

        Observable<List<String[]>> downloadSealId(Context context);

        Observable<String> downloadSealLoc(String sealId);

        /**
         * Reports completion through the HttpCallback rather than an Observable.
         */
        void downloadSeal(String sealId, String filePath, final HttpCallback callback);

        boolean isExist(String sealId);

        Observable<SealDeleteEntity> deleteCloudSeal(String sealId);
    }

    interface View extends BaseView {

        void setAdapterList(int flag, ArrayList<String> aList);

        void setCloudAdapterList(ArrayList<String> aList);

        void setAdapterPosNum(int flag, ArrayList<Integer> posNum);

        void setAdapterDefaultPos(int flag, int defaultPos);

        /**
         * The activity treats a defaultPos of -1 as no default.
         */
        void setAdapterIsDefaultPos(int flag,int defaultPos);

        void setAdapterSelectCount(int flag, int selectCount);

        void refreshAdapter(int flag);

        void downloadSealSuccess();

        void downloadSealFailure();

        void showError(String msg);
    }
}
