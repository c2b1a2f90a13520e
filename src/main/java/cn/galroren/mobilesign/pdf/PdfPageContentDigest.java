/*
 * Hashes a PDF by feeding each page's content stream into a MessageDigest, in page order, and
 * returning the final digest. Callers can pass an open PdfReader, a stream that is loaded and
 * closed here, or a stream plus algorithm and provider names that build the digest first.
 */
package cn.galroren.mobilesign.pdf;

import com.itextpdf.text.pdf.PdfReader;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

/**
 * 计算PDF文档各页内容的摘要，表单域信息不参与计算。
 */
public class PdfPageContentDigest {

    /**
     * 计算PDF文档各页内容的摘要.
     * @param reader 要计算摘要的pdf文件
     * @param pdfDigest 摘要计算器
     * @return pdf文档除表单域之外的其余部分摘要
     */
    public static byte[] getPdfDigestBytes(PdfReader reader, MessageDigest pdfDigest) {
         
         try {
            // iText numbers pages from 1, so the loop runs up to and including getNumberOfPages; a
            // document with zero pages yields the digest of empty input.
            for(int i = 1; i<= reader.getNumberOfPages(); i++) {
                byte[] temp = reader.getPageContent(i);
                pdfDigest.update(temp);
            }
        }catch (Exception e) {
            e.printStackTrace();
            // Resetting drops the pages already fed in, so a digest that is reused does not carry
            // a partial hash into its next use.
            pdfDigest.reset();
            throw new IllegalStateException("Failed to read PDF page content", e);
        }
         
        return pdfDigest.digest();
    }

    /**
     * 添加签名：预计算PDF文档除了表单域部分的摘要.
     * @param origPdfData 原始的pdf文件输入流
     * @param pdfDigest 摘要计算器
     * @return pdf文档除表单域之外的其余部分摘要
     * @throws IOException
     */
    public static byte[] getPdfDigestBytes(InputStream origPdfData, MessageDigest pdfDigest) throws FileNotFoundException, IOException {
        PdfReader reader = null;

        try {
            reader = new ITextPdfLoader(origPdfData,"".getBytes()).getPdfReader();

            for(int i = 1; i<= reader.getNumberOfPages(); i++) {
                byte[] temp = reader.getPageContent(i);
                pdfDigest.update(temp);
            }
        } catch (Exception e) {

            e.printStackTrace();
            pdfDigest.reset();
            // IOExceptions pass through unchanged; any other failure is wrapped, so the method
            // only ever throws IOException.
            if (e instanceof IOException) {
                throw (IOException) e;
            }
            throw new IOException("Failed to read PDF page content", e);
        }finally {

            if (reader != null) {
                // Closes the reader this method opened, whether reading succeeded or failed.
                reader.close();
            }
        }
        
        return pdfDigest.digest();
    }

    /**
     * 添加签名：预计算PDF文档除了表单域部分的摘要.
     * @param origPdfData 原始的pdf文件输入流
     * @param hashAlgorithm 摘要算法
     * @param provider 算法提供方
     * @return pdf文档除表单域之外的其余部分摘要
     * @throws IOException
     * @throws NoSuchProviderException
     * @throws NoSuchAlgorithmException
     */
    public static byte[] getPdfDigestBytes(InputStream origPdfData, String hashAlgorithm, String provider) throws NoSuchAlgorithmException, NoSuchProviderException, FileNotFoundException, IOException {
        // Throws if the algorithm or provider name is unknown, before the stream is read.
        MessageDigest pdfDigest = MessageDigest.getInstance(hashAlgorithm, provider);

        return getPdfDigestBytes(origPdfData, pdfDigest);
    }
}
