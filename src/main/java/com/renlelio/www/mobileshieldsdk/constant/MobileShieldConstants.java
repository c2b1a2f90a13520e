/*
 * Integer status codes for saving, destroying and checking a certificate; the success values 0, 1
 * and 2 are non-negative, and the failures -1, -2 and -4 are negative.
 */
package com.renlelio.www.mobileshieldsdk.constant;

public class MobileShieldConstants {
	/** 证书保存成功 */
	public static int INT_CERT_SAVE_SUCCESS = 0;
	/** 证书销毁成功 */
	public static int INT_CERT_DESTROY_SUCCESS = 1;
	/** 证书保存失败 */
	public static int INT_CERT_SAVE_ERROR = -1;
	/** 证书无效 */
	public static int INT_CERT_INVALID = -2;
	/** 证书有效 */
	public static int INT_CERT_EFFECTIVE = 2;
	/** 证书销毁失败 */
	public static int INT_CERT_DESTROY_ERROR = -4;
}
