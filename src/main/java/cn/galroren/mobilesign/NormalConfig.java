package cn.galroren.mobilesign;

public class NormalConfig {
	public static int DefaultKeySize = 1024;
	public static String DefaultHashAlgorithm = "SHA1";
	public static String DefaultDN = "CN=one-time-user, OU=Security Center, O=Galroren.cn Corporation,C=CN";
}
