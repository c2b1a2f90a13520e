package com.renlelio.SecureCredential.bean;

/**
 * Integer codes grouped by range: 1-2 device type, 101-104 asymmetric, 111-114 cipher mode,
 * 201-206 symmetric, 301-304 hash. New values belong inside their group's range.
 */
public class AlgorithmConstant {
	 //密码设备类型
    //软密
	public static final int CORETYPE_SOFT=1;
	public static final int CORETYPE_SIM=2;
	
    //非对称算法
	/**
	 * RSA算法
	 */
	  public static final int ASY_RSA = 101;
		/**
		 * RSA2048算法
		 */
      public static final int ASY_RSA_2048 = 102;
		/**
		 * 国密SM2算法
		 */
      public static final int ASY_SM2 = 103;
		
		/**
		 * 国密签名SM2算法
		 */
      public static final int SM_SM2 = 104;

  	//对称算法
	/**
	 * 对称算法AES
	 */
    public static final int SYM_AES=201;
    /**
	 *对称算法SM4
	 */
    public static final int SYM_SM4 = 202;
	/**
	 * 对称算法DES
	 */
    public static final int SYM_DES = 203;
	/**
	 * 对称算法SM1
	 */
    public static final int SYM_SM1 = 206;
	
    public static final int HASH_SM3 = 301; // 国密Hash SM3算法
    public static final int HASH_SHA1 = 302;// Hash SHA1 算法
    public static final int HASH_SHA256 = 303; // Hash SHA256 算法
    public static final int HASH_MD5 = 304; // Hash MD5 算法
	public static final int ECB=111 ;
	public static final int CFB=112 ;
	//运算模模式
	public static final int OFB=113;
	public static final int CBC=114 ;
}
