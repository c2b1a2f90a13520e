// Stand-in for RxVolley's (com.kymjs.rxvolley, not served by any registry) Request: one HTTP call
// described by a RequestConfig (url, method, timeout), with an optional body and the callback
// that gets the answer. Subclasses give the body or, like FileRequest, read the answer themselves.
package com.kymjs.rxvolley.http;

import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.RequestConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class Request<T> {
    protected final RequestConfig mConfig;
    protected final HttpCallback mCallback;

    public Request(RequestConfig config, HttpCallback callback) {
        mConfig = config;
        mCallback = callback;
    }

    public RequestConfig getConfig() {
        return mConfig;
    }

    public HttpCallback getCallback() {
        return mCallback;
    }

    /** Content-Type of the body, or null when the request sends none. */
    public String getBodyContentType() {
        return null;
    }

    public byte[] getBody() {
        return null;
    }

    /** Reads a successful answer's body; length is -1 when the server gave none. */
    public byte[] readBody(InputStream in, long length) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
