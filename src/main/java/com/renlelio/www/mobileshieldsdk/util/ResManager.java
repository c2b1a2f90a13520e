package com.renlelio.www.mobileshieldsdk.util;

import android.content.Context;
import android.text.TextUtils;

/**
 * Finds the SDK's images by name among the resources of the app that carries the SDK.
 */
public class ResManager {

    private static ResManager resManager;
    private String packageName;
    private String defType;

    public static synchronized ResManager getInstance() {
        if (resManager == null) {
            resManager = new ResManager();
        }
        return resManager;
    }

    /**
     * packageName and defType say where the images are; an empty one stands for the context's own
     * package and for "drawable".
     */
    public void init(Context context, String packageName, String defType) {
        this.packageName = TextUtils.isEmpty(packageName) ? context.getPackageName() : packageName;
        this.defType = TextUtils.isEmpty(defType) ? "drawable" : defType;
    }

    /** The id of the image called name, 0 when there is none. */
    public int getId(Context context, String name) {
        if (packageName == null) {
            init(context, "", "");
        }
        return context.getResources().getIdentifier(name, defType, packageName);
    }
}
