package com.renlelio.www.mobileshieldsdk.util;

import android.view.View;

/**
 * Ids for the views the SDK's screens build in code.
 */
public class IDGenerateUtils {

    public static int generateViewId() {
        return View.generateViewId();
    }
}
