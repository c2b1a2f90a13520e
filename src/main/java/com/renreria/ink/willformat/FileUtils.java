package com.renreria.ink.willformat;

import com.renreria.ink.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class FileUtils {
	
	public static File createSubFolder(File folder, String subfolder) throws IOException {
		return createSubFolder(folder,subfolder,true);
	}

	/**
	 * With purgeIfExists, any folder already at this path is deleted with everything in it and
	 * then recreated empty, so the caller gets a fresh folder.
	 */
	public static File createSubFolder(File folder, String subfolder, boolean purgeIfExists) throws IOException {
		File f = new File(folder.getCanonicalPath() + File.separator + subfolder);
		if (purgeIfExists && f.exists()) {
			deleteRecursive(f);
		}
		f.mkdirs();
		return f;
	}

	public static void deleteRecursive(File fileOrDirectory) {
		deleteRecursive(fileOrDirectory, true);
	}

	/**
	 * Children are deleted before their parent because File.delete does not remove a directory
	 * that still has entries. With bDeleteRoot false only the contents go and the root itself
	 * stays.
	 */
	public static void deleteRecursive(File fileOrDirectory, boolean bDeleteRoot) {
		if (fileOrDirectory.isDirectory()) {
			for (File child : fileOrDirectory.listFiles())
				deleteRecursive(child,true);
		}
		if (bDeleteRoot) {
			fileOrDirectory.delete();
		}
	}

	public static void copy(File src, File dst) throws IOException {
		InputStream in = new FileInputStream(src);
		createFileFromStream(in, dst, true);
	}

	/**
	 * Copies in 64 KiB chunks until read reports no more bytes. dst is created or overwritten. The
	 * output stream is always closed here, the input only when asked.
	 */
	public static void createFileFromStream(InputStream in, File dst, boolean closeInputStreamOnFinish) throws IOException {
		OutputStream out = null;
		try {
			out = new FileOutputStream(dst);

			// Transfer bytes from in to out
			byte[] buf = new byte[65536];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
		} finally {
			try {
				if (closeInputStreamOnFinish) {
					in.close();
				}
			} finally {
				if (out != null) {
					out.close();
				}
			}
		}
	}

	/**
	 * Only the missing parent directories are created; the file itself is not created on disk.
	 */
	public static File createFile(String filename) {
		File file = new File(filename);
		if (!file.getParentFile().exists())
			file.getParentFile().mkdirs();
		return file;
	}

	/**
	 * Writes size bytes of the buffer from index position, whatever its current position was, and
	 * leaves the position after them. Stream failures while writing return false instead of
	 * throwing.
	 */
	public static boolean saveFile(File file, ByteBuffer buffer, int position, int size) throws IOException {
		boolean bSuccess = true;
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			byte[] buf = new byte[262144];
			buffer.position(position);
			while (buffer.position () < position + size){
			    int len  = Math.min(buf.length, position + size - buffer.position());
			    buffer.get(buf, 0, len);
				out.write(buf,0,len);
			    
		    }
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			bSuccess = false;
		} catch (IOException e) {
			e.printStackTrace();
			bSuccess = false;
		} finally {
			if (out != null) {
				out.close();
			}
		}

		return bSuccess;
	}

	public static ByteBuffer loadFile(File file) throws IOException {
		ByteBuffer buffer = null;

		if (file.exists()) {
			// load file from local storage
			InputStream in = null;
			boolean bSuccess = true;
			try {
				in = new FileInputStream(file);
				byte[] buf = new byte[262144];
				int len;
				// The buffer is sized once from the file length, so the whole file fits in it.
				buffer = Utils.createNativeByteBuffer((int) file.length());
				buffer.position(0);
				while ((len = in.read(buf)) > 0) {
					buffer.put(buf, 0, len);
				    }
				// Rewound so the caller reads from the first byte.
				buffer.position(0);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				bSuccess = false;
			} catch (IOException e) {
				e.printStackTrace();
				bSuccess = false;
			} finally {
				if (in != null) {
					in.close();
				}
			}

			// Callers get null both when the file is missing and when reading failed.
			if (!bSuccess) buffer = null;
		}

		return buffer;
	}

	/** Returns the extension of the given file, including the dot, e.g. “.jpg” */
	public static String getFileExtension(File file) {
		String name = file.getName();
		String s = "";
		
		try {
			// For "a.tar.gz" this gives ".gz". With no dot lastIndexOf is -1, substring throws,
			// and the result stays "".
			s = name.substring(name.lastIndexOf("."));
		} catch (NullPointerException e) {

		} catch (IndexOutOfBoundsException e) {

		}
		
		return s;
	}

	/** Returns true if the file does not exist afterwards. */
	public static boolean deleteFile(File file) {
		boolean success;

		if (fileExists(file)) {
			file.delete();
			// Success is judged by whether the file is gone, not by the return value of delete.
			success = !file.exists();
		} else {
			success = true; // don't need to delete a non-existing file
		}

		return success;
	}

	public static boolean fileExists(File file) {
		return (file != null && file.exists());
	}

}
