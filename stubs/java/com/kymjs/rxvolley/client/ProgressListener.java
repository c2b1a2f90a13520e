// Stand-in for RxVolley's (com.kymjs.rxvolley, not served by any registry) ProgressListener: told
// on the main thread how many bytes of a download have arrived.
package com.kymjs.rxvolley.client;

public interface ProgressListener {
    void onProgress(long transferredBytes, long totalSize);
}
