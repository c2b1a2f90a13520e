// Stand-in for RxVolley's (com.kymjs.rxvolley, not served by any registry) HttpHeaderParser: the
// charset a reply's Content-Type names, UTF-8 when it names none.
package com.kymjs.rxvolley.http;

import java.util.Map;

public class HttpHeaderParser {
    public static String parseCharset(Map<String, String> headers) {
        String contentType = headers == null ? null : headers.get("Content-Type");
        if (contentType != null) {
            for (String param : contentType.split(";")) {
                String[] pair = param.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
                    return pair[1].trim();
                }
            }
        }
        return "UTF-8";
    }
}
