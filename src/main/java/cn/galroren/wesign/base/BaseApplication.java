package cn.galroren.wesign.base;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

/**
 * The app's Application (the manifest's android:name): keeps the app context for the classes
 * that have none, installs LeakCanary, whose watcher the fragments report to, and starts the
 * push SDK with the app's push service.
 */
public class BaseApplication extends Application {

    /**
     * The app's GTIntentService. It is a screen-area class, named here so that the app base
     * builds before it does.
     */
    static final String PUSH_SERVICE = "cn.galroren.wesign.service.PushIntentService";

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
        try {
            PushManager.getInstance().registerPushIntentService(this,
                    Class.forName(PUSH_SERVICE).asSubclass(GTIntentService.class));
        } catch (ClassNotFoundException e) {
            Log.w("BaseApplication", "no push service in this build: " + PUSH_SERVICE);
        }
    }

    public static Context getContext() {
        return context;
    }

    public static RefWatcher getRefWatcher(Context context) {
        return ((BaseApplication) context.getApplicationContext()).refWatcher;
    }
}
