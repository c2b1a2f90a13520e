// Stand-in for RxVolley's (com.kymjs.rxvolley, not served by any registry) HttpCallback: the
// answer of a request started with doTask, delivered on the main thread. onSuccess(headers, body)
// hands the body on as text to onSuccess(String); onFailure gets the HTTP status (-1 for a
// network error) and a message.
package com.kymjs.rxvolley.client;

import com.kymjs.rxvolley.http.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public abstract class HttpCallback {

    public void onSuccess(String t) {
    }

    public void onSuccess(Map<String, String> headers, byte[] t) {
        try {
            onSuccess(t == null ? null : new String(t, HttpHeaderParser.parseCharset(headers)));
        } catch (UnsupportedEncodingException e) {
            onFailure(-1, e.toString());
        }
    }

    public void onFailure(int errorNo, String strMsg) {
    }
}
