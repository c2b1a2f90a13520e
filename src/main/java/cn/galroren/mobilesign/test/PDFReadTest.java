/*
 * Reads a PDF into memory and opens it through ITextPdfLoader with an empty byte array as the
 * second argument. It prints "1" whether or not an IOException occurred.
 */
package cn.galroren.mobilesign.test;

import cn.galroren.mobilesign.pdf.ITextPdfLoader;
import cn.galroren.mobilesign.tools.FileHandler;

import java.io.IOException;

public class PDFReadTest {

	static String path = "H:\\pdf\\PDF测试.pdf";

	public static void main(String[] args) {

		byte[] pdfbytes;
		
		try {
			pdfbytes = FileHandler.readFile2Bytes(path);
			// The reader is requested only to see whether loading succeeds; the result is
			// discarded.
			new ITextPdfLoader(FileHandler.readBytes2Stream(pdfbytes), "".getBytes()).getPdfReader();
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		System.out.println("1");
	}

}
