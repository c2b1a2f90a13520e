/*
 * Exposes the SDK's certificate and cryptography operations to an app through one object built
 * around an Android Context. Some methods return their result directly: getCert, analysisCert,
 * getHash with an int algorithm, the two symmetric cipher methods, getVersion and setToneVal. The
 * others start a request on a service taken from ServiceFactoryImpl, passing a
 * ResultForShieldInterface. That callback copies fields from the NetResultVo into a result object
 * and hands it to the Context, cast to the listener interface that matches the method. Most
 * methods first write a process code, and often the business ids, into static Variables fields,
 * which outlive the call and are shared by every instance.
 */
package com.renlelio.www.mobileshieldsdk.base;

import android.content.Context;
import android.graphics.Color;

import com.renlelio.SecureCredential.util.CertInfo;
import com.renlelio.www.mobileshieldsdk.common.factory.ServiceFactory;
import com.renlelio.www.mobileshieldsdk.common.factory.impl.ServiceFactoryImpl;
import com.renlelio.www.mobileshieldsdk.common.service.impl.SecuritySDKServiceNormalImpl;
import com.renlelio.www.mobileshieldsdk.constant.Variables;
import com.renlelio.www.mobileshieldsdk.interfaces.AsyEncAndDecResultVo;
import com.renlelio.www.mobileshieldsdk.interfaces.DigestResultVo;
import com.renlelio.www.mobileshieldsdk.interfaces.EnvelopedDataResultVo;
import com.renlelio.www.mobileshieldsdk.interfaces.ExtendCertDateResultVo;
import com.renlelio.www.mobileshieldsdk.interfaces.QueryCertResultVo;
import com.renlelio.www.mobileshieldsdk.interfaces.ResultForShieldInterface;
import com.renlelio.www.mobileshieldsdk.interfaces.UpdateCertStatusResultVo;
import com.renlelio.www.mobileshieldsdk.interfaces.VerifySignatureResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.AsyResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.CertResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.EnvelopedDataVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.HashResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.NetResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.ResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.SymResultVo;
import com.renlelio.www.mobileshieldsdk.service.SecurityService;
import com.renlelio.www.mobileshieldsdk.util.ConstantPartOfURL;

/**
 * <p>iShield API</p>
 * <p>功能：提供对证书相关操作的API</p>
 * 异步接口的结果通过回调交给构造时传入的 Context，Context 需实现相应的结果接口
 */
public class BaseShieldSDK {

	/**
	 * Passed to every factory and getIntence call, and also the receiver of every asynchronous
	 * result, so for each asynchronous method used it must implement that method's listener
	 * interface.
	 */
	private Context context;
	
	/**
	 * Protected, so instances come from subclasses or this package; the context is stored as
	 * given, with no null check here.
	 */
	protected BaseShieldSDK(Context context) {
		this.context = context;
	}
	
	/**
	 * 获取证书
	 * @param businessUserId 业务用户ID
	 * @return 证书
	 */
	public String getCert(String businessUserId){
		// Reads Variables.appId at call time, so that static field must already hold the app id;
		// unlike most methods here, no process code or business ids are written.
		return SecuritySDKServiceNormalImpl.getIntence(context).getCert(Variables.appId, 
				1, businessUserId);
	}
	
	/**
	 * 获取证书内的公钥
	 * @param cert the content of certificate is to be analyzed
	 * @return public key, or an empty string if the certificate could not be analyzed
	 */
	public String analysisCert(String cert) { 
		// String.getBytes uses the platform default charset; a null cert throws
		// NullPointerException here before the service is reached.
		CertInfo certInfo = SecuritySDKServiceNormalImpl.getIntence(context).analysisCert(cert.getBytes());
		// A null CertInfo becomes "", so callers test for an empty string rather than null; a
		// non-null CertInfo's getPubkey value is passed back unchanged.
		return certInfo == null ? "" : certInfo.getPubkey();
	}



