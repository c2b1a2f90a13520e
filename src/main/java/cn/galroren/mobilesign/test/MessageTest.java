/*
 * Builds a BouncyCastle SHA-1 digest, then prints its algorithm name and what iText's
 * DigestAlgorithms.getAllowedDigests returns for that name.
 */
package cn.galroren.mobilesign.test;

import com.itextpdf.text.pdf.security.DigestAlgorithms;

import java.security.MessageDigest;

import org.bouncycastle.jcajce.provider.digest.SHA1;

public class MessageTest {

	public static void main(String[] args) {
		
		MessageDigest dst = new SHA1.Digest();
		
		System.out.println(dst.getAlgorithm());
		System.out.println(DigestAlgorithms.getAllowedDigests(dst.getAlgorithm()));
		
	}

}
