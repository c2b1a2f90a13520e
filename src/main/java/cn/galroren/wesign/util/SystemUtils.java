/*
 * Tells whether any running process that the activity manager reports has exactly the given
 * package name as its process name.
 */
package cn.galroren.wesign.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class SystemUtils {

    /** Whether a process of the given package is running. */
    public static boolean isAppAlive(Context context, String packageName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing service and a null process list both lead to false.
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null
                : manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // The match is exact, so a process named with a suffix after the package name does
                // not count.
                if (packageName.equals(process.processName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