	/**
	 * 由获取到的对称密钥,加密数据（IV 为 16 字节全零）
	 * @param businessUserID   业务用户ID
	 * @param businessCode     业务代码
	 * @param algorithm 对称算法标识
	 * @param symkey 对称密钥
	 * @param input 待加密的数据
	 * @return 返回密文
	 */
	public SymResultVo symEncrypt(String businessUserID, String businessCode, int algorithm, byte[] symkey, byte[] input){
		// Written before the service is obtained and left set after return, so any later reader of
		// these static fields sees this call's process code and ids until another method
		// overwrites them.
		Variables.processName = "12";
		Variables.businessUserID = businessUserID;
		Variables.BusinessCode = businessCode;
		ServiceFactory serviceFactory = ServiceFactoryImpl.getInstance(context);
		// Java fills a new byte array with zeros, and a fresh one is made per call; symDecrypt
		// builds the same 16-byte array, so a change to the IV must be made in both methods to
		// keep them matched.
		byte[] IV = new byte[16];
		// The SymResultVo comes straight from the security service and is returned without
		// inspection, so success or failure is read from its own fields.
		SymResultVo symResultVo = serviceFactory.getSecurityService().symEncrypt
				(businessUserID, businessCode, algorithm, 111, IV, symkey, input);
		return symResultVo;
	}


	/**
	 * 通过获取的对称密钥解密数据（IV 为 16 字节全零）
	 * @param businessUserID   业务用户ID
	 * @param businessCode     业务代码
	 * @param algorithm 对称算法标识
	 * @param symkey 对称密钥
	 * @param encrypt 加密的数据
	 * @return 明文
	 */
	public SymResultVo symDecrypt(String businessUserID, String businessCode, int algorithm, byte[] symkey, byte[] encrypt){
		// Same steps as symEncrypt with a different process code; the ids written here replace
		// those of any earlier call.
		Variables.processName = "13";
		Variables.businessUserID = businessUserID;
		Variables.BusinessCode = businessCode;
		ServiceFactory serviceFactory = ServiceFactoryImpl.getInstance(context);
		// Must match the IV built in symEncrypt for ciphertext from that method to decrypt with
		// the same key and algorithm.
		byte[] IV = new byte[16];
		SymResultVo symResultVo = serviceFactory.getSecurityService().symDecrypt
				(businessUserID, businessCode, algorithm, 111, IV, symkey, encrypt);
		return symResultVo;
	}


	/**
	 * 由非对称算法加密数据，结果通过 AsyEncAndDecResultVo 回调返回
	 * @param businessUserID 业务用户ID
	 * @param businessCode   业务代码
	 * @param algorithm 非对称算法标识
	 * @param encryptFlag 加密标志
	 * @param asyKey 公钥（可通过analysisCert(String cert)得到）
	 * @param input 待加密的数据
     */
	public void asyEncrypt(final String businessUserID, final String businessCode, final int algorithm, final int encryptFlag, final byte[] asyKey,
							   final byte[] input){
		Variables.processName = "14";
		Variables.businessUserID = businessUserID;
		Variables.BusinessCode = businessCode;
		// The cast comes before the service call, so a Context without AsyEncAndDecResultVo fails
		// with ClassCastException before any request starts.
		final AsyEncAndDecResultVo asyEncAndDecResultVo = (AsyEncAndDecResultVo)context;
		ServiceFactory serviceFactory = ServiceFactoryImpl.getInstance(context);
		serviceFactory.getSecurityService().asyEncrypt(businessUserID, businessCode, algorithm,
				encryptFlag, asyKey, input, new ResultForShieldInterface() {
					@Override
					public void callback(NetResultVo result) {
						// Only resultCode, resultDesc and encData are carried over; other
						// NetResultVo fields do not reach the listener.
						AsyResultVo asyResultVo = new AsyResultVo();
						asyResultVo.setResultCode(result.getResultCode());
						asyResultVo.setResultDesc(result.getResultDesc());
						asyResultVo.setEncData(result.getEncData());
						asyEncAndDecResultVo.AsyEncAndDecCallBack(asyResultVo);
					}
				});
	}

	/**
	 * 同步计算摘要
	 * @param algorithm 摘要算法标识
	 * @param src 待计算摘要的数据
	 * @return 摘要值的Byte字节
	 */
	public byte[] getHash(int algorithm  , byte[] src  ){
		// Only the process code is written; Variables.businessUserID and BusinessCode keep
		// whatever an earlier call stored.
		Variables.processName = "11";
		return SecuritySDKServiceNormalImpl.getIntence(context).getHash(algorithm,src);
	}


