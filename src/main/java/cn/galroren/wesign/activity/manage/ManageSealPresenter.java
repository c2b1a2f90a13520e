/*
 * Connects mModel to mView for seal management: each user action calls the model, then pushes the
 * changed lists, selections, default index and counts into the view's adapters and refreshes them.
 * Cloud sync runs as a chain: downloadSealFile gets the seal ids still missing locally,
 * downloadSealLoc asks for each one's location, download fetches the file, and a successful
 * download refreshes the model and notifies the view. A successful upload starts the same sync,
 * and each subscription is added to mRxManager.
 */
package cn.galroren.wesign.activity.manage;

import cn.galroren.restful.bean.response.SealListEntity;
import cn.galroren.restful.constant.UrlPath;
import cn.galroren.wesign.util.NetworkUtil;

import com.kymjs.rxvolley.client.HttpCallback;

import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.functions.Action1;

public class ManageSealPresenter extends ManageSealContract.Presenter {

    public void loadData() {
        mModel.loadData(context);
    }

    @Override
    public void setAdapterInfo(int flag) {
        mView.setAdapterList(flag, mModel.getList(flag));
        mView.setAdapterPosNum(flag, mModel.getPosNum(flag));
        mView.setAdapterDefaultPos(flag, mModel.getDefaultPos(flag));
        mView.setAdapterIsDefaultPos(flag, mModel.getDefaultPos(flag));
        mView.setAdapterSelectCount(flag, mModel.getSelectCount(flag));
    }

    @Override
    public void onItemClick(int flag, int position) {
        mModel.onItemClick(flag, position);
        mView.setAdapterPosNum(flag, mModel.getPosNum(flag));
        mView.setAdapterSelectCount(flag, mModel.getSelectCount(flag));
        mView.refreshAdapter(flag);
    }

    @Override
    public void onItemLongClick(int flag, int newDefaultpos, int newPathPos) {
        mModel.onItemLongClick(flag, newDefaultpos, newPathPos);
        mView.refreshAdapter(0);
        mView.refreshAdapter(1);
    }

    @Override
    public void imgDelete() {
        mModel.imgDelete();

        setAdapterInfo(0);
        setAdapterInfo(1);
        mView.refreshAdapter(0);
        mView.refreshAdapter(1);
    }

    @Override
    public void imgAdd(String picturePath, String fileName) {
        mModel.imgAdd(picturePath, fileName);
        setAdapterInfo(0);
        mView.refreshAdapter(0);
    }

    @Override
    public void deleteCloudSeal(String sealId) {
        mRxManager.add(mModel.deleteCloudSeal(sealId).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                mView.showError("印章删除失败");
            }

            @Override
            public void onNext(Object o) {

            }
        }));
    }

    @Override
    public void uploadSeal(int requestCode, int resultCode, String picPath, int sealFrom) {

        NetworkUtil.showNetworkError(context, mView);
        mRxManager.add(mModel.uploadSeal(requestCode, resultCode, picPath, sealFrom)
                        .subscribe(new Action1<SealListEntity>() {
                            @Override
                            public void call(SealListEntity response) {
                                // A null response takes the success path and starts a full sync
                                // before list 1 is refreshed.
                                if( response != null && response.getResultCode() != 0 ){
                                    mView.showError(response.getResultDesc());
                                }else{
                                    downloadSealFile();
                                    mView.refreshAdapter(1);
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                mView.showError("印章上传失败");
                            }
                        })
        );

    }

    @Override
    public void downloadSealLoc(final String url, final String time) {
        mRxManager.add(mModel.downloadSealLoc(url)
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String location) {
                        if (mModel.isExist(time)) {
                            // TODO 测试
                            System.out.println("文件已存在无须再次下载！");
                        } else {
                            // TODO 测试
                            System.out.println("准备下载文件……");
                            // A null location, as returned for a non-zero result code, skips the
                            // download without telling the view.
                            if (location != null) {
                                // The location returned by the server is relative to
                                // UrlPath.Base_URL.
                                String st = UrlPath.Base_URL + location;
                                download(st, time);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mView.downloadSealFailure();
                    }
                }));
    }

    @Override
    public void download(String url, String time) {
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(Map<String, String> headers, byte[] t) {
                mModel.pullToRefresh();
                mView.downloadSealSuccess();
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                mView.downloadSealFailure();
            }
        };

        mModel.downloadSeal(url, time, callback);
    }

    @Override
    public void downloadSealFile() {

        NetworkUtil.showNetworkError(context, mView);

        mRxManager.add(mModel.downloadSealId(context)
                .doOnNext(new Action1<List<String[]>>() {
                    @Override
                    public void call(List<String[]> strings) {
                        // An empty result, meaning nothing new or a non-zero server result, is
                        // turned into an error so onError below refreshes the lists and reports a
                        // failure to the view.
                        if (strings.isEmpty()) {
                            throw new RuntimeException();
                        }
                    }
                }).subscribe(new Subscriber<List<String[]>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The lists are reread because downloadSealId may already have deleted
                        // cloud files.
                        mModel.pullToRefresh();
                        mView.downloadSealFailure();
                        if (!NetworkUtil.isNetworkConnected(context)) {
                            mView.downloadSealFailure();
                            if (isUnsubscribed()) {
                                unsubscribe();
                            }
                        }
                    }

                    @Override
                    public void onNext(List<String[]> strings) {
                        for (int i = 0; i < strings.size(); i++) {
                            // TODO 测试
                            System.out.println("  " + strings.get(i)[0] + "and" + strings.get(i)[1]);
                            // The seal id is passed as both arguments, so each file is saved as
                            // "<sealId>.png", which is the name downloadSealId checks for; the
                            // time string is not used.
                            downloadSealLoc(strings.get(i)[0], strings.get(i)[0]);
                        }
                    }
                }));

    }

}
