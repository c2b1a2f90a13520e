package com.renlelio.www.mobileshieldsdk.util;

/**
 * String helpers of the SDK.
 */
public class Util {

    /**
     * Counts how often sub occurs in str, without overlaps; 0 for a null or empty argument.
     */
    public static int countStr(String str, String sub) {
        if (str == null || sub == null || sub.isEmpty()) {
            return 0;
        }
        int count = 0;
        for (int i = str.indexOf(sub); i >= 0; i = str.indexOf(sub, i + sub.length())) {
            count++;
        }
        return count;
    }
}
