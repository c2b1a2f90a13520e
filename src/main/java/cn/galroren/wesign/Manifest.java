/*
 * Holds the app's permission name string as a constant, nested under Manifest.permission.
 */
package cn.galroren.wesign;

public final class Manifest {
	public static final class permission {
		public static final String wesign = "getui.permission.GetuiService.cn.galroren.wesign";
	}
}
