package com.renlelio.www.mobileshieldsdk.util;

import android.util.Log;

/**
 * Logging of the SDK's screens and view service.
 */
public class LogHelper {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
