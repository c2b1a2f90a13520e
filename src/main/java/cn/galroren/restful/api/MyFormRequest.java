/*
 * Builds a one-part multipart/form-data body once, in the constructor, and hands it to the
 * RxVolley request with a matching Content-Type header.
 */
package cn.galroren.restful.api;

import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.RequestConfig;
import com.kymjs.rxvolley.http.Request;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * A multipart/form-data POST with one file part, named "file", holding the given bytes under the
 * given file name, with contType as the part's Content-Type.
 */
public class MyFormRequest extends Request<byte[]> {

    /**
     * A random boundary for each request makes a clash with the file's own bytes unlikely; the
     * same value must appear both in the body and in getBodyContentType.
     */
    private final String boundary = "----WeSign" + UUID.randomUUID().toString().replace("-", "");
    private final byte[] body;

    public MyFormRequest(RequestConfig config, byte[] bytes, String fileName, String contType, HttpCallback callback) {
        super(config, callback);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        String head = "--" + boundary + "\r\n"
                + "Content-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"\r\n"
                + "Content-Type: " + contType + "\r\n\r\n";
        out.writeBytes(head.getBytes(StandardCharsets.UTF_8));
        out.writeBytes(bytes);
        // The closing delimiter is the boundary followed by two dashes, which marks the end of the
        // last part.
        out.writeBytes(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        body = out.toByteArray();
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() {
        return body;
    }
}
