// Stand-in for RxVolley's (com.kymjs.rxvolley, not served by any registry) RequestConfig: what a
// request goes to and how. mMethod: 0 GET, 1 POST, 2 PUT, 3 DELETE. Answers are never cached here,
// so mCacheTime and mShouldCache are kept but change nothing.
package com.kymjs.rxvolley.client;

import com.kymjs.rxvolley.http.DefaultRetryPolicy;
import com.kymjs.rxvolley.http.RetryPolicy;

public class RequestConfig {
    public String mUrl;
    public int mMethod;
    public RetryPolicy mRetryPolicy = new DefaultRetryPolicy(5000, 1, 1.0F);
    public int mCacheTime;
    public String mEncoding = "UTF-8";
    public boolean mShouldCache;
}
