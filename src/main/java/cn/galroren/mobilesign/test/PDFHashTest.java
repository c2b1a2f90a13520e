/*
 * Computes a digest of each of two PDF files with PdfPageContentDigest and the default hash
 * algorithm. It prints the digests as hex so the two outputs can be compared.
 */
package cn.galroren.mobilesign.test;

import cn.galroren.mobilesign.NormalConfig;
import cn.galroren.mobilesign.pdf.PdfPageContentDigest;
import cn.galroren.pkcs.digests.BouncyCastleDigest;
import cn.galroren.pkcs.digests.MD5;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class PDFHashTest {

	static String path = "H:\\pdf\\PDF测试2.pdf";
	
	static String srcPath = "H:\\pdf\\空白.pdf";
	
	public static void main(String[] args) throws Exception {
		test(path);
		test(srcPath);
	}

	public static void test(String path) throws Exception{
		InputStream inputStream = new FileInputStream(new File(path));
		// The MessageDigest comes from a BouncyCastleDigest built with
		// NormalConfig.DefaultHashAlgorithm; changing that setting changes both printed values.
		byte[] hash = PdfPageContentDigest.getPdfDigestBytes(inputStream, new BouncyCastleDigest(NormalConfig.DefaultHashAlgorithm).getMessageDigest());
		System.out.println(MD5.byteArrayToHexString(hash));
	}
}
