/*
 * Translates status codes into the SDK's return codes, where 0 means success and failures are
 * negative. The codes come from four sources: the HTTP status, the result fields of the server
 * response's Head and Body, and the native crypto module's return value. Each method is a
 * self-contained switch with no shared state. Unmatched input falls to a default, which is -999
 * for the three network-side checks and -2 for the module check. CoreComponentResultCheck switches
 * on the SSIM_* constants and VERIFY_SIG_ERR, so these must hold the module's actual values.
 */
package com.renlelio.SecureCredential.util;

public class ResultUtil
{
	/**
	 * These constants are case labels below. They are not in numeric order (5, 6 and 51 follow
	 * 20), and each value must stay distinct or the switch will not compile.
	 */
	static final int SSIM_SUCCESS = 0;//成功
	/** 验证条件不符合 */
	static final int SSIM_VERIFYFAILED_ERROR = 1;
	static final int SSIM_CRL_FILE_ERROR = 3;
	static final int SSIM_KEY_INVALID_ERROR = 9;
	/** jni 参数错误 */
	static final int SSIM_JNI_PARAM_ERROR = 17;
	/** agent 没有初始化 */
	static final int SSIM_NOT_INITED_ERROR = 19;
	/** 根密钥生成失败  */
	static final int SSIM_KEY_GENERATION_FAILED_ERROR = 20;
	/** 验证pin 不成功 */
	static final int SSIM_PIN_VERIFIED_FAILED = 5;
	static final int SSIM_PIN_NOT_EXIST = 6;
	/** 密码锁死 */
	static final int SSIM_PIN_LOCK = 51;

	/** 签名验证错误  */
	static final int VERIFY_SIG_ERR = 32;

	/** No memory available  */
	static final int SSIM_MEMORY_ALLOC_ERROR = 33;
	/** Base64解码失败  */
	static final int SSIM_BASE64_FAILED_ERROR = 34;
	/** 接口尚未实现  */
	static final int SSIM_NOT_SUPPORT_YET_ERROR = 35;
	/** UserCerdential文件缺失或损坏  */
	static final int SSIM_USER_CREDENTIAL_UNAVAILABLE_ERROR = 36;
	/** 应用证书未知  */
	static final int SSIM_EXCEPTION_1_AGENT_APP_CERT_UNKNOWN = 701;

	static String TAG = "ResultUtil.java";

	/***
	 * 进行网络操作后的返回值检查，将http返回的状态码转换为SDK接口定义的返回码。
	 *
	 * @param iNetResult
	 *            http返回的状态码
	 * @return SDK接口定义的返回码。0：表示成功; 负数：为失败；-999：未知错误
	 */
	public static int NetResultCheck(int iNetResult)
	{
		int iSDKResult = 0;
		switch (iNetResult)
		{
		// Only 200 counts as success; other 2xx statuses still fail, for example 204 gives -1, 201
		// gives -25 and 202 gives -26, and any 3xx to 5xx status gives -999.
		case 200:
			iSDKResult = 0;// 成功
			break;
		case 204:
			iSDKResult = -1;
			break;
		case 206:
			iSDKResult = -1;
			break;
		case 203:
			iSDKResult = -26;
			break;
		case 201:
			iSDKResult = -25;
			break;
		case 202:
			iSDKResult = -26;
			break;
		case 205:
			iSDKResult = -26;
			break;
		default:
			iSDKResult = -999;// 未知错误
			break;
		}
		return iSDKResult;
	}

	/**
	 * 对服务器返回的HEAD字段，将其转换成SDK定义的返回码。
	 *
	 * @param iHeadResult
	 *            服务器返回的HEAD字段
	 * @return SDK接口定义的返回码。0：表示成功; -26：接口其它错误；-999：未知错误
	 */
	public static int resultCheck(int iHeadResult)
	{
		int iSDKResult = 0;
		switch (iHeadResult)
		{
		// Head codes 1 to 5 all collapse to -26, so callers cannot tell them apart from the
		// result; any other value, including negatives, gives -999.
		case 0:
			iSDKResult = 0;
			break;
		case 1:
			iSDKResult = -26;
			break;
		case 2:
			iSDKResult = -26;
			break;
		case 3:
			iSDKResult = -26;
			break;
		case 4:
			iSDKResult = -26;
			break;
		case 5:
			iSDKResult = -26;
			break;
		default:
			iSDKResult = -999;
			break;
		}
		return iSDKResult;
	}

