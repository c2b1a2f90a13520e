package com.allen.gesture_lockpsd_demo.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The activities of the gesture screens that are still open.
 */
public class ActivityCollector {
    private static final List<Activity> activities = new ArrayList<>();

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }
}
