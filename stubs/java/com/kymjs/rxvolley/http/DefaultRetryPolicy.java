// Stand-in for RxVolley's (com.kymjs.rxvolley, not served by any registry) DefaultRetryPolicy:
// a timeout in milliseconds and a number of retries (the back-off multiplier is not used).
package com.kymjs.rxvolley.http;

public class DefaultRetryPolicy implements RetryPolicy {
    private final int timeoutMs;
    private final int maxRetries;

    public DefaultRetryPolicy(int timeoutMs, int maxRetries, float backoffMultiplier) {
        this.timeoutMs = timeoutMs;
        this.maxRetries = maxRetries;
    }

    @Override
    public int getCurrentTimeout() {
        return timeoutMs;
    }

    @Override
    public int getMaxRetries() {
        return maxRetries;
    }
}
