// Stand-in for the Alibaba (Aliyun) user-feedback SDK, which no registry serves. It opens no
// feedback page; the call is only logged so that the app's code runs.
package com.alibaba.sdk.android.feedback.impl;

import android.util.Log;

public class FeedbackAPI {

    public static void openFeedbackActivity() {
        Log.i("FeedbackAPI", "feedback page requested (stand-in: no feedback service)");
    }
}
