package cn.galroren.sdk.internal.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP helpers of the request clients: URL-encoded queries and form POSTs.
 */
public class WebUtils {

    /**
     * System property naming the scheme, host and port (e.g. http://127.0.0.1:8080) that every
     * gateway URL is sent to instead of its own; the path and query stay. Unset, URLs go out as
     * given.
     */
    public static final String GATEWAY_PROPERTY = "galroren.ca.gateway";

    /**
     * k1=v1&k2=v2..., names and values URL-encoded in charset; entries with an empty name or value
     * are left out. An empty or null map gives "".
     */
    public static String buildQuery(Map<String, String> params, String charset) throws IOException {
        StringBuilder query = new StringBuilder();
        if (params == null) {
            return "";
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (StringUtils.isEmpty(entry.getKey()) || StringUtils.isEmpty(entry.getValue())) {
                continue;
            }
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(URLEncoder.encode(entry.getKey(), charset)).append('=')
                    .append(URLEncoder.encode(entry.getValue(), charset));
        }
        return query.toString();
    }

    /**
     * POSTs params as an application/x-www-form-urlencoded body and returns the response body,
     * read in charset.
     */
    public static String doPost(String url, Map<String, String> params, String charset, int connectTimeout,
                                int readTimeout) throws IOException {
        byte[] content = buildQuery(params, charset).getBytes(charset);
        HttpURLConnection conn = (HttpURLConnection) new URL(toGateway(url)).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=" + charset);
            OutputStream out = conn.getOutputStream();
            out.write(content);
            out.close();
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) {
                body.write(buf, 0, n);
            }
            in.close();
            return body.toString(charset);
        } finally {
            conn.disconnect();
        }
    }

    private static String toGateway(String url) throws IOException {
        String gateway = System.getProperty(GATEWAY_PROPERTY);
        if (StringUtils.isEmpty(gateway)) {
            return url;
        }
        return gateway + new URL(url).getFile();
    }
}
