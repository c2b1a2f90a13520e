/*
 * Shared defaults for key size, hash algorithm and subject DN; being static and non-final, any
 * reassignment is seen by every later reader.
 */
package cn.galroren.mobilesign;

public class NormalConfig {
	public static int DefaultKeySize = 2048;
	public static String DefaultHashAlgorithm = "SHA256";
	public static String DefaultDN = "CN=one-time-user, OU=Security Center, O=Galroren.cn Corporation,C=CN";
}
