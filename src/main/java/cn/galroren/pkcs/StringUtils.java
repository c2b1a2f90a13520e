package cn.galroren.pkcs;

public class StringUtils {

	/**
	 * @return whether s is null or ""
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
