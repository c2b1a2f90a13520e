// Stand-in for the Bugtags crash and bug-report SDK (com.bugtags.library), which no registry
// serves. It reports nothing: the activity hooks only let the app's code run.
package com.bugtags.library;

import android.app.Activity;
import android.view.MotionEvent;

public class Bugtags {

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onDispatchTouchEvent(Activity activity, MotionEvent event) {
    }
}
