/*
 * Compresses and decompresses byte arrays in the zlib format with java.util.zip deflate and
 * inflate streams. zipImage feeds an iText Image's raw data into compress. compress returns the
 * filled output stream rather than a byte array, so callers take the bytes with toByteArray.
 */
package cn.galroren.mobilesign.tools;

import com.itextpdf.text.Image;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/**
 * 数据压缩工具类
 */
public class Zip
{
    /**
     * 缓冲大小
     */
    private static final int BUFFER_SIZE = 4096;

    /**
     * 压缩图片
     */
    public static ByteArrayOutputStream zipImage(Image image) throws Exception {
        // Only the image's raw data bytes are compressed; other properties of the Image are not
        // stored.
        return compress(image.getRawData());
    }

    /**
     * 数据压缩
     */
    public static ByteArrayOutputStream compress(byte[] image) throws Exception
    {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        Deflater deflater = new Deflater(Deflater.DEFAULT_COMPRESSION);
        DeflaterOutputStream deflaterOutputStream = new DeflaterOutputStream(byteArrayOutputStream, deflater);
        deflaterOutputStream.write(image);
        // Closing the deflater stream finishes the compressed data; without it the output would be
        // incomplete.
        deflaterOutputStream.close();
        // DeflaterOutputStream does not end a Deflater that the caller passed in, so its native
        // memory is freed here.
        deflater.end();
        return byteArrayOutputStream;
    }

    /**
     * 数据解压缩
     */
    public static byte[] decompress(byte[] image) throws Exception {
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(image);
        Inflater inflater = new Inflater();
        InputStream inputStream = new InflaterInputStream(byteArrayInputStream, inflater);
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[BUFFER_SIZE];
            int count = 0;
            // Each pass copies however many bytes read returned; for example 10000 inflated bytes
            // arrive as 4096, 4096 and 1808.
            while ((count = inputStream.read(buffer)) > 0) {
                byteArrayOutputStream.write(buffer, 0, count);
            }
            byteArrayOutputStream.flush();
            return byteArrayOutputStream.toByteArray();
        } finally {
            // The stream does not end an Inflater passed in by the caller, hence end().
            inputStream.close();
            inflater.end();
        }
    }
}
