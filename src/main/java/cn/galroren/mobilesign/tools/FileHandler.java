/*
 * Converts between files, byte arrays and streams, each held wholly in memory.
 */
package cn.galroren.mobilesign.tools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * 文件与字节、流之间的转换
 */
public class FileHandler {

	public static byte[] readFile2Bytes(String path) throws IOException {
		return Files.readAllBytes(Paths.get(path));
	}

	/**
	 * Returns a ByteArrayInputStream, which ITextPdfLoader reads in memory.
	 */
	public static InputStream readBytes2Stream(byte[] bytes) {
		return new ByteArrayInputStream(bytes);
	}

	public static byte[] readStream2Bytes(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int count;
		try {
			// Copies in 4096-byte chunks until read returns -1; 10000 bytes take reads of 4096,
			// 4096 and 1808.
			while ((count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
		} finally {
			// Closes the caller's stream, even when a read throws.
			in.close();
		}
		return out.toByteArray();
	}
}
