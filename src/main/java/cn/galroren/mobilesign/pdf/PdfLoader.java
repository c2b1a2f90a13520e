/*
 * Contract for loaders: open a PDF by path, then release it with close.
 */
package cn.galroren.mobilesign.pdf;

import java.io.IOException;
import java.io.InputStream;

public interface PdfLoader {

    InputStream load(String pdfPath) throws IOException;

    void close();
}
