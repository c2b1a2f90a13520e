/*
 * Supplies a reusable transformer that subscribes on the IO scheduler and delivers results on the
 * Android main thread.
 */
package cn.galroren.wesign.base;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RxSchedulers {

    public static <T> Observable.Transformer<T, T> io_main(){//compose简化线程
        return tObservable -> tObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

}
