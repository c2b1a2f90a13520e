package com.renlelio.www.mobileshieldsdk.constant;

/**
 * SDK常量类
 *
 */
public class Constants{

	/** 设置SDK模式，true为调试模式 ；false为正式模式，默认false **/
	public final static boolean SDK_IS_SAMPLE_MODE = false;

	/** SDK初始化成功 */
	public final static int INITSDK_SUCCESS= 0;
	
	/** SDK初始化异常 */
	public final static int INITSDK_EXCEPTION= -2;
	
	/** SDK初始化失败 */
	public final static int INITSDK_FAIL= -1;

	/** app不是合法的权威证书颁布，签名错误 */
	public final static int APP_CERTISSUER_UNRECOGNIZED_ERR= -24;
}
