package com.renlelio.www.mobileshieldsdk.constant;

/**
 * 本类为全局变量
 * 
 *
 */
public class Variables {
	/** serviceTime timeout*/
	public static String serviceTime = "6000";

	/** initSdk appid*/
	public static String appId = "YOUR_APP_ID";

	/** initSdk sim*/
	public static boolean sim = false;

	/** initSdk serviceUrl: host:port of the platform server, the system property mobileshield.platform when set */
	public static String serviceUrl = System.getProperty("mobileshield.platform", "203.0.113.10:18189");

	/** signIn methed city*/
	public static String city = "";

	/** signIn methed Province*/
	public static String Province = "";

	/** signIn methed UserEmail*/
	public static String UserEmail = "";

	/** signIn methed UserMobile*/
	public static String UserMobile = "";

	/** signIn methed UserName*/
	public static String UserName = "";

	/** signIn methed FLAG*/
	public static String FLAG = "";

	/** signIn methed businessNo*/
	public static String businessNo = "";

	/** signIn methed signContent*/
	public static String signContent = "";

	/** signIn methed AlgFlag*/
	public static String AlgFlag = "";

	/** signIn methed CAFlag*/
	public static String CAFlag = "";

	/** signIn methed PubKeyType*/
	public static String PubKeyType = "";

	/** signUp methed unitname*/
	public static String unitname = "";

	/** signUp methed userorg*/
	public static String userorg = "";

	/** signUp methed Sex*/
	public static String Sex = "";

	/** signUp methed zip*/
	public static String Zip = "";

	/** signUp methed Adress*/
	public static String Adress = "";

	/** signUp methed CountryName*/
	public static String CountryName = "";

	/** signUp methed Extend1*/
	public static String Extend1 = "";

	/** signUp methed Extend2*/
	public static String Extend2 = "";

	/** signUp methed Extend3*/
	public static String Extend3 = "";

	/** signUp methed Extend4*/
	public static String Extend4 = "";

	/** signUp methed Extend5*/
	public static String Extend5 = "";

	/** signUp methed serialNo*/
	public static String serialNo = "";

	/** signUp methed platFormId*/
	public static String platFormId = "";

	/** activation activationCode*/
	public static String activationCode = "";

	/** businessCode*/
	public static String BusinessCode;

	/** businessUserID*/
	public static String businessUserID;

	/** CipherEquipmentID*/
	public static String CipherEquipmentID;

	/** EncrptCert*/
	public static String EncrptCert;

	/**
	 * 签名证书CertSn
	 */
	public static String SignCertSn = "";

	/**
	 * 加密证书CertSn
	 */
	public static String EncCertSn = "";

	/**
	 * ProcessName*
	 */
	public static String processName;

	/**
	 * SignCert*
	 */
	public static String SignCert;

	/**
	 * SignFlagCode*
	 */
	public static String SignFlagCode;

	/**
	 * CertId*
	 */
	public static String CertId;

	/**
	 * signature pin*
	 */
	public static String pin;

	/**
	 * P12 Pin*
	 */
	public static String PfxCertPin;

	/**
	 * Phone*
	 */
	public static String Phone = "";
	/**
	 * toneVal*
	 */
	public static String toneVal = "";
	/**
	 * UserAudit*
	 */
	public static String UserAudit = "";

	/**
	 * algorithm*
	 */
	public static String algorithm = "";

}
