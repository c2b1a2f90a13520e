// Stand-in for RxVolley's (com.kymjs.rxvolley, not served by any registry) HttpParams: the JSON
// text a request sends as its body.
package com.kymjs.rxvolley.client;

public class HttpParams {
    private String jsonParams;

    public void putJsonParams(String json) {
        jsonParams = json;
    }

    public String getJsonParams() {
        return jsonParams;
    }
}
