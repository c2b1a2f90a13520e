/*
 * Exposes native image routines from the "scan" library as static methods.
 */
package cn.galroren.wesign.util.scan;

public class Scan {
	static {
		System.loadLibrary("scan");
	}

	public static native int[] grayProc(int[] buf, int w, int h);

	public static native void scan(String dstPath, String srcPath);

	public static native void scantransf(String dstPath, String srcPath);

	public static native int transformation(String dstpath, String srcPath, int width_s, int height_s, int left, int up, int right,
			int bottom, int width_d, int height_d);
	
	 public static native double[] getCorner(String filePath);
}
