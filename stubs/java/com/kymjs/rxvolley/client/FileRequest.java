// Stand-in for RxVolley's (com.kymjs.rxvolley, not served by any registry) FileRequest: a GET
// whose answer is written to storeFilePath, telling its ProgressListener as the bytes arrive.
// The callback's onSuccess gets the headers and no body.
package com.kymjs.rxvolley.client;

import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.http.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileRequest extends Request<byte[]> {
    private final File storeFile;
    private ProgressListener progressListener;

    public FileRequest(String storeFilePath, RequestConfig config, HttpCallback callback) {
        super(config, callback);
        storeFile = new File(storeFilePath);
    }

    public void setOnProgressListener(ProgressListener listener) {
        progressListener = listener;
    }

    @Override
    public byte[] readBody(InputStream in, long length) throws IOException {
        File part = new File(storeFile.getPath() + ".part");
        try (OutputStream out = new FileOutputStream(part)) {
            byte[] buffer = new byte[8192];
            long done = 0;
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                done += n;
                if (progressListener != null) {
                    final long transferred = done;
                    RxVolley.onMainThread(() -> progressListener.onProgress(transferred, length));
                }
            }
        }
        if (!part.renameTo(storeFile)) {
            throw new IOException("cannot write " + storeFile);
        }
        return null;
    }
}