	/**
	 * 获取摘要信息，结果通过 DigestResultVo 回调返回
	 * @param businessUserID  业务用户ID
	 * @param businessCode    业务代码
	 * @param algorithm     摘要算法
	 * @param input 摘要的内容
	 * @see ResultForShieldInterface
	 */
	public void getHash(String businessUserID, String businessCode, String algorithm, byte[] input){
		// Overloads the synchronous getHash by parameter list: this one takes the algorithm as a
		// String plus the business ids, and delivers the digest through DigestResultVo instead of
		// returning it.
		Variables.processName = "11";
		Variables.businessUserID = businessUserID;
		Variables.BusinessCode = businessCode;
		// Cast before the request is made, so a Context lacking DigestResultVo throws
		// ClassCastException at this point.
		final DigestResultVo abstractResultVo = (DigestResultVo)context; 
		ServiceFactory serviceFactory = ServiceFactoryImpl.getInstance(context);
		serviceFactory.getSecurityService().getHash(businessUserID, businessCode, algorithm, input, new ResultForShieldInterface() {
			@Override
			public void callback(NetResultVo result) {
				HashResultVo hashResultVo = new HashResultVo();
				hashResultVo.setResultCode(result.getResultCode());
				hashResultVo.setResultDesc(result.getResultDesc());
				hashResultVo.setEncData(result.getEncData());
				abstractResultVo.digestCallBack(hashResultVo);
			}
		});
	}
	
	/**
	 * 获取版本信息
	 */
	public String getVersion(){
		// Returns a static constant; the context is not used, so this works even when it is null.
		return ConstantPartOfURL.sdk_version;
	}

	/**
	 * 查询用户证书，结果通过 QueryCertResultVo 回调返回
	 * @param businessUserID  业务用户ID
     * @param businessCode    业务代码
     */
    public void queryCert(String businessUserID, String businessCode){
		// Only the process code is written, so Variables.businessUserID and BusinessCode still
		// hold the values from the previous call even though this method receives its own ids.
		Variables.processName = "18";
		final QueryCertResultVo queryCertResultVo = (QueryCertResultVo)context;
		ServiceFactory serviceFactory = ServiceFactoryImpl.getInstance(context);
		serviceFactory.getCertService().queryCert(businessUserID, businessCode, new ResultForShieldInterface() {
			@Override
			public void callback(NetResultVo result) {
				// Each NetResultVo field is copied to the same-named setter, except sign_alg,
				// which is stored as the algorithm.
				CertResultVo certResultVo = new CertResultVo();
				certResultVo.setPubkey(result.getPubkey());
				certResultVo.setStartDate(result.getStartDate());
				certResultVo.setEndDate(result.getEndDate());
				certResultVo.setSubjectDN(result.getSubjectDN());
				certResultVo.setAlgorithm(result.getSign_alg());
				certResultVo.setIssuerDN(result.getIssuerDN());
				certResultVo.setCertStatus(result.getCertStatus());
				certResultVo.setSignCertSerial(result.getSignCertSerial());
				certResultVo.setEncCertSerial(result.getEncCertSerial());
				certResultVo.setVersion(result.getVersion());
				certResultVo.setResultCode(result.getResultCode());
				certResultVo.setResultDesc(result.getResultDesc());
				queryCertResultVo.queryCertCallBack(certResultVo);
			}
		});
	}

	/**
	 * 验证电子签名接口，结果通过 VerifySignatureResultVo 回调返回
	 * @param businessUserID  业务用户ID
     * @param businessCode   业务代码
     * @param algorithm 算法标识
	 * @param input 待验签的数据
	 * @param cert 证书
	 * @param sign 待验证的签名数据
	 * @param signStructType 签名结构
     */
	public void verifySignature(String businessUserID, String businessCode, int algorithm,
								  byte[] input, String cert, byte[] sign, String signStructType){
		// The three verifySignature overloads share this process code and callback mapping; they
		// differ only in what they pass as signStructType and extend1.
		Variables.processName = "10";
		Variables.businessUserID = businessUserID;
		Variables.BusinessCode = businessCode;
		ServiceFactory serviceFactory = ServiceFactoryImpl.getInstance(context);
		SecurityService securityService = serviceFactory.getSecurityService();
		// Cast after the service is obtained but before verifySignature is called, so a wrong
		// Context type still stops the request from being sent.
		final VerifySignatureResultVo verifySignatureResultVo = (VerifySignatureResultVo)context;
		securityService.verifySignature(businessUserID, businessCode,algorithm, input, cert, sign, signStructType,
				new ResultForShieldInterface() {
			@Override
			public void callback(NetResultVo result) {
				// Only the result code and description reach the listener; any other NetResultVo
				// content is dropped.
				ResultVo rVo = new ResultVo();
				final String resultCode = result.getResultCode();
				final String resultDesc = result.getResultDesc();
				rVo.setResultCode(resultCode);
				rVo.setResultDesc(resultDesc);
				verifySignatureResultVo.verifySignatureCallBack(rVo);
			}
		});
	}

