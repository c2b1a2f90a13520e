// Stand-in for RxVolley's (com.kymjs.rxvolley, not served by any registry) answer to a request:
// the body's bytes and the reply headers (names case-insensitive).
package com.kymjs.rxvolley.rx;

import java.util.Map;

public class Result {
    public final byte[] data;
    public final Map<String, String> header;

    public Result(Map<String, String> header, byte[] data) {
        this.header = header;
        this.data = data;
    }
}
