// Stand-in for RxVolley (com.kymjs.rxvolley, not served by any registry): builds an HTTP request
// and runs it with HttpURLConnection. getResult() runs it when the Observable is subscribed, on the
// subscribing thread, and emits the body and headers (an HTTP status of 400 or more, or a network
// error, is an onError). doTask() runs it on a background thread and delivers the callback (and a
// download's progress) on the main thread, as the screens that update views from it expect.
package com.kymjs.rxvolley;

import android.os.Handler;
import android.os.Looper;

import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.kymjs.rxvolley.client.RequestConfig;
import com.kymjs.rxvolley.http.Request;
import com.kymjs.rxvolley.http.RetryPolicy;
import com.kymjs.rxvolley.rx.Result;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.Observable;

public class RxVolley {

    /**
     * Only method codes 0 to 3 map to a verb here. A larger code, such as the library's HEAD,
     * throws ArrayIndexOutOfBoundsException.
     */
    private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE"};

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "RxVolley");
        thread.setDaemon(true);
        return thread;
    });

    /** A reply with an HTTP status of 400 or more. */
    public static class HttpException extends IOException {
        public final int status;

        HttpException(int status, String message) {
            super(status + " " + message);
            this.status = status;
        }
    }

    public static void onMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static Result perform(Request<?> request) throws IOException {
        RequestConfig config = request.getConfig();
        RetryPolicy policy = config.mRetryPolicy;
        for (int attempt = 0; ; attempt++) {
            try {
                return performOnce(request, config, policy == null ? 5000 : policy.getCurrentTimeout());
            } catch (HttpException e) {
                throw e;
            } catch (IOException e) {
                // Each retry here keeps the policy's first timeout and adds no backoff.
                // Volley-style default policies grow the timeout by their backoff multiplier on
                // each retry.
                if (policy == null || attempt >= policy.getMaxRetries()) {
                    throw e;
                }
            }
        }
    }

    private static Result performOnce(Request<?> request, RequestConfig config, int timeout) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(config.mUrl).openConnection();
        try {
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestMethod(METHODS[config.mMethod]);
            byte[] body = request.getBody();
            if (body != null || config.mMethod == 1 || config.mMethod == 2) {
                if (request.getBodyContentType() != null) {
                    connection.setRequestProperty("Content-Type", request.getBodyContentType());
                }
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body == null ? new byte[0] : body);
                }
            }
            int status = connection.getResponseCode();
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
                if (entry.getKey() != null) {
                    headers.put(entry.getKey(), String.join(",", entry.getValue()));
                }
            }
            if (status >= 400) {
                throw new HttpException(status, connection.getResponseMessage());
            }
            try (InputStream in = connection.getInputStream()) {
                return new Result(headers, request.readBody(in, connection.getContentLengthLong()));
            }
        } finally {
            connection.disconnect();
        }
    }

    /** The request a Builder makes when no Request is set: its params as a JSON body. */
    private static class JsonRequest extends Request<byte[]> {
        private final HttpParams params;
        private final int contentType;

        JsonRequest(RequestConfig config, HttpParams params, int contentType) {
            super(config, null);
            this.params = params;
            this.contentType = contentType;
        }

        @Override
        public String getBodyContentType() {
            return contentType == 1 ? "application/json; charset=" + mConfig.mEncoding : null;
        }

        @Override
        public byte[] getBody() {
            // Only the JSON params are ever sent. Form params are not encoded, while RxVolley
            // sends them as a form body when the content type is 0.
            return params == null || params.getJsonParams() == null ? null
                    : params.getJsonParams().getBytes(Charset.forName(mConfig.mEncoding));
        }
    }

    public static class Builder {
        private final RequestConfig config = new RequestConfig();
        private HttpParams params;
        private int contentType;
        private Request<?> request;

        public Builder url(String url) {
            config.mUrl = url;
            return this;
        }

        public Builder httpMethod(int method) {
            config.mMethod = method;
            return this;
        }

        /**
         * This value is only stored, because this stub keeps no response cache. RxVolley can
         * answer from its cache within the cache time.
         */
        public Builder cacheTime(int minutes) {
            config.mCacheTime = minutes;
            return this;
        }

        public Builder shouldCache(boolean shouldCache) {
            config.mShouldCache = shouldCache;
            return this;
        }

        public Builder params(HttpParams params) {
            this.params = params;
            return this;
        }

        /** 0 form, 1 JSON. */
        public Builder contentType(int contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder encoding(String encoding) {
            config.mEncoding = encoding;
            return this;
        }

        public Builder retryPolicy(RetryPolicy retryPolicy) {
            config.mRetryPolicy = retryPolicy;
            return this;
        }

        public Builder setRequest(Request<?> request) {
            this.request = request;
            return this;
        }

        private Request<?> build() {
            return request != null ? request : new JsonRequest(config, params, contentType);
        }

        public void doTask() {
            Request<?> req = build();
            EXECUTOR.execute(() -> {
                HttpCallback cb = req.getCallback();
                try {
                    Result result = perform(req);
                    if (cb != null) {
                        // Only onSuccess or onFailure is called here. RxVolley also calls hooks
                        // such as onPreStart and onFinish around the request.
                        onMainThread(() -> cb.onSuccess(result.header, result.data));
                    }
                } catch (IOException e) {
                    int status = e instanceof HttpException ? ((HttpException) e).status : -1;
                    if (cb != null) {
                        onMainThread(() -> cb.onFailure(status, e.getMessage()));
                    }
                }
            });
        }

        public Observable<Result> getResult() {
            Request<?> req = build();
            return Observable.fromCallable(() -> perform(req));
        }
    }
}
