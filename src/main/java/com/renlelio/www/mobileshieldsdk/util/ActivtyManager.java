package com.renlelio.www.mobileshieldsdk.util;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's open screens, so that a screen can close the ones opened before it.
 */
public class ActivtyManager {

    private static ActivtyManager activtyManager;
    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    public static synchronized ActivtyManager getInstance() {
        if (activtyManager == null) {
            activtyManager = new ActivtyManager();
        }
        return activtyManager;
    }

    public void pushOneActivity(Activity activity) {
        activities.add(new WeakReference<>(activity));
    }

    /** Finishes every screen pushed so far and forgets them. */
    public void finishAllActivity() {
        for (WeakReference<Activity> ref : activities) {
            Activity activity = ref.get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