	/**
	 * 对服务器返回的BODY字段，将其转换成SDK定义的返回码。
	 *
	 * @param iBusResult
	 *            服务器返回的BODY字段
	 * @return SDK接口定义的返回码。0：表示成功; 负数：为失败；-999：未知错误
	 */
	public static int businessCheck(int iBusResult)
	{
		int iSDKResult = 0;
		switch (iBusResult)
		{
		// Body code 1 has no case, so it yields -999 like an unknown code; for example 4 gives -11
		// and 12 gives -35.
		case 0:
			iSDKResult = 0;
			break;
		case 2:
			iSDKResult = -3;
			break;
		case 3:
			iSDKResult = -1;
			break;
		case 4:
			iSDKResult = -11;
			break;
		case 5:
			iSDKResult = -33;
			break;
		case 6:
			iSDKResult = -4;
			break;
		case 7:
			iSDKResult = -29;
			break;
		case 8:
			iSDKResult = -6;
			break;
		case 9:
			iSDKResult = -30;
			break;
		case 10:
			iSDKResult = -8;
			break;
		case 11:
			iSDKResult = -34;
			break;
		case 12:
			iSDKResult = -35;
			break;
		default:
			iSDKResult = -999;// 未知错误
			break;
		}
		return iSDKResult;
	}

	/**
	 * 对调用密码模块后的返回值进行处理，将其转换成SDK定义的返回码
	 *
	 * @param iSoResult
	 *            调用密码模块后的返回值
	 * @return SDK接口定义的返回码。0：表示成功; 负数：为失败
	 */
	public static int CoreComponentResultCheck(int iSoResult)
	{
		// The raw module code is logged before mapping, so it stays visible even when many codes
		// collapse to -2.
		GetLog.ShowLog(TAG, "CoreComponentReuslt = " + iSoResult, "I");
		int iSDKResult = 0;
		switch (iSoResult)
		{
		case SSIM_SUCCESS:
			iSDKResult = 0; //成功
			break;
		// These seven module errors give the same -2 as the default branch, so the result cannot
		// distinguish them from an unlisted code.
		case SSIM_USER_CREDENTIAL_UNAVAILABLE_ERROR:
		case SSIM_NOT_SUPPORT_YET_ERROR:
		case SSIM_BASE64_FAILED_ERROR:
		case SSIM_MEMORY_ALLOC_ERROR:
		case SSIM_KEY_GENERATION_FAILED_ERROR:
		case SSIM_KEY_INVALID_ERROR:
		case SSIM_CRL_FILE_ERROR:
			iSDKResult = -2;
			break;
		case SSIM_VERIFYFAILED_ERROR:
			iSDKResult = -27;
			break;
		case SSIM_PIN_VERIFIED_FAILED:
			iSDKResult = -13;
			break;
		// The two PIN codes map across: 6 gives -51, while 51 (PIN_LOCK) gives -50.
		case SSIM_PIN_NOT_EXIST:
			iSDKResult = -51;
			break;
		case SSIM_PIN_LOCK:
			iSDKResult = -50;
			break;
		case SSIM_EXCEPTION_1_AGENT_APP_CERT_UNKNOWN:
			iSDKResult = -24;
			break;
		case SSIM_JNI_PARAM_ERROR:
			iSDKResult = -3;
			break;
		case SSIM_NOT_INITED_ERROR:
			iSDKResult = -23;
			break;
		case VERIFY_SIG_ERR:
			iSDKResult = -32;
			break;
		default:
			iSDKResult = -2;
			break;
		}
		return iSDKResult;
	}
}
