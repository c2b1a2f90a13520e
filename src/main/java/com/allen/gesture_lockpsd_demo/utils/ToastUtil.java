/*
 * Shows short or long toasts through one shared Toast object. The first call to any method builds
 * it from the given Context, and every later call reuses it by resetting its text and duration
 * before show(), so successive messages go through the same toast instead of creating new ones.
 */
package com.allen.gesture_lockpsd_demo.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    /**
     * Static and shared by all methods: only the Context passed on the first call is used to build
     * it, and later Context arguments are ignored.
     */
    static Toast mToast;

    /**
     * Behaves like showShort(Context, String); the duration is reset to short because an earlier
     * showLong may have left the shared toast set to long.
     */
    public static void showTest(Context context,String message){
        if (mToast == null) {
            mToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);//Context_context, CharSequence_text, int_duration
        } else {
            mToast.setText(message);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    /**
     * 短时间显示Toast
     *
     * @param context
     * @param message
     */
    public static void showShort(Context context, int message) {
        // Here message is a string resource ID, so the int overloads of makeText and setText are
        // chosen and resolve the text from resources.
        if (mToast == null) {
            mToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);//Context_context, int_resId, int_duration
        } else {
            mToast.setText(message);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    /**
     * 短时间显示Toast
     *
     * @param context
     * @param message
     */
    public static void showShort(Context context, String message) {
        if (mToast == null) {
            mToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);//Context_context, CharSequence_text, int_duration
        } else {
            mToast.setText(message);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    /**
     * 长时间显示Toast
     *
     * @param context
     * @param message
     */
    public static void showLong(Context context, String message) {
        if (mToast == null) {
            mToast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        } else {
            // Duration must be set again on reuse, or a toast last used by a short variant would
            // stay short.
            mToast.setDuration(Toast.LENGTH_LONG);
            mToast.setText(message);
        }
        mToast.show();
    }

    /**
     * 长时间显示Toast
     *
     * @param context
     * @param message
     */
    public static void showLong(Context context, int message) {
        if (mToast == null) {
            mToast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        } else {
            mToast.setDuration(Toast.LENGTH_LONG);
            mToast.setText(message);
        }
        mToast.show();
    }
}
