/*
 * Round-trips a video file through Zip.compress and Zip.decompress and writes the result out. It
 * prints the original, compressed and restored lengths, so a lossless round trip shows the first
 * and third equal.
 */
package cn.galroren.mobilesign.test;

import cn.galroren.mobilesign.tools.FileHandler;
import cn.galroren.mobilesign.tools.Zip;

import java.io.FileOutputStream;
import java.io.IOException;

public class ZipTest {

	static String path = "H:\\pdf\\test.mp4";
	
	static String outPath = "H:\\pdf\\out.mp4";
	
	public static void main(String[] args) throws Exception {
		byte[] viedo = FileHandler.readFile2Bytes(path);
		System.out.println(viedo.length);
		
		// compress returns an object with toByteArray, whose result is the compressed bytes.
		byte[] compressed = Zip.compress(viedo).toByteArray();
		System.out.println(compressed.length);
		byte[] deCompressed = Zip.decompress(compressed);
		System.out.println(deCompressed.length);
		
		write(deCompressed,outPath);
	}

	/**
	 * Errors are printed rather than thrown, so main finishes even if the output file cannot be
	 * written.
	 */
	public static void write(byte[] viedos, String path){
		try{
			FileOutputStream out  = new FileOutputStream(path);
			
			out.write(viedos);
			out.flush();
			out.close();
		}catch (IOException e) {
			e.printStackTrace();
		}
	}
}
