package cn.galroren.mobilesign.pdf;

import com.itextpdf.text.io.RandomAccessSourceFactory;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.RandomAccessFileOrArray;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.util.UUID;

/**
 * 加载PDF文档，目前只支持iText实现的PdfReader对象
 */
public class ITextPdfLoader extends AbstractPdfLoader {

    private PdfReader pdfReader;


    /**
     * Picks a loader by runtime type, and a File goes by its canonical path. A byte[] or null is
     * not accepted here and raises IllegalArgumentException.
     */
    public ITextPdfLoader(Object pdfSrc, byte[] ownerPassword) throws IOException {
        if(pdfSrc instanceof String) {
            pdfReader = this.bestLoad((String) pdfSrc, ownerPassword);
        }else if(pdfSrc instanceof File) {
            pdfReader = this.bestLoad(((File) pdfSrc).getCanonicalPath(), ownerPassword);
        }else if(pdfSrc instanceof URL) {
            pdfReader = this.bestLoad((URL) pdfSrc, ownerPassword);
        }else if(pdfSrc instanceof InputStream) {
            pdfReader = this.bestLoad((InputStream) pdfSrc, ownerPassword);
        }else if(pdfSrc instanceof PdfReader) {
            pdfReader = (PdfReader) pdfSrc;
        }else {
            throw new IllegalArgumentException("不合法的参数类型");
        }
    }

    /**
     * @param pdfPath 要加载的PDF文件路径
     * @param ownerPassword 打开PDF的密码
     * @throws IOException 文件打开失败或不存在导致
     */
    public ITextPdfLoader(String pdfPath, byte[] ownerPassword) throws IOException {
        this.pdfReader = this.bestLoad(pdfPath, ownerPassword);
    }

    /**
     * @param pdfURL 要加载的PDF地址
     * @param ownerPassword 打开PDF的密码
     * @throws IOException 读取文档异常
     */
    public ITextPdfLoader(URL pdfURL, byte[] ownerPassword) throws IOException {
        this.pdfReader = this.bestLoad(pdfURL, ownerPassword);
    }

    /**
     * Creates a new instance from the stream.
     * @param pdfStream 要加载的PDF输入流
     * @param ownerPassword 打开PDF的密码
     * @throws IOException 读取文档异常
     */
    public ITextPdfLoader(InputStream pdfStream, byte[] ownerPassword) throws IOException {
        this.pdfReader = this.bestLoad(pdfStream, ownerPassword);
    }

    /**
     * @param pdfBinary PDF文件的字节内容
     * @param ownerPassword 打开PDF的密码
     * @throws IOException 读取文档异常
     */
    public ITextPdfLoader(byte[] pdfBinary, byte[] ownerPassword) throws IOException {
        this.pdfReader = new PdfReader(pdfBinary, ownerPassword);
    }

    public ITextPdfLoader(PdfReader pdfReader) {
        this.pdfReader = pdfReader;
    }

    /**
     * @return the pdfReader
     */
    public PdfReader getPdfReader() {
        return pdfReader;
    }

    /**
     * @param pdfReader the pdfReader to set
     */
    public void setPdfReader(PdfReader pdfReader) {
        this.pdfReader = pdfReader;
    }

    /**
     * The RandomAccessFile only checks that the path opens in "r" mode and is closed on leaving
     * the try, while iText reads through its own source. On IOException it falls back to reading
     * by path.
     */
    public PdfReader bestLoad(String pdfPath, byte[] ownerPassword) throws IOException{

        try (RandomAccessFile raf = new RandomAccessFile(new File(pdfPath), "r")){
            RandomAccessFileOrArray pdfRandomFile = new RandomAccessFileOrArray(new RandomAccessSourceFactory().createBestSource(pdfPath));
            pdfReader = new PdfReader(pdfRandomFile, ownerPassword);
        }catch (IOException ioe) {
            // 无法以随机访问方式打开时，直接按路径读取
            pdfReader = new PdfReader(pdfPath, ownerPassword);
        }
        // Every bestLoad also stores its result in the pdfReader field.
        return pdfReader;

    }

    public PdfReader bestLoad(URL pdfURL, byte[] ownerPassword) throws IOException {
        // The URL's external form goes through the path overload, so the same fallback applies.
        return bestLoad(pdfURL.toExternalForm(), ownerPassword);
    }

    public PdfReader bestLoad(InputStream pdfStream, byte[] ownerPassword) throws IOException {
        PdfReader reader;

        // A ByteArrayInputStream is already in memory and is read directly. Other streams are
        // first copied to a uniquely named temp file.
        if(pdfStream instanceof ByteArrayInputStream) {
            reader = new PdfReader(pdfStream, ownerPassword);
        }else {
            File tmpPdfFile = new File(System.getProperty("java.io.tmpdir"),UUID.randomUUID().toString());
            // If the file cannot be created, the stream is read directly below.
            if(tmpPdfFile.createNewFile()) {
                tmpPdfFile.deleteOnExit();
                // 先将流写入临时文件，再以文件方式加载
                try (
                     InputStream is = pdfStream;
                     FileOutputStream fos = new FileOutputStream(tmpPdfFile);
                     FileChannel fc = fos.getChannel();
                ){

                    // The try above also closes pdfStream itself once copying ends.
                    try (ReadableByteChannel readableByteChannel = Channels.newChannel(is)){
                        // Copies up to 1024*1024 = 1,048,576 bytes per call at the growing offset.
                        // A transfer of 0 bytes ends the loop.
                        for(long offset = 0, quantum = 1024*1024; ; ) {
                            long count = fc.transferFrom(readableByteChannel, offset, quantum);
                            if(count > 0) {
                                offset += count;
                            }else {
                                break;
                            }
                        }
                    }
                }
                // Loads only after the file channel is closed, so all bytes are written. The temp
                // file is removed once loaded; the reader keeps its open source.
                try {
                    pdfReader = bestLoad(tmpPdfFile.getCanonicalPath(), ownerPassword);
                } finally {
                    tmpPdfFile.delete();
                }
                return pdfReader;

            }
            pdfReader = new PdfReader(pdfStream, ownerPassword);
            reader = pdfReader;
        }

        return reader;
    }

    /**
     * Tries iText's random-access source first and falls back to the stream constructor on
     * IOException. The result replaces pdfReader.
     */
    public PdfReader load(InputStream pdfStream, byte[] ownerPassword) throws IOException{

        try {
            RandomAccessFileOrArray pdfRandomFile = new RandomAccessFileOrArray(new RandomAccessSourceFactory().createSource(pdfStream));
            pdfReader = new PdfReader(pdfRandomFile, ownerPassword);
        }catch (IOException ioe) {
            pdfReader = new PdfReader(pdfStream, ownerPassword);
        }
        return pdfReader;

    }

    @Override
    public void close() {
        // Nothing to release when no reader is held.
        if(pdfReader != null) {
            pdfReader.close();
        }
    }
}
