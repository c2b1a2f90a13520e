/*
 * Base PdfLoader whose load ignores its path and returns null; close stays abstract, so subclasses
 * must supply it.
 */
package cn.galroren.mobilesign.pdf;

import java.io.IOException;
import java.io.InputStream;

/**
 * 功能描述：PDF加载器抽象
 */
public abstract class AbstractPdfLoader implements PdfLoader{

    @Override
    public InputStream load(final String pdfPath)
        throws IOException
    {
        return null;
    }
}
