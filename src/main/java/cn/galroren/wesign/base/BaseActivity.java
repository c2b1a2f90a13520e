/*
 * Abstract base for the app's activities: onCreate sets the layout from getLayoutId, builds a
 * presenter and a model through TUtil.getT, calls initView, wires the presenter when the subclass
 * implements BaseView, then calls loadData. Resume, pause and touch events are also reported to
 * the Bugtags and Umeng agents, and onDestroy lets the presenter clear its subscriptions. A
 * runtime-permission helper pairs requestPermission with onRequestPermissionsResult, which maps
 * request codes 1 to 5 onto overridable do* hooks that run only when every requested permission
 * was granted.
 */
package cn.galroren.wesign.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.MotionEvent;
import android.widget.Toast;

import cn.galroren.wesign.util.TUtil;

import com.bugtags.library.Bugtags;
import com.umeng.analytics.MobclickAgent;

/**
 * Title:BaseActivity
 * <p/>
 * Description:
 * all activities should extend this class directly
 */

public abstract class BaseActivity<T extends BasePresenter, E extends BaseModel> extends Activity {

    /**
     * Set to this activity in onCreate and handed to the presenter as its context.
     */
    public Context mContext;
    public T mPresenter;
    public E mModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is set first so that views exist when initView looks them up.
        setContentView(getLayoutId());
        mContext = this;

        //创建Presenter和Model
        mPresenter = TUtil.getT(this, 0);
        // Both results must be stored before setVM below passes them to the presenter.
        mModel = TUtil.getT(this, 1);

        //初始化界面
        initView();

        // Only a subclass implementing BaseView gets its presenter wired; setVM also runs the
        // presenter's onStart, so that happens after initView and before loadData.
        if (this instanceof BaseView) {
            mPresenter.setVM(mContext, this, mModel);
        }

        //访问数据的逻辑
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //Bugtags
        Bugtags.onResume(this);
        //umeng
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //Bugtags
        Bugtags.onPause(this);
        //umeng
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is checked for null before it clears its subscriptions.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        //Bugtags
        Bugtags.onDispatchTouchEvent(this, event);
        // The touch is reported first and then dispatched normally, so the reporting does not
        // change the return value.
        return super.dispatchTouchEvent(event);
    }

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void loadData();

    //////////////////////////////////运行时权限处理//////////////////////////////////////

    /**
     * 判断是否拥有 permissions中的权限
     * @param permissions  需要判断权限的数组，只要有一个没有的话直接返回false;
     * @return 是否拥有此权限
     */
    public boolean hasPermission(String ...permissions){
        // Returns false at the first permission not granted; with no arguments the loop never runs
        // and the result is true.
        boolean isHasPermission = true;
        for(String ps:permissions){
            // Starts at -1, the value of PERMISSION_DENIED, so a check that throws leaves the
            // permission counted as not granted.
            int isPermission  = -1;
            //检查权限时可能抛出运行时异常，此时按未授权处理
            try {
                isPermission = ActivityCompat.checkSelfPermission(this, ps);
            }catch (RuntimeException e){
                Toast.makeText(this,"请打开权限!",Toast.LENGTH_SHORT).show();
            }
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

        // The answer arrives in onRequestPermissionsResult with permissionId as its request code;
        // for example 3, once granted, leads to doCameraPermission.
        ActivityCompat.requestPermissions(this, permissions, permissionId);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The platform delivers empty results when the request is cancelled; handling then ends
        // with no toast and no hook.
        if (grantResults.length == 0) {
            return;
        }
        // One denial among several permissions is enough to show the toast and skip the hook.
        for(int result:grantResults){
            if(result == PackageManager.PERMISSION_DENIED){
                String permissionName = permissionDefine(requestCode);
                Toast.makeText(this,"没有"+permissionName+",请在设置->应用设置,中打开权限!",Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Codes outside 1 to 5 do nothing.
        switch (requestCode){
            case 1:
                doSDCardPermission();
                break;
            case 2:
                doCallPhone();
                break;
            case 3:
                doCameraPermission();
                break;
            case 4:
                doInitPushManager();
                break;
            case 5:
                doFeedBack();
                break;
        }

    }

    /**
     * SDcard读写权限授予后的回调
     */
    public void doSDCardPermission(){

    }
    /**
     * camera权限授予后的回调
     */
    public void doCameraPermission(){

    }
    /**
     * Names the permission for the denial toast; code 5 has no entry and falls to the generic
     * default, as does any unknown code.
     */
    private String permissionDefine(int requestCode){
        String permissionName;
        switch (requestCode){
            case 1:
                permissionName = "SdCard读写的权限";
                break;
            case 2:
                permissionName = "拨打电话的权限";
                break;
            case 3:
                permissionName = "拍照的权限";
                break;
            case 4:
                permissionName = "获取电话状态的权限";
                break;
            default:
                permissionName = "权限";
        }
        return permissionName;
    }
    /**
     * Hooks are empty by default, so a granted code whose hook is not overridden passes silently.
     */
    public void doCallPhone(){

    }

    public void doInitPushManager(){

    }

    public void doFeedBack(){

    }
}
