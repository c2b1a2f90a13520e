// Stand-in for RxVolley's (com.kymjs.rxvolley, not served by any registry) retry policy: how long
// to wait for an answer and how often to try again after a network error.
package com.kymjs.rxvolley.http;

public interface RetryPolicy {
    int getCurrentTimeout();

    int getMaxRetries();
}
