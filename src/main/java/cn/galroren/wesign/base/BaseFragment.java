package cn.galroren.wesign.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.galroren.wesign.util.TUtil;

import com.squareup.leakcanary.RefWatcher;

/**
 * Title: BaseFragment
 * <p>
 * Description: all fragments should extend this class directly
 */
public abstract class BaseFragment<T extends BasePresenter, E extends BaseModel> extends Fragment {
    public T mPresenter;
    public E mModel;
    public Context mContext;
    public View viewRoot;
    public BaseInterface baseInterface;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!(getActivity() instanceof BaseInterface))
            throw new ClassCastException("Hosting Activity must implement BackHandledInterface");
        else {
            this.baseInterface = (BaseInterface) getActivity();
        }
        mContext = getActivity();
        mPresenter = TUtil.getT(this, 0);
        mModel = TUtil.getT(this, 1);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewRoot = inflater.inflate(getLayoutId(), container, false);
        return viewRoot;
    }

    //如果把初始化放在 onCreateView里 则有可能拿不到子控件对象
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();

        if (this instanceof BaseView) {
            mPresenter.setVM(mContext, this, mModel);
        }

        loadData();
    }

    @Override
    public void onStart() {
        super.onStart();
        baseInterface.setSelectedFragment(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        RefWatcher refWatcher = BaseApplication.getRefWatcher(BaseApplication.getContext());
        refWatcher.watch(this);
    }

    public abstract int getLayoutId();

    public abstract void initView();

    /**
     * Set up user info or other initialization tasks in this method.<br/>
     * Attention: only called after this fragment's activity was created.
     */
    public abstract void loadData();

    /**
     * Be called when use click back in device.
     */
    public abstract void onBackPressed();

    /**
     * Hosting activities should implement this interface, so fragments are able to
     * pass values to the hosting activity.
     */
    public interface BaseInterface {
        /**
         * Set selected Fragments to parent.<p/><br/>
         * Main use are, tell hosting activity that this fragment can handle the <code>onBackPressed()</code>.
         */
        void setSelectedFragment(BaseFragment selectedFragment);
    }
    //////////////////////////////////运行时权限处理//////////////////////////////////////

    /**
     * 判断是否拥有 permissions中的权限
     * @param permissions  需要判断权限的数组，只要有一个没有的话直接返回false;
     * @return 是否拥有此权限
     */
    public boolean hasPermission(String ...permissions){
        boolean isHasPermission = true;
        for(String ps:permissions){
            int isPermission = ContextCompat.checkSelfPermission(getContext(),ps);
            if(isPermission != PackageManager.PERMISSION_GRANTED){
                isHasPermission = false;
                return isHasPermission;
            }
        }

        return isHasPermission;
    }

    /**
     * 请求permissions中的权限
     * @param permissions 需要请求的权限
     * @param permissionId 请求码
     */
    public void requestPermission(int permissionId, String ...permissions){

        requestPermissions(permissions, permissionId);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case 1:
                doSDCardPermission();
                break;
            case 3:
                doCamera();
                break;
        }

    }

    /**
     * SDcard读写权限请求结果的回调
     */
    public void doSDCardPermission(){

    }
    /**
     * camera权限请求结果的回调
     */
    public void doCamera(){

    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        //Fragment中嵌入Fragment 用父Fragment来启动activity，否则不能获取到结果
        Fragment parent = getParentFragment();
        if(parent != null){
            parent.startActivityForResult(intent,requestCode);
        }else {
            super.startActivityForResult(intent, requestCode);
        }
    }
}