	/**
	 * 验证电子签名接口（签名结构传空），结果通过 VerifySignatureResultVo 回调返回
	 * @param businessUserID  业务用户ID
     * @param businessCode   业务代码
     * @param algorithm 算法标识
	 * @param input 待验签的数据
	 * @param cert 证书
	 * @param sign 待验证的签名数据
     */
	public void verifySignature(String businessUserID, String businessCode, int algorithm,
								  byte[] input, String cert, byte[] sign){
		Variables.processName = "10";
		Variables.businessUserID = businessUserID;
		Variables.BusinessCode = businessCode;
		ServiceFactory serviceFactory = ServiceFactoryImpl.getInstance(context);
		SecurityService securityService = serviceFactory.getSecurityService();
		final VerifySignatureResultVo verifySignatureResultVo = (VerifySignatureResultVo)context;
		// The empty string fills the signStructType slot, so this call reaches the same service
		// method as the seven-argument overload.
		securityService.verifySignature(businessUserID, businessCode,algorithm, input, cert, sign, "",
				new ResultForShieldInterface() {
					@Override
					public void callback(NetResultVo result) {
						ResultVo rVo = new ResultVo();
						final String resultCode = result.getResultCode();
						final String resultDesc = result.getResultDesc();
						rVo.setResultCode(resultCode);
						rVo.setResultDesc(resultDesc);
						verifySignatureResultVo.verifySignatureCallBack(rVo);
					}
				});
	}

    /**
     * 更新用户证书状态，结果通过 UpdateCertStatusResultVo 回调返回
     * @param businessUserID 业务用户ID
     * @param businessCode 业务代码
     * @param certType 证书类型
     * @see ResultForShieldInterface
     */
    public void updateCertStatus(String businessUserID, String businessCode, int certType){
		// Process code, ids and the cast all come before the certificate service is used, matching
		// the order in the other asynchronous methods.
		Variables.processName = "04";
		Variables.businessUserID = businessUserID;
		Variables.BusinessCode = businessCode;
		final UpdateCertStatusResultVo updateCertStatusResultVo = (UpdateCertStatusResultVo)context;
		ServiceFactory serviceFactory = ServiceFactoryImpl.getInstance(context);
		serviceFactory.getCertService().updateCertStatus(businessUserID, businessCode, certType, new ResultForShieldInterface() {
			@Override
			public void callback(NetResultVo result) {
				// Reports only resultCode and resultDesc, the same mapping the verifySignature
				// callbacks use.
				ResultVo rVo = new ResultVo();
				final String resultCode = result.getResultCode();
				final String resultDesc = result.getResultDesc();
				rVo.setResultCode(resultCode);
				rVo.setResultDesc(resultDesc);
				updateCertStatusResultVo.updateCertStatusCallBack(rVo);
			}
		});
	}

    /**
     * 更新证书的有效期，结果通过 ExtendCertDateResultVo 回调返回
     * @param businessUserID 业务用户ID
     * @param businessCode 业务代码
     * @param startDate 开始日期
     * @param endDate 结束日期
     * @see ResultForShieldInterface
     */
	public void extendCertDate(String businessUserID, String businessCode, String startDate
			,String endDate){
		Variables.processName = "17";
		Variables.businessUserID = businessUserID;
		Variables.BusinessCode = businessCode;
		final ExtendCertDateResultVo resultVo = (ExtendCertDateResultVo)context; 
		ServiceFactory serviceFactory = ServiceFactoryImpl.getInstance(context);
		// An empty string goes in the slot after endDate; the dates are passed on as given, with
		// no format check here.
		serviceFactory.getCertService().extendCertDate(businessUserID,businessCode,startDate,endDate,"",new ResultForShieldInterface(){
			@Override
			public void callback(NetResultVo result) {
				ResultVo rVo = new ResultVo();
				final String resultCode = result.getResultCode();
				final String resultDesc = result.getResultDesc();
				rVo.setResultCode(resultCode);
				rVo.setResultDesc(resultDesc);
				resultVo.extendCertDateCallback(rVo);
			}
		});
	}

