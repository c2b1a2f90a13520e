// Stand-in for the WeChat SDK's log helper (com.tencent.mm.sdk.platformtools.Log), which no
// registry serves; it hands on to android.util.Log.
package com.tencent.mm.sdk.platformtools;

public class Log {

    public static void v(String tag, String msg) {
        android.util.Log.v(tag, msg);
    }
}
