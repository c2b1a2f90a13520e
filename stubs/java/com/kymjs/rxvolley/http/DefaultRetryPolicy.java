// Stand-in for RxVolley's (com.kymjs.rxvolley, not served by any registry) DefaultRetryPolicy:
// a timeout in milliseconds, a number of retries and a back-off multiplier for the timeout.
package com.kymjs.rxvolley.http;

public class DefaultRetryPolicy implements RetryPolicy {
    private final int timeoutMs;
    private final int maxRetries;
    private final float backoffMultiplier;

    public DefaultRetryPolicy(int timeoutMs, int maxRetries, float backoffMultiplier) {
        this.timeoutMs = timeoutMs;
        this.maxRetries = maxRetries;
        this.backoffMultiplier = backoffMultiplier;
    }

    @Override
    public int getCurrentTimeout() {
        return timeoutMs;
    }

    @Override
    public int getMaxRetries() {
        return maxRetries;
    }

    public float getBackoffMultiplier() {
        return backoffMultiplier;
    }
}
