/*
 * Base presenter holding the context, view and model given by setVM, plus an RxManager whose
 * subscriptions onDestroy clears.
 */
package cn.galroren.wesign.base;

import android.content.Context;

public abstract class BasePresenter<E extends BaseModel, T> {
    public Context context;
    public T mView;
    public E mModel;
    public RxManager mRxManager = new RxManager();

    public void setVM(Context context, T v, E m) {
        this.context = context;
        this.mView = v;
        this.mModel = m;
        // onStart runs after all three fields are set, so it can use them.
        this.onStart();
    }

    public abstract void onStart();

    /**
     * 清除所有订阅
     */
    public void onDestroy() {
        mRxManager.clear();

    }
}
