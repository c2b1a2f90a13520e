package com.renlelio.www.mobileshieldsdk.constant;

/**
 * 错误码常量
 *
 */
public class ErrorCodeConstants {
	/** 错误码常量---- 成功 */
	public static final String SUCCESS = "0";

	/** 错误码常量---- 失败 */
	public static final String CERT_FAIL = "-1";
	
	/** 错误码常量---- 客户端非法 */
	public static final String CLIENT_UNLAWFUL = "-2";

	/** 错误码常量---- 参数错误 */
	public static final String PARAM_ERROR = "-3";

	/** 错误码常量---- 其他异常 */
	public static final String SYSTEM_EXCEPTION = "-4";

	/** 错误码常量---- 下载证书出错 */
	public static final String DOWNLOAD_ERROR = "-5";

	/** 错误码常量---- 证书不存在 */
	public static final String CERT_NOTEXIST = "-6";

	/** 错误码常量---- 签名出错 */
	public static final String SIGN_ERROR = "-7";

	/** 错误码常量---- 激活出错 */
	public static final String ACTIVATI_ERROR = "-8";

	/** 错误码常量---- 证书已过期 */
	public static final String CERT_EXPIRED = "-9";
	
	/** 错误码常量---- 更新证书出错 */
	public static final String CERT_UPDATE_ERROR = "-10";

	/** 错误码常量---- 证书已吊销 */
	public static final String CERT_REVOKE = "-11";

	/** 错误码常量---- 证书已冻结 */
	public static final String CERT_FROZEN = "-12";
	
	/** 错误码常量---- 生成CSR文件 */
	public static final String CREAT_CSR = "-13";

	/** 错误码常量---- 系统在办,待发放 */
	public static final String CERT_AUDIT = "1";

	/** 错误码常量---- 系统已存在该用户证书 */
	public static final String CERT_EXIST = "2";

	/** 错误码常量---- 申请证书标识 */
	public static final String APPLY_CERT_FLAG_ = "00";

	/** 错误码常量---- 补办证书标识 */
	public static final String REAPPLY_CERT_FLAG_ = "02";

	/** 错误码常量---- 更新证书标识 */
	public static final String UPDATE_CERT_FLAG_ = "01";

	/** 错误码常量---- 更新用户信息标识*/
	public static final String UPDATE_USER_INFO_FLAG_ = "03";
	
	/** 错误码常量---- 变更证书状态标识 */
	public static final String CHANGE_CERT_STATUS_FLAG_ = "04";

	/** 错误码常量---- CSR生成标识 */
	public static final String CREATE_CSR_FLAG_ = "05";

	/** 错误码常量---- 保存证书标识 */
	public static final String SAVE_CERT_FLAG_ = "06";

	/** 错误码常量---- 字符串签名标识 */
	public static final String CONTENT_SIGN_FLAG_ = "07";

	/** 错误码常量---- 摘要签名标识 */
	public static final String DIGEST_SIGN_FLAG_ = "08";
	
	/** 错误码常量---- 生成摘要 */
	public static final String DIGEST_FLAG_ = "11";

	/** 错误码常量---- 验证签名标识 */
	public static final String VERIFY_SIGN_FLAG_ = "10";

	/** 错误码常量---- 对称加密标识 */
	public static final String SYM_ENCRYPT_FLAG_ = "12";

	/** 错误码常量---- 对称解密标识 */
	public static final String SYM_DECRYPT_FLAG_ = "13";

	/** 错误码常量---- 非对称加密标识 */
	public static final String ASY_ENCRYPT_FLAG_ = "14";

	/** 错误码常量---- 非对称解密标识 */
	public static final String ASY_DECRYPT_FLAG_ = "15";

	/** 错误码常量---- 封装P7数字信封标识 */
	public static final String P7_MAKE_FLAG_ = "19";

	/** 错误码常量---- 解析P7数字信封标识 */
	public static final String P7_ANALYSIS_FLAG_ = "20";

	/** 错误码常量---- 修改口令标识 */
	public static final String MODIFY_PIN = "22";

