package cn.galroren.pkcs.p12;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileHandler {

	/**
	 * Writes the bytes and flushes; the stream stays open.
	 */
	public static void writeBytes2Stream(byte[] bytes, OutputStream out) throws IOException {
		out.write(bytes);
		out.flush();
	}

	public static InputStream readBytes2Stream(byte[] bytes) {
		return new ByteArrayInputStream(bytes);
	}
}
