package cn.galroren.wesign.base;

import android.app.Application;
import android.content.Context;

import com.igexin.sdk.PushManager;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

import cn.galroren.wesign.service.PushIntentService;

/**
 * The app's Application (the manifest's android:name): keeps the app context for the classes
 * that have none, installs LeakCanary, whose watcher the fragments report to, and starts the
 * push SDK with the app's push service.
 */
public class BaseApplication extends Application {

    private static Context context;

    private RefWatcher refWatcher;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        if (LeakCanary.isInAnalyzerProcess(this)) {
            // LeakCanary's own process analyses heap dumps and runs nothing of the app
            return;
        }
        refWatcher = LeakCanary.install(this);

        PushManager.getInstance().initialize(this);
        PushManager.getInstance().registerPushIntentService(this, PushIntentService.class);
    }

    public static Context getContext() {
        return context;
    }

    public static RefWatcher getRefWatcher(Context context) {
        return ((BaseApplication) context.getApplicationContext()).refWatcher;
    }
}