	/** 错误码常量---- 下载证书标识 */
	public static final String DOWN_CERT_FLAG_ = "16";

	/** 错误码常量---- 延期证书标识 */
	public static final String EXTEND_CERT_FLAG_ = "17";

	/** 错误码常量---- 查询证书标识 */
	public static final String QUERY_CERT_FLAG_ = "18";
	
	/** 错误码常量---- 同步证书标识 */
	public static final String CERT_UPLOAD = "21";

	/** 成功信息 */
	public static final String SUCCESS_DEC = "成功";
	
	/** 申请证书成功信息 */
	public static final String APPLY_CERT_CSCCESS_DEMO = "申请证书成功";
	
	/** 补办证书成功信息 */
	public static final String REAPPLY_CERT_CSCCESS_DEMO = "证书补办成功";
	
	/** 更新证书成功信息 */
	public static final String UPDATE_CERT_CSCCESS_DEMO = "证书更新成功";
	
	/** 修改用户信息成功信息 */
	public static final String CHANG_USER_INFO_CSCCESS_DEMO = "用户信息变更成功";
	
	/** 证书状态变更成功信息 */
	public static final String CHANG_CERT_STATUS_CSCCESS_DEMO = "证书状态变更成功";
	
	/** 保存证书成功信息 */
	public static final String SAVE_CERT_CSCCESS_DEMO = "保存证书成功";
	
	/** 生成CSR成功信息 */
	public static final String CREATE_CSR_CSCCESS_DEMO = "生成CSR成功";
	
	/** 证书延期成功信息 */
	public static final String EXTEND_CERT_CSCCESS_DEMO = "证书延期成功";
	
	/** 下载证书成功信息 */
	public static final String DOWNLOAD_CERT_CSCCESS_DEMO = "下载证书成功";
	
	/** 证书同步成功信息 */
	public static final String CERT_UPLOAD_DESC_SUCCESS = "同步证书成功";
	
	/** 证书同步失败信息 */
	public static final String CERT_UPLOAD_DESC_FAIL = "同步证书失败";
	
	/** 对称加密成功信息 */
	public static final String SYMRESULTVo_CSCCESS_DEMO = "对称加密成功";
	
	/** 非对称解密成功信息 */
	public static final String ASYDECRYPT_DEMO = "非对称解密成功";
	
	/** 生成摘要成功信息 */
	public static final String DIGEST_DEMO = "生成摘要成功";
	
	/** 验证签名成功信息 */
	public static final String VERIFY_SIGNATURE_DEMO = "验证签名成功";
	
	/** 对称解密成功信息 */
	public static final String SYMDECRYPTVo_CSCCESS_DEMO = "对称解密成功";
	
	/** 封装p7数字信封成功信息 */
	public static final String MAKE_P7_CSCCESS_DEMO = "封装p7数字信封成功";
	
	/** 解析p7数字信封成功信息 */
	public static final String ANALYSIS_P7_CSCCESS_DEMO = "解析p7数字信封成功";
	
	/** 查询证书成功信息 */
	public static final String QUERY_CERT_CSCCESS_DEMO = "查询证书成功";
	
	/** 是否代签的标识 0为假面 1为代签 */
	public static String IS_AGENT = "0";

	/** 是否是手机盾的标识 0为手机盾 1为软证书 */
	public static String IS_SOFT_OR_HARD = "1";
	
	/** 防止日志上传重入的标识, 1为上传中, 0为未上传 */
	public static final String LOG_UPLOAD_FLAG_FAIL = "1";
	
	/** 防止日志上传重入的标识, 1为上传中, 0为未上传 */
	public static final String LOG_UPLOAD_FLAG_SUCCESS = "0";
	
	/** 手机盾存在 */
	public static final String MOBILE_SHIELD_EXIST_DEC = "手机盾设备已存在";
	
	/** 手机盾不存在 */
	public static final String MOBILE_SHIELD_NOTEXIST_DEC = "手机盾设备ID不存在";
	
	/** 证书不存在 */
	public static final String CERT_NOTEXIST_DEC = "证书不存在";
}