    /**
     * 对明文数据制作数字信封，结果通过 EnvelopedDataResultVo 回调返回
     * @param businessUserID 业务用户ID
     * @param businessCode 业务代码
     * @param contentEncryAlgorithm 加密数据的算法
     * @param encryKeyAlgorithm 加密对称密钥的算法
     * @param input 需要加密的明文数据
     * @param cert 证书（用于加密对称密钥）
     * @see ResultForShieldInterface
     */
	public void envelopedData(String businessUserID, String businessCode,
							String contentEncryAlgorithm, String encryKeyAlgorithm, byte[] input,  String cert){
		Variables.processName = "19";
		Variables.businessUserID = businessUserID;
		Variables.BusinessCode = businessCode;
		final EnvelopedDataResultVo resultVo = (EnvelopedDataResultVo)context;
		ServiceFactory serviceFactory = ServiceFactoryImpl.getInstance(context);
		serviceFactory.getSecurityService().envelopedData(businessUserID, businessCode, contentEncryAlgorithm,
				encryKeyAlgorithm, input, cert, new ResultForShieldInterface() {
					@Override
					public void callback(NetResultVo result) {
						// The envelope and the result fields are copied; the listener receives
						// them through envelopedDataCallBack.
						final EnvelopedDataVo envelopedDataVo = new EnvelopedDataVo();
						envelopedDataVo.setEnvelopedData(result.getEnvelopedData());
						envelopedDataVo.setResultCode(result.getResultCode());
						envelopedDataVo.setResultDesc(result.getResultDesc());
						resultVo.envelopedDataCallBack(envelopedDataVo);
					}
				});
	}

    /**
     * 验证电子签名接口（带扩展参数），结果通过 VerifySignatureResultVo 回调返回
     * @param businessUserID  业务用户ID
     * @param businessCode       业务代码
     * @param algorithm   算法标识
     * @param input    待验签的数据
     * @param cert        证书
     * @param sign    待验证的签名数据
     * @param signStructType    签名结构
     * @param extend1  扩展参数
     * @see ResultForShieldInterface
     */
	public void verifySignature(String businessUserID, String businessCode, int algorithm,
								  byte[] input, String cert, byte[] sign,String signStructType,String extend1){
		// extend1 goes to a separate service overload that also takes it, while the process code
		// and callback mapping stay the same as the other verifySignature methods.
		Variables.processName = "10";
		Variables.businessUserID = businessUserID;
		Variables.BusinessCode = businessCode;
		final VerifySignatureResultVo verifySignatureResultVo = (VerifySignatureResultVo)context;
		ServiceFactory serviceFactory = ServiceFactoryImpl.getInstance(context);
		SecurityService securityService = serviceFactory.getSecurityService();
		securityService.verifySignature(businessUserID, businessCode, algorithm, input, cert,
				sign, signStructType, extend1, new ResultForShieldInterface() {
					@Override
					public void callback(NetResultVo result) {
						ResultVo rVo = new ResultVo();
						final String resultCode = result.getResultCode();
						final String resultDesc = result.getResultDesc();
						rVo.setResultCode(resultCode);
						rVo.setResultDesc(resultDesc);
						verifySignatureResultVo.verifySignatureCallBack(rVo);
					}
				});
	}



	/**
	 * 设置自定义页面颜色
	 *
	 * @param tone 颜色值
	 * @param extend1 扩展参数
	 * @return 返回码
	 */
	public ResultVo setToneVal(String tone, String extend1) {
		ResultVo rVo = new ResultVo();
		try {
			// Used only to validate the string, and its int result is discarded. For example,
			// "#1E88E5" parses, so it is stored and code "0" is returned. "#12" throws, which
			// lands in the catch block, and the earlier toneVal is kept.
			Color.parseColor(tone);
			// Stored only after parsing succeeds, so Variables.toneVal never holds a string that
			// Color.parseColor rejected.
			Variables.toneVal = tone;
			rVo.setResultCode("0");
			rVo.setResultDesc("成功");
		} catch (Exception e) {
			// Catching Exception covers both an unparseable string and a null tone, and both yield
			// code "-4".
			rVo.setResultCode("-4");
			rVo.setResultDesc("设置颜色失败！");
		}
		return rVo;
	}
}
