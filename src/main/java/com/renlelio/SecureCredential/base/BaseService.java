/*
 * Wraps a native crypto core, local preferences, a risk-event log and server requests behind one
 * API for key containers, certificates, PIN checks, signing, encryption and decryption. The core
 * in mCore and the result in mResult are static, so every instance shares them. Call initService
 * (which runs initSoComponent) or initComponent first, then securityPolicySynReq, which stores the
 * encrypted cipher device id that later calls read through getCiperDeviceId. Certificates are
 * saved and found under tags built from app id, device id and container id. Server calls check
 * HTTP 200, then the header result, then the business code, each converted by ResultUtil.
 * Algorithm 104 splits key work between the core and the server.
 */
package com.renlelio.SecureCredential.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;

import com.renlelio.SecureCredential.CoreComponent.Base64;
import com.renlelio.SecureCredential.CoreComponent.CryptographicFactory;
import com.renlelio.SecureCredential.CoreComponent.CryptographicLib;
import com.renlelio.SecureCredential.CoreComponent.SIMMethods;
import com.renlelio.SecureCredential.algorithm.AlgorithmFactory;
import com.renlelio.SecureCredential.algorithm.AsymmAlgorithm;
import com.renlelio.SecureCredential.algorithm.DigestAlgorithm;
import com.renlelio.SecureCredential.algorithm.SymmAlgorithm;
import com.renlelio.SecureCredential.bean.ResultVo;
import com.renlelio.SecureCredential.bean.User;
import com.renlelio.SecureCredential.model.ApplyCertModel;
import com.renlelio.SecureCredential.model.ChangePin;
import com.renlelio.SecureCredential.model.DigitalEnvelopeAnalysis;
import com.renlelio.SecureCredential.model.EraseCertModel;
import com.renlelio.SecureCredential.model.GetDecryptPart;
import com.renlelio.SecureCredential.model.GetPartPublicKeyModel;
import com.renlelio.SecureCredential.model.GetPartSign;
import com.renlelio.SecureCredential.model.PostIllicitLog;
import com.renlelio.SecureCredential.model.PostIllicitLogModel;
import com.renlelio.SecureCredential.model.SecurityPolicySynModel;
import com.renlelio.SecureCredential.model.UpdateCertModel;
import com.renlelio.SecureCredential.model.UpdateCertStatusModel;
import com.renlelio.SecureCredential.net.NetDelegate;
import com.renlelio.SecureCredential.util.CertInfo;
import com.renlelio.SecureCredential.util.EncryptionUtil;
import com.renlelio.SecureCredential.util.GetLog;
import com.renlelio.SecureCredential.util.ResultUtil;
import com.renlelio.SecureCredential.util.SecuritySm2;
import com.renlelio.SecureCredential.util.SpiteLogHelper;
import com.renlelio.SecureCredential.util.StringUtil;
import com.renlelio.SecureCredential.util.SystemInfoUtil;
import com.renlelio.base.se.LogHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 核心API接口
 * 
 */
public class BaseService {
	private static String TAG = "BaseService";
	//平台服务IP地址和端口号
	public static String mPlatformIp = "";
	/**
	 * Static, like mPlatformIp, so each NetDelegate built by any instance uses the address and
	 * timeout last passed to initService; the default is 10000 ms.
	 */
	public static int mPlatformTimeout=10000;//连接超时时间
	/**
	 * Sent with every server request built here; when true, initService also swaps the app id used
	 * for core initialization to the fixed "1111".
	 */
	public static boolean mTestAppFlag = true;
	/**
	 * App id used for core initialization, risk logging, threshold requests and algorithm calls;
	 * it holds "1111" in test mode, while AppId keeps the caller's id.
	 */
	public static String checkAppId;
	public static String AppId;
	/**
	 * Base64 flag used for certificates, keys and the stored device id; it equals the literal 2
	 * passed directly in other Base64 calls, so changing only this field would mix the two
	 * encodings.
	 */
	private int Base64Type = 2;
	/**
	 * Shared by all instances and created lazily by the first constructor (or by generateKeyPair,
	 * genCSR and generateKeyPair_non if still null).
	 */
	private static CryptographicLib mCore;
	/**
	 * Last result code from whichever instance ran last; GetLastError returns it, and methods that
	 * return null or bytes use it to report why.
	 */
	private static int mResult;
	/**
	 * Counts wrong PINs on the signing paths (signature, signatureP7, signatureShanD,
	 * SignDataWithNoHash); nothing in this class resets it, so once it passes 4 every later wrong
	 * PIN writes risk event 1.
	 */
	private static int pinErrorCount =0;
	/**
	 * Counts wrong PINs in asyDecrypt only; once it passes 4, checkPinErrorCount writes risk event
	 * 2 on every later call.
	 */
	private static int decPinErrorCount =0;	
	/**
	 * Replaced at the start of each network method, so a request always uses the current
	 * mPlatformIp and mPlatformTimeout.
	 */
	private NetDelegate delegate;
	//默认软证书容器类型（1），SIM卡容器为2
	private static int coreType = 1;
	/**
	 * Risk-event store: callers insert a record and close it right away, and postLogsReq reads,
	 * uploads and clears the records.
	 */
	private SpiteLogHelper logSql;
	private Context mContext;
	private SystemInfoUtil mSysInfo = null;
	/**
	 * Preferences file that getContainerIdList scans for keys containing "sig".
	 */
	static String mPrefsName = "SOFTSIMPrefsFile";
	/**
	 * Rebuilt on every getContainerIdList call; it maps container id to whether a non-empty
	 * signing certificate is stored.
	 */
	Map<String, String> map = null;
	
	/**
	 * 构造基础服务对象
	 * 
	 */
	public BaseService(Context mcontext){
		// The core is created only once per process; later instances reuse it.
		if (mCore == null) {
			mCore = CryptographicFactory.getCryLib();
		}
		// coreType is static and is only ever raised to 2 here, so once a SIMMethods core is seen
		// every instance sends the SIM device type and uses the ICCID.
		if(mCore instanceof SIMMethods){
			coreType = 2;
		}
		mContext = mcontext;
		
		// System info supplies the IMEI, IMSI, ICCID and device digest that key derivation and
		// risk logging use.
		mSysInfo = new SystemInfoUtil(mcontext);
		
		// Each instance opens its own handle on the risk log; methods close it after each insert.
		logSql = new SpiteLogHelper(mContext);
	}
	
	/**
	 * 
	 * 初始化安全软件（联机）
	 * @param appID 应用ID
	 * @param serviceURL 平台服务地址
	 * @param timeOut 连接超时时间，单位（毫秒）
	 * @param testFlag 测试标志，true为测试应用，false为正式应用
	 * @return 0 初始化安全软件成功
	 */
	public int initService(String appID, String serviceURL, int timeOut, boolean testFlag) {
		// 初始化请求入参
		mPlatformIp = serviceURL;
		mPlatformTimeout = timeOut;
		mTestAppFlag = testFlag;
		
		// In test mode the core is initialized with "1111"; AppId keeps the real id so that
		// certificate tags in signatureP7 and signatureShanD still match the ones stored on apply.
		checkAppId = appID;
		if(testFlag == true)
			checkAppId = "1111";
		// AppId always keeps the caller's id, even in test mode.
		AppId = appID;
		//初始化Agent
		int init_rs = this.initSoComponent(checkAppId);
		// Both 0 and -24 count as success; any other code writes risk event 4, but only when a
		// cipher device id is already stored, and the code is still returned to the caller
		// unchanged.
		if(init_rs != 0&&init_rs!=-24){
			GetLog.ShowLog(TAG, "init error init_resultCode is :" + init_rs, "E");
			String ciperDeviceId = getCiperDeviceId(mContext);
			String curTime = getCurTime();
			
			// Without a stored device id nothing is logged, because each record is keyed by that
			// id.
			if(ciperDeviceId != null){
				//保存日志
				logSql.insertRecord("4", curTime, appID, ciperDeviceId,getDeviceId());	
				logSql.closeDB();
				GetLog.ShowLog(TAG, "initService,风控事件4", "V");
			}
			
		}
		return init_rs;
	}
	
	/**
	 * 
	 * 初始化安全软件（离线）：加载本地组件
	 * @param isBindSimCard 是否绑定SIM卡设备信息，true为是，false为否
	 * @return 0 初始化安全软件成功
	 */
	public int initComponent(boolean isBindSimCard) {
		
		// Compares a digest of device details with the one saved earlier; with nothing saved yet,
		// nothing is cleared or written here.
		String oldSerialNumberMD5 = AgentSettingsUtil.getmSerialNumberMD5(mContext);
		if(((oldSerialNumberMD5 == null)||(oldSerialNumberMD5.equals("")))){
			
		}else{
			
		// A changed digest wipes every key and local certificate through destoryPin before the new
		// digest is saved, so certificates never outlive the device details they were bound to.
		if(!mSysInfo.SerialNumberMD5(isBindSimCard).equals(oldSerialNumberMD5)){
			GetLog.ShowLog(TAG, "init:设备信息发生改变，清除证书", "I");
			this.destoryPin();
			//更新设备信息摘要
			AgentSettingsUtil.setmSerialNumberMD5(mContext, mSysInfo.SerialNumberMD5(isBindSimCard));
		}
		}

		// Returns the converted form of 0 on every path; the result of destoryPin is not passed
		// on.
		return ResultUtil.CoreComponentResultCheck(0);
	}
	
	/**
	 * Synchronises policy with the server and, on success, stores the returned cipher device id in
	 * encrypted form, acts on revoked statuses and saves the out-of-date container list; it
	 * returns the model (or null when the SIM ICCID is missing) and leaves the outcome in mResult.
	 */
	public SecurityPolicySynModel securityPolicySynReq(String appID , boolean isAgent,String version){

		// Fresh delegate so the request uses the current server settings.
		delegate = new NetDelegate(mContext,mCore,"",mPlatformIp,mPlatformTimeout);
		
		mResult = 0;

		// Null until a previous sync has stored an id that can still be decrypted with the current
		// IMEI.
		String ciperDeviceId = getCiperDeviceId(mContext);
		//判断之前是否已经请求获取密码设备ID
		if((ciperDeviceId == null || ciperDeviceId.equals("")) && coreType == 2){
			//获取ICCID
			ciperDeviceId = mSysInfo.getSimIccid();
			// For the SIM core with no stored id, the ICCID stands in as the device id for this
			// request; if it is missing, the method sets -36 and returns null instead of a model.
			if(ciperDeviceId == null){
				mResult = -36;
				GetLog.ShowLog(TAG, "init error:" + mResult, "E");
				return null;
			}
		}
		
		GetLog.ShowLog(TAG, "initService,ciperDeviceId =" + ciperDeviceId, "D");
		
		// Each request gets its own id from SIDUnique, which is passed the app id's length.
		String sid = SIDUnique.getSIDUnique(appID.length());
		//安全策略同步
		SecurityPolicySynModel model = delegate.securityPolicySyn(sid,mTestAppFlag,appID,ciperDeviceId,isAgent,coreType,version);
		// Non-200 values are mapped to error codes by NetResultCheck in the else branch; 200 goes
		// on to the header and business checks.
		int ir = model.getNetResult();
		GetLog.ShowLog(TAG, "securityPolicySynReq AgentNet.Request = " + ir, "V");
		
		// Only HTTP 200, then a zero header result, then a zero business code reach the storage
		// steps; each stage can overwrite mResult with its own code.
		if(ir == 200){
			mResult = ResultUtil.resultCheck(model.getHeadResult());
			if(mResult == 0 ){
				mResult = ResultUtil.businessCheck(model.getBusinessCode());
				if(mResult == 0){
					//保存密设备ID到本地
					String appStatus = model.getmAppStatus();
					String cipherEquipmentStatus = model.getmCipherEquipmentStatus();
					String devStatus= model.getmDevStatus();
					
					// Each storage step stops quietly on null, so a missing IMEI, key or
					// ciphertext leaves any earlier stored id in place while mResult still reports
					// success.
					ciperDeviceId = model.getmCipherEquipmentID();
					if(ciperDeviceId != null){
						byte[] cipherEquipmentIdByte = ciperDeviceId.getBytes();
						String phoneDeviceId = mSysInfo.getIMEI();
						if(phoneDeviceId != null){
							String key = getSysmKey(phoneDeviceId);
							if(key != null){
								// The zero IV, the key derived from the IMEI and these core
								// parameters must match the SymDecrypt call in getCiperDeviceId,
								// or the stored id cannot be read back.
								byte[] cipherEquipmentIdSM4 = mCore.SymEncrypt(201, 111, new byte[16], key.getBytes(),cipherEquipmentIdByte);
								if(cipherEquipmentIdSM4 != null){
									String ciperId = Base64.encodeToString(cipherEquipmentIdSM4, Base64Type);
									if(ciperId != null){
										AgentSettingsUtil.setCiperDeviceIdSM4(mContext, ciperId);
									}
								}
							}
						}
					}
					
					// Status "3" on the equipment, the device or the app destroys every key and
					// deletes every local certificate and user link; all three statuses are
					// dereferenced, so a null one throws NullPointerException.
					if(cipherEquipmentStatus.equals("3")||devStatus.equals("3")||appStatus.equals("3")){//密设备或应用已注销
						//销毁所有私钥
						mCore.DestroyAllKeys();
						//删除本地密钥信息
						AgentSettingsUtil.deleteAllCerts(mContext);
						//删除关联信息
						AgentSettingsUtil.unSetUsermCertificate(mContext);
					}
					//保存过期列表 到本地
					AgentSettingsUtil.setOutOfDateContainers(mContext, model.getmOutOfDataContainers());
				}
			}
		}else{
			//网络问题  返回码（网络返回码转换到错误码）
			mResult = ResultUtil.NetResultCheck(ir);
		}
		
		GetLog.ShowLog(TAG, "securityPolicySyn iResult = " + mResult, "V");
		return model;
	}
	
	/**
	 * 
	 * 初始化Agent
	 * @param appID 应用ID
	 * @return 初始化结果码
	 */
	public int initSoComponent(String appID) {
		// Overwrites the shared checkAppId, so calling this directly changes the id that later
		// signing, decryption and logging use.
		checkAppId = appID;
		//获取路径
		String app_path = mContext.getFilesDir().getPath();
		String apk_path = "";

		// The core needs the APK's source path; if the package cannot be found, -1 is returned
		// before the core is called.
		try {
		  PackageManager pack = mContext.getPackageManager();
		  String pname = mContext.getPackageName();
		  ApplicationInfo apinfo = pack.getApplicationInfo(pname, 0);
		  apk_path = apinfo.sourceDir;
		} catch (PackageManager.NameNotFoundException e) {
		  e.printStackTrace();
		  GetLog.ShowLog(TAG, "get apk path error:" + e.getMessage(), "E");
		  return -1;
		}
		
		// An empty or null path returns -22 without initializing the core.
		if(apk_path != null && !apk_path.equals("")){
			String imei = mSysInfo.getIMEI();
			String imsi = mSysInfo.getIMSI();
			// The identity passed to the core is the IMEI followed by the IMSI when one exists; if
			// the IMEI is null and the IMSI is present, string concatenation gives "null" followed
			// by the IMSI.
			String rn = imei;
			if(imsi !=null){
				rn += imsi;
			}
	
			// The raw core code is converted by ResultUtil, so callers such as initService compare
			// against converted values like -24.
			int init_rs = mCore.InitSoComponent(appID, app_path, rn,apk_path);
			GetLog.ShowLog(TAG, "jni;So初始化返回结果："+init_rs, "D");
			//返回码解析
			init_rs = ResultUtil.CoreComponentResultCheck(init_rs);
			
			return init_rs;
		}else{
			GetLog.ShowLog(TAG, "the apk_path is null", "E");
			return -22;
		}
	}
	
	/**
	 * 申请证书
	 * @param user 申请人信息
	 * @param appID 应用ID
	 * @param pin 应用pin码
	 * @param algorithm 应用算法
	 * @param symAlgorithm 应用加密算法
	 * @return 容器id，证书，成功/失败信息
	 */
	public ResultVo sendApplyCertReq(User user,String appID,String pin,int algorithm,int symAlgorithm,String caFlag,String containerId) {
		
		// Picks or creates a container, creates the key pair locally (or together with the server
		// for 104), sends the public key with the user data to apply for certificates, imports the
		// returned encryption key pair into the container, then saves both certificates under
		// their tags and writes risk event 6.
		delegate = new NetDelegate(mContext,mCore,"",mPlatformIp,mPlatformTimeout);
		
		mResult = 0;
		ResultVo resultVo = new ResultVo();
		
		// A container id from the caller is kept; otherwise one is created, and if that yields
		// null the result code is -2 and nothing else runs.
		if(containerId == null || containerId.isEmpty()){
			containerId = SIDUnique.getSIDUnique(appID.length());
		}
		if(containerId == null){
			resultVo.setResultCode(-2);
		}
		
		else{
			resultVo.setContainerId(containerId);
			GetLog.ShowLog("TAG", containerId+"容器ID", "I");
			
			
			byte[] applyCertPubKey = null;
			
			// The PIN's digest under identifier 301, Base64-encoded, is what the partial public
			// key request carries in place of the PIN.
			byte[] pinHash = getHash(301, pin.getBytes());
			String s = Base64.encodeToString(pinHash, 2);

			// algor tells the server the key type: "2" after either SM2 path (103 or 104), "1" for
			// everything else.
			String algor = "1";
			// For the threshold algorithm the server sends a partial public key first, and the
			// core combines it with its own share when it creates the container key.
			if(algorithm == 104){//国密门限算法
				String SID = SIDUnique.getSIDUnique(appID.length());
				String ciperDeviceId = getCiperDeviceId(mContext);
				GetLog.ShowLog(TAG, "once,门限算法入参SID"+SID, "E");
				GetLog.ShowLog(TAG, "once,门限算法入参appID"+appID, "E");
				GetLog.ShowLog(TAG, "once,门限算法入参ciperDeviceId"+ciperDeviceId, "E");
				GetLog.ShowLog(TAG, "once,门限算法入参containerId" + containerId, "E");
				
				/**请求服务端，获取部分公钥*/
				GetPartPublicKeyModel model  = delegate.getPartPublicKey(SID,false, appID ,ciperDeviceId,s,containerId);
				int ir = model.getNetResult();
				GetLog.ShowLog(TAG, "once,门限算法网络返回结果码ir" + ir, "E");
				// If the network, header or business check fails, no key is made and
				// applyCertPubKey stays null, with the failing code in mResult.
				if(ir == 200){
					mResult = ResultUtil.resultCheck(model.getHeadResult());
					GetLog.ShowLog(TAG, "once,门限算法网络返回结果码mResult" + mResult, "E");
					if(mResult == 0){
						mResult = ResultUtil.businessCheck(model.getBusinessCode());
						if(mResult == 0){
							GetLog.ShowLog(TAG, "once,门限算法部分公钥"+model.getmPartPublicKey(), "E");
							if(model.getmPartPublicKey() != null){
								GetLog.ShowLog(TAG, "once,核心组件门限算法返回值执行语句1", "E");
								byte[] partpubKey =Base64.decode(model.getmPartPublicKey(), 2);
								GetLog.ShowLog(TAG, "once,核心组件门限算法返回值1--" + partpubKey, "E");
								GetLog.ShowLog(TAG, "once,核心组件门限算法生成密钥对入参containerId"+ containerId, "E");
								GetLog.ShowLog(TAG, "once,核心组件门限算法生成密钥对入参partpubKey.getBytes()" + partpubKey, "E");
								// The core is given the SM2 identifier 103, because the threshold
								// pair it builds is an SM2 key; its public key then gets the same
								// DER encoding as the plain 103 path.
								byte[] encryptPubKey = mCore.GenThresholdKeyPair(103, pin,containerId,partpubKey);
								GetLog.ShowLog(TAG, "once,核心组件门限算法返回值2--" + new String(Base64.encode(encryptPubKey, 2)), "E");
								
								algor = "2";
								applyCertPubKey = SecuritySm2.sm2PubKeyDerEncode(encryptPubKey);
								GetLog.ShowLog(TAG, "once,applyCertPubKey" + applyCertPubKey, "E");
								String pubKey = new String(Base64.encode(applyCertPubKey, 2));
								GetLog.ShowLog(TAG, "once,base64,pubKey=" + pubKey, "E");

								
								// Here a failed encoding returns null instead of a ResultVo, with
								// -2 left in mResult.
								if(applyCertPubKey == null){
									mResult = -2;
									GetLog.ShowLog(TAG, "Generate KeyPair error,mResult :"+mResult, "E");
									return null;
								}
							}else{
								GetLog.ShowLog(TAG, "Generate KeyPair error,mResult :"+mResult, "E");
							}
						}
					}
				}else{
					//网络问题  返回码（网络返回码转换到错误码）
					mResult = ResultUtil.NetResultCheck(ir);
				}
			}
			
			else{
			// Non-threshold keys are created entirely in the core under the container id and PIN;
			// the returned public key is DER-encoded only for 103.
			byte[] encryptPubKey = mCore.GenKeyPair(algorithm, pin,containerId);
			GetLog.ShowLog(TAG, "jni非门限;生成业务密钥对返回结果："+ new String(encryptPubKey), "E");
			
			if(algorithm==103){//SM2算法做转DER编码
				algor = "2";
				applyCertPubKey =SecuritySm2.sm2PubKeyDerEncode(encryptPubKey);
				String pubKey = new String(Base64.encode(applyCertPubKey, 2));
				GetLog.ShowLog(TAG, "once,base64,pubKey=" + pubKey, "E");
			}
			else{
				applyCertPubKey = encryptPubKey;
			}
			// A null key returns null (not a ResultVo) with -2 in mResult.
			if(applyCertPubKey == null){
				mResult = -2;
				GetLog.ShowLog(TAG, "Generate KeyPair error,mResult :"+mResult, "E");
				return null;
			}
			GetLog.ShowLog(TAG, "jni非门限执行结束", "E");
			}
			
			// The public key travels as Base64 text in the apply request.
			String publicKeyBase64 = new String(Base64.encode(applyCertPubKey, Base64Type));
			GetLog.ShowLog(TAG, "sendApplyCertReq, publicKeyBase64=" + publicKeyBase64 + "; length=" + publicKeyBase64.length(), "D");
			String ciperDeviceId = getCiperDeviceId(mContext);
			
			// The SIM core sends type "2" and uses the live ICCID as the device id instead of the
			// stored one; a missing ICCID returns -38.
			String isSoftorHard = "1";//软设备
			if(coreType == 2){
				isSoftorHard = "2";
				//获取ICCID
				ciperDeviceId = mSysInfo.getSimIccid();
				if(ciperDeviceId == null){
					resultVo.setResultCode(-38);
					return resultVo;
				}
			} 
			// getDeviceId returns an empty string rather than null when no IMEI is available.
			String imei = getDeviceId();

			if(imei == null)
				resultVo.setResultCode(-20);
			else{
				String SID = SIDUnique.getSIDUnique(appID.length());
				GetLog.ShowLog(TAG, "applycert证书入参" + " ciperDeviceId" +ciperDeviceId, "E");
				GetLog.ShowLog(TAG, "applycert证书入参" + " ciperDeviceId--" +ciperDeviceId, "E");
				GetLog.ShowLog(TAG, "applycert证书入参" + " SID--" +SID, "E");
				GetLog.ShowLog(TAG, "applycert证书入参" + " mTestAppFlag--" +mTestAppFlag, "E");
				GetLog.ShowLog(TAG, "applycert证书入参" + " appID--" +appID, "E");
				GetLog.ShowLog(TAG, "applycert证书入参" + " publicKeyBase64--" +publicKeyBase64, "E");
				GetLog.ShowLog(TAG, "applycert证书入参" + " isSoftorHard--" +isSoftorHard, "E");
				GetLog.ShowLog(TAG, "applycert证书入参" + " ciperDeviceId--" +ciperDeviceId, "E");
				GetLog.ShowLog(TAG, "applycert证书入参" + " algor--" +algor, "E");
				GetLog.ShowLog(TAG, "applycert证书入参" + " containerId--" +containerId, "E");
				GetLog.ShowLog(TAG, "applycert证书入参" + " caFlag--" +caFlag, "E");
				// Request carries user data, test flag, app id, public key, device type, device
				// id, key type, container and CA flag; the model holds the response.
				ApplyCertModel model  = delegate.applyCert(user,SID,mTestAppFlag, appID ,publicKeyBase64,isSoftorHard,ciperDeviceId,algor,containerId,caFlag);
				int ir = model.getNetResult();
				GetLog.ShowLog(TAG, "SendApplyCertRequest AgentNet.Request = " + ir, "E");
				//封装证书 Tag
				String encryptCertTag = getEncryptCertTag(appID, ciperDeviceId, containerId);
				String sigCertTag = getSigCertTag(appID, ciperDeviceId, containerId);
				
				resultVo.setCipherDeviceId(ciperDeviceId);
				// Only HTTP 200 leads to the header and business checks; other codes are mapped by
				// NetResultCheck.
				if(ir == 200){

					//获取网络通信码成功
					
					mResult = ResultUtil.resultCheck(model.getHeadResult());
					if(mResult == 0 ){
						//业务结果码响应处理
						mResult = ResultUtil.businessCheck(model.getBusinessCode());
						if(mResult == 0){
	
							GetLog.ShowLog(TAG, "开始获取证书" , "E");
							
							String encryptCert = model.getmEncryptCert();
							String sigCert = model.getmSignCert();	
							resultVo.setEncryptCert(encryptCert);
							resultVo.setSignatureCert(sigCert);
							//获取到的是base64编码的证书
							
							String symkey = model.getmEncryptedSymKey();
							if(symkey!=null&&!symkey.equals("")){
								Base64.decode(symkey.getBytes(), Base64Type);
							}
							model.getmEncryptedPrivateKey();
							
							GetLog.ShowLog(TAG, "encryptCert："+encryptCert, "D");				
							
							GetLog.ShowLog(TAG, "开始导入证书", "E");
							GetLog.ShowLog(TAG, "开始导入证书入参symAlgorithm---"+symAlgorithm, "E");
							GetLog.ShowLog(TAG, "开始导入证书入参algorithm---"+algorithm, "E");
			
							//私钥 解密封装 到容器(解密内部处理)
							ir = mCore.ImportP7StructureEncKeyPair(pin,algorithm, Base64.decode(encryptCert.getBytes(), Base64Type),Base64.decode(model.getmEncryptedPrivateKey().getBytes(), Base64Type),containerId,symAlgorithm);

							GetLog.ShowLog(TAG, "导入证书结束", "E");

							GetLog.ShowLog(TAG, "jni;导入业务密钥对返回结果："+ir, "E");
							
							// The core decrypts the server-wrapped private key with the PIN and
							// symAlgorithm and stores it with the encryption certificate in the
							// container; the certificates are saved locally only if this import
							// succeeds.
							ir = ResultUtil.CoreComponentResultCheck(ir);
								
							// A failed import replaces mResult with the converted core code, and
							// nothing is written to local storage.
							if(ir != 0)
								mResult = ir;
							else{
								//保存证书到本地
								AgentSettingsUtil.setmCert(mContext,encryptCert,encryptCertTag);
								AgentSettingsUtil.setmCert(mContext,sigCert,sigCertTag);
							}
							GetLog.ShowLog(TAG, "结束获取证书", "E");

						}
					}
				}else{
					//网络问题  返回码（网络返回码转换到错误码）
					mResult = ResultUtil.NetResultCheck(ir);
				}
				//保存记录
				String curTime = getCurTime();
				// Risk event 6 is written for every attempt that reaches the server call, whether
				// it succeeded or not.
				logSql.insertRecord("6", curTime, checkAppId, ciperDeviceId,getDeviceId());	
				logSql.closeDB();
				GetLog.ShowLog(TAG, "sendApplyCertReq,风控事件6", "D");
				
				// The ResultVo also carries the container id and device id, so the caller can
				// retry or clean up even when this code is non-zero.
				resultVo.setResultCode(mResult);
				GetLog.ShowLog(TAG, "SendApplyCertRequest iResult = " + mResult, "V");
			}

		}
		return resultVo;
	
	}
	
	//生成密钥对
	public ResultVo generateKeyPair(String appID,int algorithm,String pin, String CipherEquipmentID, String containerId) {
		// Creates a key pair the same way sendApplyCertReq does but makes no certificate request;
		// it returns the container id with the Base64 public key, or null when key encoding fails.
		delegate = new NetDelegate(mContext,mCore,"",mPlatformIp,mPlatformTimeout);
		
		ResultVo resultVo = new ResultVo();
		
		if (mCore == null) {
			mCore = CryptographicFactory.getCryLib();
		}
		// An empty container id is replaced by a generated one; a null one throws at isEmpty.
		if (( containerId.isEmpty() ) || "".endsWith(containerId)) {
			containerId = SIDUnique.getSIDUnique(appID.length());
		}
		// The container id is set before key creation, so callers get it back even when the
		// threshold request fails.
		resultVo.setContainerId(containerId);

		byte[] applyCertPubKey = null;

		byte[] pinHash = getHash(301, pin.getBytes());
		String s = Base64.encodeToString(pinHash, 2);

		// The threshold branch matches sendApplyCertReq: the server supplies a partial public key,
		// and the PIN travels only as its digest.
		if (algorithm == 104) {// 国密门限算法
			String SID = SIDUnique.getSIDUnique(appID.length());
			String ciperDeviceId = getCiperDeviceId(mContext);
			GetLog.ShowLog(TAG, "once,门限算法入参SID" + SID, "E");
			GetLog.ShowLog(TAG, "once,门限算法入参appID" + appID, "E");
			GetLog.ShowLog(TAG, "once,门限算法入参ciperDeviceId" + ciperDeviceId,"E");
			GetLog.ShowLog(TAG, "once,门限算法入参containerId" + containerId, "E");
			/** 请求服务端，获取部分公钥 */
			GetPartPublicKeyModel model = delegate.getPartPublicKey(SID, false,appID, ciperDeviceId, s, containerId);
			int ir = model.getNetResult();
			GetLog.ShowLog(TAG, "once,门限算法网络返回结果码ir" + ir, "E");
			if (ir == 200) {
				mResult = ResultUtil.resultCheck(model.getHeadResult());
				GetLog.ShowLog(TAG, "once,门限算法网络返回结果码mResult" + mResult, "E");
				if (mResult == 0) {
					mResult = ResultUtil.businessCheck(model.getBusinessCode());
					if (mResult == 0) {
						GetLog.ShowLog(TAG, "once,门限算法部分公钥"+ model.getmPartPublicKey(), "E");
						if (model.getmPartPublicKey() != null) {
							GetLog.ShowLog(TAG, "once,核心组件门限算法返回值执行语句1", "E");
							byte[] partpubKey = Base64.decode(model.getmPartPublicKey(), 2);
							GetLog.ShowLog(TAG, "once,核心组件门限算法返回值1--" + partpubKey,"E");
							GetLog.ShowLog(TAG, "once,核心组件门限算法生成密钥对入参containerId" + containerId, "E");
							GetLog.ShowLog(TAG, "once,核心组件门限算法生成密钥对入参partpubKey.getBytes()" + partpubKey, "E");
							// 103 is passed because the combined threshold key is an SM2 key.
							byte[] encryptPubKey = mCore.GenThresholdKeyPair(103, pin, containerId, partpubKey);
							GetLog.ShowLog(TAG, "once,核心组件门限算法返回值2--" + new String(Base64.encode(encryptPubKey, 2)), "E");
							applyCertPubKey = SecuritySm2.sm2PubKeyDerEncode(encryptPubKey);
							GetLog.ShowLog(TAG, "once,applyCertPubKey" + applyCertPubKey, "E");
							String pubKey = new String(Base64.encode(applyCertPubKey, 2));
							GetLog.ShowLog(TAG, "once,base64,pubKey=" + pubKey, "E");
							if (applyCertPubKey == null) {
								mResult = -2;
								GetLog.ShowLog(TAG, "Generate KeyPair error,mResult :" + mResult, "E");
								return null;
							}
						} else {
							GetLog.ShowLog(TAG, "Generate KeyPair error,mResult :" + mResult, "E");
						}
					}
				}
			} else {
				// 网络问题 返回码（网络返回码转换到错误码）
				mResult = ResultUtil.NetResultCheck(ir);
			}
		} else {
			// Other algorithms are created entirely in the core; only 103 output is DER-encoded,
			// any other is returned as the core gave it.
			byte[] encryptPubKey = mCore.GenKeyPair(algorithm, pin, containerId);
			GetLog.ShowLog(TAG, "jni非门限;生成业务密钥对返回结果：" + new String(encryptPubKey), "E");
			if (algorithm == 103) {// SM2算法做转DER编码
				applyCertPubKey = SecuritySm2.sm2PubKeyDerEncode(encryptPubKey);
				String pubKey = new String(Base64.encode(applyCertPubKey, 2));
				GetLog.ShowLog(TAG, "once,base64,pubKey=" + pubKey, "E");
			} else {
				applyCertPubKey = encryptPubKey;
			}
			if (applyCertPubKey == null) {
				mResult = -2;
				GetLog.ShowLog(TAG, "Generate KeyPair error,mResult :" + mResult, "E");
				return null;
			}
			GetLog.ShowLog(TAG, "jni非门限执行结束", "E");
		}
		// The Base64 public key is the only key material the caller gets back; the private part
		// stays in the container.
		String publicKeyBase64 = new String(Base64.encode(applyCertPubKey, Base64Type));
		resultVo.setPublicKey(publicKeyBase64);
		GetLog.ShowLog(TAG, "sendApplyCertReq, publicKeyBase64=" + publicKeyBase64
		+ "; length=" + publicKeyBase64.length(), "D");
		return resultVo;
	}
	
	/**
	 * 发送证书更新请求
	 * @param appID 应用id
	 * @param pin 应用pin码
	 * @param containerId 应用容器id
	 * @param algorithm 应用算法
	 * @return 应用更新的新证书  以及 错误信息
	 */
	public ResultVo sendUpdateCertReq(String appID, String pin, String containerId, int algorithm) {
		
		// Renews the certificates of an existing container: reads the stored signing certificate,
		// takes its serial number and public key, sends them for renewal, imports the new
		// encryption key pair, replaces both stored certificates and writes risk event 9.
		delegate = new NetDelegate(mContext,mCore,"",mPlatformIp,mPlatformTimeout);
		
		mResult = 0;
		ResultVo resultVo = new ResultVo();
		
	
		String ciperDeviceId = getCiperDeviceId(mContext);
		// Without a readable stored device id the tags cannot be built, so -38 is returned before
		// any request.
		if(ciperDeviceId == null){
			resultVo.setResultCode(-38);
			return resultVo;
		} 
		
		//封装证书 Tag
		String encryptCertTag = getEncryptCertTag(appID, ciperDeviceId, containerId);
		// These tags must match the ones used when the certificates were first saved, or the
		// lookup below finds nothing.
		String sigCertTag = getSigCertTag(appID, ciperDeviceId, containerId);
		
		//获取需要更新的签名证书
		GetLog.ShowLog(TAG, "sigCertTag:" + sigCertTag, "I");
		// The stored certificate is Base64 text, which is what analysisCert expects.
		String sigCert = AgentSettingsUtil.getmCert(mContext,sigCertTag);
		// An empty value means no certificate was saved under this tag, reported as -18.
		if("".equals(sigCert)){
			//证书不存在
			resultVo.setResultCode(-18);
			return resultVo;
		}
		GetLog.ShowLog(TAG, "sigCert:" + sigCert, "I");
		//获取证书中的 公钥和证书序列号
		CertInfo certInfo = analysisCert(sigCert.getBytes());
		// The serial number tells the server which certificate to renew.
		String certSN = certInfo.getCertSN();
		GetLog.ShowLog(TAG, "certSN:" + certSN, "I");
		String pubKey = certInfo.getPubkey();
		// A certificate without a readable public key cannot be renewed; -19 is returned.
		if(pubKey == null){
			resultVo.setResultCode(-19);
			return resultVo;
		}
		
		String algor = "1";
		byte[] certPubKey;
		// For SM2 and threshold keys the raw public key from the certificate is wrapped in DER
		// before sending, like the key sent at apply time; other keys are only Base64-decoded.
		if(algorithm == 104||algorithm==103){//SM2及国密门限算法
			algor = "2";
			//pubkey64解码
			certPubKey =SecuritySm2.sm2PubKeyDerEncode(Base64.decode(pubKey, Base64Type));
			pubKey = new String(Base64.encode(certPubKey, 2));
			GetLog.ShowLog(TAG, "once,base64,pubKey=" + pubKey, "E");
		}
		else
		{
			GetLog.ShowLog(TAG, "once,base64,非ASY_SM2/SM_SM2", "E");
			//pubkey64解码
			certPubKey = Base64.decode(pubKey, Base64Type);
		}
		//publickey转换base64编码
		String publicKey = new String(Base64.encode(certPubKey, 2));
		GetLog.ShowLog(TAG, "publicKey:" + publicKey, "I");
		
		// Request id comes from SIDUnique, which is passed the app id's length, as in every other
		// request.
		String SID = SIDUnique.getSIDUnique(appID.length());
		// The model holds both the request fields and, after sendReq, the response read below.
		UpdateCertModel updateCertModel = new UpdateCertModel(SID,mContext,mCore,appID,publicKey,certSN,ciperDeviceId,algor,containerId);
		delegate.sendReq(appID,updateCertModel,ciperDeviceId);
		
		// The network result is read from the model that sendReq filled.
		int ir = updateCertModel.getNetResult();
		GetLog.ShowLog(TAG, "sendUpdateCertReq AgentNet.Request = " + ir, "V");
		resultVo.setCipherDeviceId(ciperDeviceId);
		if(ir == 200){	
			//获取网络通信码成功
			//解析结果码
			mResult = ResultUtil.resultCheck(updateCertModel.getHeadResult());
			if(mResult == 0 ){
				//解析业务响应码
				mResult = ResultUtil.businessCheck(updateCertModel.getBusinessCode());
				if(mResult == 0){
					
					String encryptCert_new = updateCertModel.getmEncryptCert();
					String sigCert_new = updateCertModel.getmSignCert();								
					resultVo.setEncryptCert(encryptCert_new);
					resultVo.setSignatureCert(sigCert_new);						
					String symkey =updateCertModel.getmEncryptedSymKey();
					if(symkey!=null&&!symkey.equals("")){
						Base64.decode(symkey.getBytes(), Base64Type);
					}
					updateCertModel.getmEncryptedPrivateKey();
					// Each algorithm is imported with its own fixed symmetric identifier; an
					// algorithm other than 103, 101 or 104 returns -3 without logging or changing
					// mResult.
					GetLog.ShowLog(TAG, "开始导入证书" + algorithm, "E");
					//私钥 解密封装 到容器(解密内部处理)
					if(algorithm == 103){
						GetLog.ShowLog(TAG, "开始导入证书ASY_SM2", "E");
						ir = mCore.ImportP7StructureEncKeyPair(pin,algorithm,Base64.decode(encryptCert_new.getBytes(), Base64Type),Base64.decode(updateCertModel.getmEncryptedPrivateKey().getBytes(), Base64Type),containerId,202);

					}else if(algorithm ==101){
						GetLog.ShowLog(TAG, "开始导入证书SYM_SM4", "E");
						ir = mCore.ImportP7StructureEncKeyPair(pin,algorithm,Base64.decode(encryptCert_new.getBytes(), Base64Type),Base64.decode(updateCertModel.getmEncryptedPrivateKey().getBytes(), Base64Type),containerId,203);
					}else if(algorithm ==104){
						GetLog.ShowLog(TAG, "开始导入证书SM_SM2", "E");
						ir = mCore.ImportP7StructureEncKeyPair(pin,algorithm,Base64.decode(encryptCert_new.getBytes(), Base64Type),Base64.decode(updateCertModel.getmEncryptedPrivateKey().getBytes(), Base64Type),containerId,202);
						GetLog.ShowLog(TAG, "导入证书SM_SM2结束"+ir, "E");
					}else
					{
						resultVo.setResultCode(-3);
						return resultVo;
					}
					GetLog.ShowLog(TAG, "jni;导入业务密钥对返回结果："+ir, "D");
					ir = ResultUtil.CoreComponentResultCheck(ir);
					// The old certificates are replaced only after a successful import, so a
					// failed import keeps the previous pair usable.
					if(ir != 0)
						mResult = ir;
					else{
						//保存证书到本地
						AgentSettingsUtil.setmCert(mContext,encryptCert_new,encryptCertTag);
						AgentSettingsUtil.setmCert(mContext,sigCert_new,sigCertTag);		
					}	
				
				}
			}
		}
		else{
			//网络问题  返回码（网络返回码转换到错误码）
			mResult = ResultUtil.NetResultCheck(ir);
		}
		
		//保存记录
		String curTime = getCurTime();
		// Risk event 9 is logged for every attempt that reaches the request.
		logSql.insertRecord("9", curTime, checkAppId, ciperDeviceId,getDeviceId());	
		logSql.closeDB();
		resultVo.setResultCode(mResult);
		GetLog.ShowLog(TAG, "sendUpdateCertReq iResult = " + mResult, "V");
		return resultVo;
		
	}

	/**
	 * 更新证书状态请求，containerId为空时删除本地所有证书
	 * @param appID 应用ID
	 * @param containerId 应用容器id
	 * @return 结果码及密设备ID
	 */
	public ResultVo sendUpdateCertStatusReq(String appID, String containerId) {
		
		// Reports status "0" for a container's certificate; an empty container id deletes every
		// local certificate first and sends an empty serial number.
		delegate = new NetDelegate(mContext,mCore,"",mPlatformIp,mPlatformTimeout);
		mResult = 0;

		ResultVo resultVo = new ResultVo();
		
		String ciperDeviceId = getCiperDeviceId(mContext);
		// The device id is needed both for the tag and for the request, so -38 is returned without
		// it.
		if(ciperDeviceId == null){
			resultVo.setResultCode(-38);
			return resultVo;
		} 
		
		String certSN = "";

		// A null containerId also takes this branch, because "".equals(null) is false.
		if(!"".equals(containerId))
		{
			//封装证书 Tag
			String sigCertTag = getSigCertTag(appID, ciperDeviceId, containerId);
			
			//获取签名证书
			String sigCert = AgentSettingsUtil.getmCert(mContext,sigCertTag);
			
			// The signing tag is cleared before the server answers, so the local certificate is
			// gone even if the request then fails.
			AgentSettingsUtil.clearId(mContext,sigCertTag);
			GetLog.ShowLog(TAG, "sigCertTag:" + sigCertTag, "I");
			
			AgentSettingsUtil.clearId(mContext,sigCertTag);
			// When no certificate was stored, -18 is returned and no request is sent.
			if("".equals(sigCert)){
				//证书不存在
				resultVo.setResultCode(-18);
				return resultVo;
			}
			else{
				GetLog.ShowLog(TAG, "sigCert:" + sigCert, "I");
				//获取证书序列号
				CertInfo certInfo = analysisCert(sigCert.getBytes());
				certSN = certInfo.getCertSN();

				GetLog.ShowLog(TAG, "certSN:" + certSN, "I");
		
			}

		}else
		{
			GetLog.ShowLog(TAG, "删除证书开始:", "D");
			AgentSettingsUtil.deleteAllCerts(mContext);
			GetLog.ShowLog(TAG, "删除证书结束:", "D");
		}
		
		String SID = SIDUnique.getSIDUnique(appID.length());
		// The status "0" and the serial number read above are what the server receives.
		UpdateCertStatusModel model = new UpdateCertStatusModel(SID,mContext,mCore,appID,"0",certSN,ciperDeviceId,containerId);
		
		delegate.sendReq(appID,model,ciperDeviceId);
		
		int ir = model.getNetResult();
		GetLog.ShowLog(TAG, "sendUpdateCertStatusReq AgentNet.Request = " + ir, "V");
		// The device id is returned whatever the outcome.
		resultVo.setCipherDeviceId(ciperDeviceId);
		if(ir == 200){	
			//获取网络通信码成功
			
			//结果码解析
			mResult = ResultUtil.resultCheck(model.getHeadResult());
			if(mResult == 0 ){
				//解析业务响应码
				mResult = ResultUtil.businessCheck(model.getBusinessCode());
			}
		}else{
			//网络问题  返回码（网络返回码转换到错误码）
			mResult = ResultUtil.NetResultCheck(ir);
		}
		
		//保存记录
		String curTime = getCurTime();
		// Status changes share risk event 10 with erase requests.
		logSql.insertRecord("10", curTime, checkAppId, ciperDeviceId,getDeviceId());	
		logSql.closeDB();
		resultVo.setResultCode(mResult);
		GetLog.ShowLog(TAG, "sendUpdateCertStatusReq iResult = " + mResult, "V");
		return resultVo;
	}	
	/**
	 * 擦除证书请求，containerId为空时删除本地所有证书
	 * @param appID 应用ID
	 * @param containerId 应用容器id
	 * @param cipherEquipmentID 密设备ID
	 * @return 结果码及密设备ID
	 */
	public ResultVo eraserCertStatusReq(String appID, String containerId,String cipherEquipmentID) {
		
		// Clears local certificates like sendUpdateCertStatusReq, then sends an erase request
		// built from the caller's cipherEquipmentID, while the stored device id goes to sendReq
		// and the risk log; there is no -38 check, so a null stored id is passed on.
		delegate = new NetDelegate(mContext,mCore,"",mPlatformIp,mPlatformTimeout);
		mResult = 0;

		ResultVo resultVo = new ResultVo();
		
		String ciperDeviceId = getCiperDeviceId(mContext);

		
		// A null containerId also takes this branch, since "".equals(null) is false.
		if(!"".equals(containerId))
		{
			//封装证书 Tag
			String sigCertTag = getSigCertTag(appID, ciperDeviceId, containerId);
			
			//获取签名证书
			String sigCert = AgentSettingsUtil.getmCert(mContext,sigCertTag);
			
			// The local signing tag is cleared before the server answers; the serial number read
			// below is only logged.
			AgentSettingsUtil.clearId(mContext,sigCertTag);
			GetLog.ShowLog(TAG, "sigCertTag:" + sigCertTag, "I");
			
			AgentSettingsUtil.clearId(mContext,sigCertTag);
			if("".equals(sigCert)){
				//证书不存在
				resultVo.setResultCode(-18);
				return resultVo;
			}
			else{
				GetLog.ShowLog(TAG, "sigCert:" + sigCert, "I");
				//获取证书序列号
				CertInfo certInfo = analysisCert(sigCert.getBytes());
				String certSN = certInfo.getCertSN();

				GetLog.ShowLog(TAG, "certSN:" + certSN, "I");
		
			}

		}else
		{
			GetLog.ShowLog(TAG, "删除证书开始:", "D");
			AgentSettingsUtil.deleteAllCerts(mContext);
			GetLog.ShowLog(TAG, "删除证书结束:", "D");
		}
		
		String SID = SIDUnique.getSIDUnique(appID.length());
		GetLog.ShowLog(TAG, "擦除组参"+SID, "E");
		GetLog.ShowLog(TAG, "擦除组参"+mCore, "E");
		GetLog.ShowLog(TAG, "擦除组参"+cipherEquipmentID, "E");
		// The erase request is built only from the caller's cipherEquipmentID; container and
		// serial number are not part of it.
		EraseCertModel model = new EraseCertModel(SID,mContext,mCore,cipherEquipmentID);
		
		delegate.sendReq(appID,model,ciperDeviceId);
		
		// As in the other requests, the model holds the network result after sendReq.
		int ir = model.getNetResult();
		GetLog.ShowLog(TAG, "擦除同步返回 AgentNet.Request = " + ir, "E");
		resultVo.setCipherDeviceId(ciperDeviceId);
		if(ir == 200){	
			//获取网络通信码成功
			
			//结果码解析
			mResult = ResultUtil.resultCheck(model.getHeadResult());
			if(mResult == 0 ){
				//解析业务响应码
				mResult = ResultUtil.businessCheck(model.getBusinessCode());
			}
		}else{
			//网络问题  返回码（网络返回码转换到错误码）
			mResult = ResultUtil.NetResultCheck(ir);
		}
		
		//保存记录
		String curTime = getCurTime();
		// Erase attempts write the same risk event 10 as status updates.
		logSql.insertRecord("10", curTime, checkAppId, ciperDeviceId,getDeviceId());	
		logSql.closeDB();
		resultVo.setResultCode(mResult);
		GetLog.ShowLog(TAG, "eraserCertStatusReq iResult = " + mResult, "E");
		return resultVo;
			
	}
	
	//行为审计相关 API
	/**
	 * 上报风控日志记录
	 * @return 结果码
	 */
	public int postLogsReq(String appId){
		// Uploads the risk log as one entry per risk type, holding the first record's app id,
		// device id and serial (encrypted by EncryptionUtil) and a frequency, then deletes the
		// local records once the server accepts them.
		delegate = new NetDelegate(mContext,mCore,"",mPlatformIp,mPlatformTimeout);
		mResult = 0;
		List<PostIllicitLog> logs = new ArrayList<PostIllicitLog>();
		Cursor cursor;
		// Groups the records so that each risk_type appears once, under the alias typeSum.
		String Sql = "select risk_type as typeSum from log_records group by risk_type";
		//读取日志信息
		GetLog.ShowLog(TAG, "开始读取数据库"+logSql, "D");
		// A failed query closes the store and returns -2 before anything is sent.
		try{
			cursor = logSql.execSQL(Sql);
		}catch(Exception e1){
			logSql.close();
			GetLog.ShowLog(TAG, "数据库查询异常", "D");
			e1.printStackTrace();
			return -2;
		}
		GetLog.ShowLog(TAG, "读取数据库完毕", "D");
		// An empty log sends nothing and returns 0.
		if(cursor.getCount()!=0){
			int[] risk_types = new int[cursor.getCount()];
			int i = 0;
			cursor.moveToFirst();
			while(!cursor.isAfterLast()){
				int index = cursor.getColumnIndex("typeSum");
				int riskType = cursor.getInt(index);
				risk_types[i++] = riskType;
				cursor.moveToNext();
			}
			cursor.close();
			
			// Each risk type is queried again to fetch its own records in the order the query
			// gives.
			for(i=0;i<risk_types.length;i++){
				String type = String.valueOf(risk_types[i]);
				cursor = logSql.query(type);
				if(cursor.getCount()!=0){
					PostIllicitLog log = new PostIllicitLog();
					String mProceTimeFirst = null,mProceTimeLast = null;
					// The first row supplies the identifying fields and the start time; the last
					// row, read below, supplies the end time.
					if(cursor.moveToFirst()){
						int mProceTimeColumn = cursor.getColumnIndex("procetime");
						int mAppIDColumn = cursor.getColumnIndex("appid");
						int mCipherEquipmentIDColumn = cursor.getColumnIndex("ciperequipmentid");
						int  mSerialNumberColumn= cursor.getColumnIndex("serialnumber");
						mProceTimeFirst = cursor.getString(mProceTimeColumn);
						String mAppID =cursor.getString(mAppIDColumn);
						// Each field is trimmed and then encrypted only when non-empty, so an
						// empty column is sent as an empty string.
						mAppID = mAppID.trim();
						if(mAppID != null && !"".equals(mAppID)){
							mAppID = EncryptionUtil.symmAlgorithmSYMSM4(mContext ,EncryptionUtil.secretKey.getBytes() , mAppID);
						}else{
							mAppID = "";
						}
						String mCipherEquipmentID=cursor.getString(mCipherEquipmentIDColumn);
						mCipherEquipmentID = mCipherEquipmentID.trim();
						if(mCipherEquipmentID != null && !"".equals(mCipherEquipmentID)){
							mCipherEquipmentID = EncryptionUtil.symmAlgorithmSYMSM4(mContext ,EncryptionUtil.secretKey.getBytes() , mCipherEquipmentID);
						}else{
							mCipherEquipmentID = "";
						}
						String mSerialNumber=cursor.getString(mSerialNumberColumn);
						mSerialNumber = mSerialNumber.trim();
						if(mSerialNumber != null && !"".equals(mSerialNumber)){
							mSerialNumber = EncryptionUtil.symmAlgorithmSYMSM4(mContext ,EncryptionUtil.secretKey.getBytes() , mSerialNumber);
						}else{
							mSerialNumber = "";
						}
						log.setRiskType(type);
						log.setAppID(mAppID);
						log.setCipherEquipmentID(mCipherEquipmentID);
						log.setSerialNumber(mSerialNumber);
					}
					
					if(cursor.moveToLast()){
						int mProceTimeColumn = cursor.getColumnIndex("procetime");
						mProceTimeLast = cursor.getString(mProceTimeColumn);
					}
					// The number of records of this type becomes the numerator of the frequency.
					int count = cursor.getCount();
        
					// Same 17-digit pattern that getCurTime writes, so stored times parse back to
					// dates.
					SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
					Date dataFirst = null, dataLast = null;
					try {
						dataFirst = format.parse(mProceTimeFirst);
						GetLog.ShowLog(TAG, "开始时间："+dataFirst.toString(), "D");
						dataLast = format.parse(mProceTimeLast);
						GetLog.ShowLog(TAG, "结束时间："+dataLast.toString(), "D");

					} catch (ParseException e) {
						GetLog.ShowLog(TAG, "format time error:"+e.getMessage(), "D");
					}
					long firstTime = dataFirst.getTime(); 
					long lastTime = dataLast.getTime(); 
					//首末记录间隔的分钟数（取模60）
					long interval = (lastTime - firstTime)/(60*1000)%60; 
					
					// A span under one minute gives 0 and is raised to 1, so the division below
					// never divides by zero. Example: 12 records across 125 minutes give 125 % 60
					// = 5 and frequency 12 / 5 = 2 (integer division); 12 records within one
					// minute give frequency 12.
					if(interval <= 0){
						interval = 1;
					}
					try{
						// The frequency is sent as a decimal string.
						String frequency = Long.toString(count/interval);
						log.setFrequency(frequency);
						logs.add(log);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				cursor.close();
			}

			// All types go in one request, together with the stored device id.
			String SID = SIDUnique.getSIDUnique(appId.length());
			PostIllicitLogModel model = delegate.postIllicitLog(SID,mTestAppFlag, appId ,logs,getCiperDeviceId(mContext));
			int ir = model.getNetResult();
			GetLog.ShowLog(TAG, "postLogsReq AgentNet.Request = " + ir, "V");
			// A non-200 response leaves mResult at 0 and the records in place, so a later call
			// uploads them again.
			if(ir == 200){	
				//获取网络通信码成功
				//结果码解析
				mResult = ResultUtil.resultCheck(model.getHeadResult());
				if(mResult == 0 ){
					//解析业务响应码
					mResult = ResultUtil.businessCheck(model.getBusinessCode());
					// Records are deleted only after the network, header and business checks all
					// pass.
					if(mResult == 0){
						//清除记录
						logSql.deleteRecord();
					}
				}
			}
		}
		if(cursor!=null)
			cursor.close();
		// The store is closed on every path that reaches the end.
		logSql.closeDB();
		GetLog.ShowLog(TAG, "postLogsReq iResult = " + mResult, "V");
		return mResult;
	}
	
	/**
	 * @param algorithm 算法标识
	 * @param symkey 对称密钥
	 * @param input 数据块
	 * @return byte[] 对称加密输出
	 */
	public byte[] symEncrypt(int algorithm, byte[] symkey, byte[] input) {
		
		// AlgorithmFactory picks the implementation from the identifier; no PIN, container or
		// server is involved, and the algorithm's own mode and IV are used.
		SymmAlgorithm sym = AlgorithmFactory.getSymmAlgorithm(algorithm,mContext);
		return sym.encrypt(symkey, input);
	}
	/**
	 * @param algorithm 算法标识
	 * @param mod 工作模式
	 * @param IV 加密初始化
	 * @param symkey 对称密钥
	 * @param input 数据块
	 * @return byte[] 对称加密输出
	 */
	public byte[] symEncrypt(int algorithm, int mod, byte[] IV, byte[] symkey, byte[] input){
		// Same as the overload above, but the caller sets the mode and IV.
		SymmAlgorithm sym = AlgorithmFactory.getSymmAlgorithm(algorithm,mContext);
		return sym.encrypt(mod, IV, symkey, input);
	}
	/**
	 * @param algorithm 算法标识
	 * @param symkey 對称密鑰
	 * @param encryptData 數據密文
	 * @return byte[] 對稱解密輸出
	 */
	public byte[] symDecrypt(int algorithm, byte[] symkey, byte[] encryptData) {
		
		// The key is passed directly to the algorithm; no container or PIN is involved.
		SymmAlgorithm sym = AlgorithmFactory.getSymmAlgorithm(algorithm,mContext);
		return sym.decrypt(symkey,encryptData);
	}
	/**
	 * @param algorithm 算法标识
	 * @param mod 工作模式
	 * @param IV 加密初始化
	 * @param symkey 对称密钥
	 * @param encryptData 数据密文
	 * @return byte[] 对称解密输出
	 */
	public byte[] symDecrypt(int algorithm, int mod, byte[] IV, byte[] symkey, byte[] encryptData){
		// Mode and IV must match the ones used to encrypt.
		SymmAlgorithm sym = AlgorithmFactory.getSymmAlgorithm(algorithm,mContext);
		return sym.decrypt(mod, IV, symkey, encryptData);
	}	
	/**
	 * @param algorithm 算法标识
	 * @param cert 公钥/证书
	 * @param input 数据块
	 * @return byte[] 非对称加密输出
	 */
	public byte[] asyEncrypt(int algorithm, byte[] cert, byte[] input){
		
		// Encryption uses only the public key or certificate, so there is no PIN check, unlike
		// asyDecrypt.
		AsymmAlgorithm asy = AlgorithmFactory.getAsymmAlgorithm(algorithm,mContext);
		return asy.encrypt(cert, input);
	}
	/**
	 * @param algorithm 算法标识
	 * @param encryptData 数据密文
	 * @param pin 应用PIN码
	 * @param containerId 应用容器id
	 * @return byte[] 非对称解密输出
	 */
	public byte[] asyDecrypt(int algorithm, byte[] encryptData,String pin, String containerId){
		// Decryption is gated by checkPin: a code other than 0 or -13 returns null with mResult
		// -13; -13 counts a wrong decryption PIN, writes risk event 7 and returns null; only 0
		// goes on to decrypt.
		delegate = new NetDelegate(mContext,mCore,"",mPlatformIp,mPlatformTimeout);
		byte[] ders;
		// checkPin returns the converted core code, so -13 here is the converted value.
		int checkPinRs = checkPin(pin, containerId).getResultCode();
		if(checkPinRs != 0 && checkPinRs != -13){
			mResult = -13;
			GetLog.ShowLog(TAG, "PIN码错误", "D");
			return null;
		}else{
		String deviceId = getDeviceId();
		// getDeviceId returns an empty string rather than null.
		if(deviceId == null){
			GetLog.ShowLog(TAG, "deviceId无", "D");
			return null;
		}
		if(checkPinRs == -13){
			mResult = -13;
			String ciperDeviceId = getCiperDeviceId(mContext);
			// Decryption failures have their own counter, checked against the limit of 4 in
			// checkPinErrorCount.
			decPinErrorCount++;
			checkPinErrorCount(checkAppId, ciperDeviceId,deviceId);
			//保存日志
			String curTime = getCurTime();
			logSql.insertRecord("7", curTime, checkAppId, ciperDeviceId,deviceId);	
			logSql.closeDB();
			GetLog.ShowLog(TAG, "asyDecrypt,风控事件7", "V");
			return null;
		}
			// Threshold decryption: the core makes a partial decryption with its share, the server
			// returns T2 for that partial result, and the core combines T2 with the ciphertext
			// into the plaintext.
			if(104==algorithm){
				//门限解密：本地部分解密，服务端返回另一部分后完成解密
				byte[] decryptPart = mCore.DecryptThresholdPart(103, encryptData, pin, containerId);

				String decryptPartS=Base64.encodeToString(decryptPart, 2);
				
				if("".equals(decryptPart)){
					GetLog.ShowLog(TAG, "生成的部分解密为空", "D");
					return null;
				}
				String ciperDeviceId = getCiperDeviceId(mContext);
				
				String sid = SIDUnique.getSIDUnique(checkAppId.length());
				
				
				// Threshold requests use checkAppId, so in test mode the server sees "1111"; the
				// PIN and the Base64 partial result are sent together.
				GetDecryptPart model = delegate.decryptPart(ciperDeviceId, sid, mTestAppFlag, checkAppId, containerId,pin, decryptPartS);
				int ir = model.getNetResult();
				GetLog.ShowLog(TAG, "NewmodPin AgentNet.Request = " + ir, "V");
				// ders stays null on any network, header or business failure, so the caller gets
				// null.
				ders = null;
				if(ir == 200){
					mResult = ResultUtil.resultCheck(model.getHeadResult());
					if(mResult == 0){
						GetLog.ShowLog(TAG, "流程1 = ", "E");
						mResult = ResultUtil.businessCheck(model.getBusinessCode());
						GetLog.ShowLog(TAG, "mResult = "+mResult, "E");
						if(mResult == 0){
							GetLog.ShowLog(TAG, "流程2 = ", "E");
							GetLog.ShowLog(TAG, "model.getT2 = "+model.getT2(), "E");
							GetLog.ShowLog(TAG, "containerId = "+containerId, "E");
							
							ders = mCore.DecryptThresholdFull(103, encryptData, pin, containerId,Base64.decode( model.getT2(), 2));
						}
					}else{
						
						GetLog.ShowLog(TAG, "获取完成解密失败，错误码 ", ""+model.getBusinessCode());
					
					}
				}

			}else{
				// Other algorithms decrypt through AlgorithmFactory using the container key, PIN
				// and checkAppId.
				AsymmAlgorithm asy = AlgorithmFactory.getAsymmAlgorithm(algorithm,mContext);
				ders = asy.decrypt(containerId, encryptData, pin, checkAppId);
			}
		return ders;
		}
	}
	
	/**
	 * @param algorithm 算法标识
	 * @param input 数据块
	 * @param pin 应用PIN码
	 * @param containerId 应用容器id
	 * @return byte[] 非对称签名输出
	 */
	public byte[] signature(int algorithm, byte[] input, String pin, String containerId) {
		
		// Same PIN gate as asyDecrypt, except that wrong PINs count in pinErrorCount and write
		// risk event 8.
		byte[] bs;
		delegate = new NetDelegate(mContext,mCore,"",mPlatformIp,mPlatformTimeout);
		int checkPinRs = checkPin(pin, containerId).getResultCode();
		if(checkPinRs != 0 && checkPinRs != -13){
			mResult = -13;
			GetLog.ShowLog(TAG, "验pin错误", "D");
			return null;
		}else{
		
			String deviceId = getDeviceId();
			
		if(deviceId == null){
			GetLog.ShowLog(TAG, "获取sim卡信息失败", "D");
			return null;
		}
		
		if(checkPinRs == -13){//密码错误
			mResult = -13;
			pinErrorCount++;
			String ciperDeviceId = getCiperDeviceId(mContext);
			checkPinErrorCount(checkAppId, ciperDeviceId,deviceId);
			
			//保存日志
			String curTime = getCurTime();
			logSql.insertRecord("8", curTime, checkAppId, ciperDeviceId,deviceId);	
			logSql.closeDB();
			return null;
		}
		// Threshold signing: the core's partial result is split and sent to the server, which
		// returns S2, S3 and R for the core to finish the signature.
		if(104==algorithm){
			byte[] PartSign = mCore.SignDataWithThresholdPart(103, input, pin, containerId);
			GetLog.ShowLog(TAG,"部分签名返回值："+PartSign, "D");
			// The partial result must be at least 96 bytes: bytes 0–63 become Q1 and bytes 64–95
			// become e, and a shorter array throws in subBytes.
			byte[] Q1=subBytes(PartSign,0,64);
			GetLog.ShowLog(TAG,"Q1："+Q1, "D");
			byte[] e=subBytes(PartSign,64,32);
			GetLog.ShowLog(TAG,"e："+e, "D");
			if("".equals(PartSign)){
				GetLog.ShowLog(TAG, "生成的部分签名为空", "D");
				return null;
			}
			String ciperDeviceId = getCiperDeviceId(mContext);
			GetLog.ShowLog(TAG, "ciperDeviceId："+ciperDeviceId, "D");
			GetLog.ShowLog(TAG, "containerId："+containerId, "D");
			String sid = SIDUnique.getSIDUnique(checkAppId.length());
			GetLog.ShowLog(TAG, "checkAppId："+checkAppId, "D");
			GetLog.ShowLog(TAG, "sid："+sid, "D");
			
			// Q1 and e are sent Base64-encoded along with the PIN and container, under checkAppId.
			GetPartSign model = delegate.getPartSign(ciperDeviceId, sid, mTestAppFlag, checkAppId, Base64.encodeToString(Q1, 2), Base64.encodeToString(e, 2), pin,containerId);
			int ir = model.getNetResult();
			GetLog.ShowLog(TAG, "GetPartSign AgentNet.Request = " + ir, "V");
			
			if(ir == 200){
				mResult = ResultUtil.resultCheck(model.getHeadResult());
				if(mResult == 0){
					mResult = ResultUtil.businessCheck(model.getBusinessCode());
					if(mResult == 0){
						
						GetLog.ShowLog(TAG, "model.getS2()："+model.getS2(), "E");
						GetLog.ShowLog(TAG, "model.getS3()："+model.getS3(), "E");
						GetLog.ShowLog(TAG, "model.getR()："+model.getR(), "E");
						// The core combines the three decoded server values with its own share to
						// produce the final signature.
						byte[] SignFull = mCore.SignDataWithThresholdFull(103, pin, containerId,Base64.decode(model.getS2(), 2),Base64.decode(model.getS3(), 2),Base64.decode(model.getR(), 2));
						GetLog.ShowLog(TAG, "containerId"+containerId, "E");
						String sigValues = new String(Base64.encode(SignFull, 2));
						GetLog.ShowLog(TAG, "sigValues："+ sigValues,"E");
						return Base64.decode(sigValues, 2);
					}
				}
				GetLog.ShowLog(TAG, "获取部分签名失败，错误码 ", ""+model.getBusinessCode());
			}
			bs = Base64.decode("", 2);
			return bs;
		}else
		{
	
			LogHelper.e("------------签名入参算法----->>", algorithm+"");
			AsymmAlgorithm asy = AlgorithmFactory.getAsymmAlgorithm(algorithm,mContext);
			LogHelper.e("------------签名入参----->>", containerId+";"+ new String(input) + ";" +checkAppId);
			String sigValues = "";
			// An exception from the algorithm is caught and leaves sigValues at its initial value,
			// so it is not passed to the caller.
			try {
				sigValues = Base64.encodeToString(asy.signature(containerId , input , pin , checkAppId), 2);
			} catch (Exception e1) {
			}
			GetLog.ShowLog(TAG, "----->>签名值" + sigValues, "D");
			return Base64.decode(sigValues, 2);
		}
		}
	}
	/**
	 * Unlike signature, there is no PIN gate and no risk logging; the algorithm object takes the
	 * PIN, and a null signature is returned as null.
	 */
	public byte[] SignDataFormatP1(int algorithm,byte[] msg,String pin,String containerID){
		AsymmAlgorithm asy = AlgorithmFactory.getAsymmAlgorithm(algorithm,mContext);
		LogHelper.e("------------签名入参----->>", containerID+";"+ msg + ";" +checkAppId);
		byte[] sigVal = asy.SignDataFormatP1(msg, pin, containerID);
		if(sigVal == null){
			return null;
		}

		String sigValues = Base64.encodeToString(sigVal, 2);
		GetLog.ShowLog(TAG,"签名值" + sigValues, "D");
		return Base64.decode(sigValues, 2);
	}
	/**
	 * A null certificate or signature returns null without calling the core.
	 */
	public byte[] MakeDetachPKCS7(byte[] cer,byte[] sig)
	 {
		 if(cer==null||sig==null)
		 {
			 return null;
		 }
		 return mCore.MakeDetachPKCS7(cer, sig);
	 }
	
	/**
	 * P7格式签名
	 * @param algorithm 算法标识
	 * @param input 数据块
	 * @param pin 应用PIN码
	 * @param containerId 应用容器id
	 * @param signStructType 签名结构类型，P7_attached为带原文，否则为不带原文
	 * @return P7签名值
	 */
	public byte[] signatureP7(int algorithm, byte[] input, String pin, String containerId, String signStructType) {
		// Same PIN gate and risk event 8 as signature, then a raw signature over input is wrapped
		// together with the stored signing certificate into PKCS7.
		delegate = new NetDelegate(mContext,mCore,"",mPlatformIp,mPlatformTimeout);
		int checkPinRs = checkPin(pin, containerId).getResultCode();
		byte[] pkcs7;
		if(checkPinRs != 0 && checkPinRs != -13){
			mResult = -13;
			GetLog.ShowLog(TAG, "验pin错误", "D");
			return null;
		}
		String deviceId = getDeviceId();
		if(deviceId == null){
			GetLog.ShowLog(TAG, "获取sim卡信息失败", "D");
			return null;
		}
		if(checkPinRs == -13){//密码错误
			mResult = -13;
			pinErrorCount++;
			String ciperDeviceId = getCiperDeviceId(mContext);
			checkPinErrorCount(checkAppId, ciperDeviceId,deviceId);
			
			//保存日志
			String curTime = getCurTime();
			logSql.insertRecord("8", curTime, checkAppId, ciperDeviceId,deviceId);	
			logSql.closeDB();
			return null;
		}
		String ciperDeviceId = getCiperDeviceId(mContext);
		// The tag uses AppId, the caller's real id, so in test mode it still matches the
		// certificate saved at apply time.
		String sigCertTag = getSigCertTag(AppId, ciperDeviceId, containerId);
		String cert = AgentSettingsUtil.getmCert(mContext,sigCertTag);
		LogHelper.e(TAG, "签名证书：" + cert);
		AsymmAlgorithm asy = AlgorithmFactory.getAsymmAlgorithm(algorithm,mContext);
		// Only the exact text "P7_attached" embeds the input in the structure; any other value
		// gives a detached structure that holds only the signature and certificate.
		if(signStructType.equals("P7_attached")){
			byte[] pkcs7Src = asy.signature(containerId, input, pin, checkAppId);
			// The stored certificate is Base64 text and is decoded before the core builds the
			// structure.
			pkcs7 = mCore.MakeAttachPKCS7(Base64.decode(cert, 2), pkcs7Src, input);
		}else{
			byte[] sigdata = asy.signature(containerId, input, pin, checkAppId);
			if(sigdata == null){
				LogHelper.e(TAG, "签名值：" + Base64.encodeToString(sigdata, 2));
				return null;
			}
			LogHelper.e(TAG, "签名值：" + Base64.encodeToString(sigdata, 2));
			pkcs7 = mCore.MakeDetachPKCS7(Base64.decode(cert, 2), sigdata);
		}
		return pkcs7;
	}
	
	/**
	 * 生成特定结构的P7签名
	 * @param algorithm 算法标识
	 * @param input 数据块
	 * @param pin 应用PIN码
	 * @param containerId 应用容器id
	 * @return P7签名值
	 */
	public byte[] signatureShanD(int algorithm, byte[] input, String pin, String containerId) {
		// Same PIN gate and risk event 8 as signature; the core first builds a structure from
		// input, the container key signs that structure rather than the input, and the core then
		// combines input, certificate, structure and signature.
		delegate = new NetDelegate(mContext,mCore,"",mPlatformIp,mPlatformTimeout);
		int checkPinRs = checkPin(pin, containerId).getResultCode();
		if(checkPinRs != 0 && checkPinRs != -13){
			mResult = -13;
			GetLog.ShowLog(TAG, "验pin错误", "D");
			return null;
		}
		String deviceId = getDeviceId();
		if(deviceId == null){
			GetLog.ShowLog(TAG, "获取sim卡信息失败", "D");
			return null;
		}
		if(checkPinRs == -13){//密码错误
			mResult = -13;
			pinErrorCount++;
			String ciperDeviceId = getCiperDeviceId(mContext);
			checkPinErrorCount(checkAppId, ciperDeviceId,deviceId);
			
			//保存日志
			String curTime = getCurTime();
			logSql.insertRecord("8", curTime, checkAppId, ciperDeviceId,deviceId);	
			logSql.closeDB();
			return null;
		}
		AsymmAlgorithm asy = AlgorithmFactory.getAsymmAlgorithm(algorithm,mContext);
		// The signature covers this structure, so the same pkcs7Src must be passed to the final
		// call.
		byte[] pkcs7Src = mCore.MakePKCS7forShanDongPart(input);
		if(pkcs7Src == null){
			LogHelper.e(TAG, "p7原文：" + Base64.encodeToString(pkcs7Src, 2));
			return null;
		}
		LogHelper.e(TAG, "p7原文：" + Base64.encodeToString(pkcs7Src, 2));
		// checkAppId is passed to the algorithm, as in the other signing paths.
		byte[] sigdata = asy.signature(containerId, pkcs7Src, pin, checkAppId);
		if(sigdata == null){
			LogHelper.e(TAG, "签名值：" + Base64.encodeToString(sigdata, 2));
			return null;
		}
		LogHelper.e(TAG, "签名值：" + Base64.encodeToString(sigdata, 2));
		String ciperDeviceId = getCiperDeviceId(mContext);
		String sigCertTag = getSigCertTag(AppId, ciperDeviceId, containerId);
		String cert = AgentSettingsUtil.getmCert(mContext,sigCertTag);
		LogHelper.e(TAG, "签名证书：" + cert);
		// The certificate is looked up under AppId and decoded from Base64 before the final
		// assembly.
		byte[] pkcs7 = mCore.MakePKCS7forShanDongFull(input, Base64.decode(cert, 2), pkcs7Src, sigdata);
		if(pkcs7 == null){
			LogHelper.e(TAG, "p7签名：" + Base64.encodeToString(pkcs7, 2));
			return null;
		}
		LogHelper.e(TAG, "p7签名：" + Base64.encodeToString(pkcs7, 2));
		return pkcs7;
	}
	
	/**
	 * @param algorithm 算法标识
	 * @param cert 公钥/证书
	 * @param src 源数据
	 * @param sign 签名值
	 * @return 返回是否验签成功
	 */
	public int verifySignature(int algorithm, byte[] cert, byte[] src, byte[] sign) {
		
		GetLog.ShowLog(TAG, "algorithm="+algorithm,"E");
		GetLog.ShowLog(TAG, "cert="+new String(cert),"E");
		GetLog.ShowLog(TAG, "src="+new String(src),"E");
		GetLog.ShowLog(TAG, "sign="+new String(Base64.encode(sign,2)),"E");
		AsymmAlgorithm asy = AlgorithmFactory.getAsymmAlgorithm(algorithm,mContext);
		// cert is expected as Base64 text and is decoded before verification; the core result is
		// converted by ResultUtil.
		int rs = asy.verifySignature(Base64.decode(cert, 2), src, sign);
		
		GetLog.ShowLog(TAG, "错误码="+rs,"E");
		return ResultUtil.CoreComponentResultCheck(rs);
	}
	
	/**
	 * @param algorithm 算法标识
	 * @param cert 公钥/证书
	 * @param src 源数据
	 * @param sign 签名值
	 * @param signStructType 签名类型eg:P1
	 * @return 返回是否验签成功
	 */
	public int verifySignature(int algorithm, byte[] cert, byte[] src, byte[] sign, String signStructType,String extend1) {
		
		GetLog.ShowLog(TAG, "algorithm="+algorithm,"E");
		GetLog.ShowLog(TAG, "cert="+new String(cert),"E");
		GetLog.ShowLog(TAG, "src="+new String(src),"E");
		GetLog.ShowLog(TAG, "signStructType="+signStructType,"E");
		GetLog.ShowLog(TAG, "sign="+new String(Base64.encode(sign,2)),"E");
		// Chooses by signStructType: "bare_signbare_sign" and "P1" verify sign directly over src;
		// "P7_attached" takes the signature and the data from the parsed PKCS7; "P7_detach" takes
		// the signature from it and uses the caller's src; "custom_made" and unknown types return
		// -301.
		if(signStructType.equals("bare_signbare_sign"))
		{
		AsymmAlgorithm asy = AlgorithmFactory.getAsymmAlgorithm(algorithm,mContext);
		int rs = asy.verifySignature(Base64.decode(cert, 2), src, sign);
		GetLog.ShowLog(TAG, "错误码="+rs,"E");
		return ResultUtil.CoreComponentResultCheck(rs);
		}else if(signStructType.equals("P7_attached"))
		{
			// ParsePKCS7 returns signature at index 0, certificate at 1 and, when present, the
			// embedded data at 2.
			ArrayList<byte[]> testList = mCore.ParsePKCS7(sign);
			if(testList.get(0)!=null)
			{
				GetLog.ShowLog(TAG, "sig:"+Base64.encodeToString(testList.get(0), 2), "D");
			}
			if(testList.get(1)!=null)
			{
				GetLog.ShowLog(TAG, "cert:"+new String(testList.get(1)), "D");
				GetLog.ShowLog(TAG, "key:"+new String(analysisCert(Base64.encode(testList.get(1), 2)).getPubkey().getBytes()), "D");
			}
			if(testList.size()==3)
			GetLog.ShowLog(TAG, "src:"+new String(testList.get(2)), "D");
			AsymmAlgorithm asy = AlgorithmFactory.getAsymmAlgorithm(algorithm,mContext);
			// The certificate passed by the caller is used, not the one inside the PKCS7; the list
			// must have a third item, or get(2) throws IndexOutOfBoundsException.
			int rs = asy.verifySignature(Base64.decode(cert, 2), testList.get(2), testList.get(0));
			GetLog.ShowLog(TAG, "错误码="+rs,"E");
			return ResultUtil.CoreComponentResultCheck(rs);
		}else if(signStructType.equals("P7_detach"))
		{
			// A detached structure carries no data, so the caller's src is verified against the
			// signature at index 0.
			ArrayList<byte[]> testList = mCore.ParsePKCS7(sign);
			if(testList.get(0)!=null)
			{
				GetLog.ShowLog(TAG, "sig:"+Base64.encodeToString(testList.get(0), 2), "D");
			}
			if(testList.get(1)!=null)
			{
				GetLog.ShowLog(TAG, "cert:"+new String(testList.get(1)), "D");
			}
			AsymmAlgorithm asy = AlgorithmFactory.getAsymmAlgorithm(algorithm,mContext);
			int rs = asy.verifySignature(Base64.decode(cert, 2), src, testList.get(0));
			GetLog.ShowLog(TAG, "错误码="+rs,"E");
			return ResultUtil.CoreComponentResultCheck(rs);
		}else if(signStructType.equals("custom_made"))
		{
			
		}else if(signStructType.equals("P1"))
		{
			AsymmAlgorithm asy = AlgorithmFactory.getAsymmAlgorithm(algorithm,mContext);
			int rs = asy.verifySignature(Base64.decode(cert, 2), src, sign);
			GetLog.ShowLog(TAG, "错误码="+rs,"E");
			return ResultUtil.CoreComponentResultCheck(rs);
		}else
		{
			// Unknown types return -301 right away; "custom_made" reaches the same code below.
			return -301;
		}
		return -301;
	}
	

	/**
	 * Reads the whole file into memory, encrypts it in one call and writes the result; it returns
	 * -3 for missing paths or key, -15 for a missing file, -2 for other errors, and 0 on success,
	 * and also stores the code in mResult.
	 */
	public int fileEncrypt(int algorithm,String filePath,String encryptPath,byte[] symKey,boolean deleteSrc){
		if(filePath == null||filePath.equals("")||encryptPath==null||encryptPath.equals("")||symKey == null||symKey.equals("")){
			mResult = -3;
			return mResult;
		}
		// Existence is checked before any stream is opened, so a missing source returns -15
		// without creating the output file.
		File file = new File(filePath);
		if(!file.exists()){
			mResult = -15;
			return mResult;
		}
		GetLog.ShowLog(TAG, "fileEncrypt,filePath="+filePath+",encryptPath = "+encryptPath,"D");
		SymmAlgorithm sym = AlgorithmFactory.getSymmAlgorithm(algorithm,mContext);
		try{
			FileInputStream inputStream = new FileInputStream(filePath);
			
			byte[] inputdata = new byte[inputStream.available()];
			
			inputStream.read(inputdata);
			
			byte[] rsdata = sym.encrypt(symKey, inputdata);
			
			FileOutputStream outPutStream = new FileOutputStream(encryptPath);
			outPutStream.write(rsdata);
			
			inputStream.close();
			outPutStream.close();
			
			// The source is deleted only after the encrypted file is written and both streams are
			// closed; any exception before this keeps it.
			if(deleteSrc)
				file.delete();
			
			mResult = 0;
		}catch(FileNotFoundException e){
			GetLog.ShowLog(TAG, "encrypt file error,error message:"+e.getMessage(), "D");
			mResult = -15;
		}catch(Exception e){
			GetLog.ShowLog(TAG, "encrypt file error,error message:"+e.getMessage(), "D");
			mResult = -2;
			
		}
		
		return mResult;
	}
	
	/**
	 * Mirror of fileEncrypt: decrypts the whole file in memory with the same codes (-3, -15, -2,
	 * 0), also stored in mResult.
	 */
	public int fileDecrypt(int algorithm,String encryptPath,String rsPath,byte[] symKey,boolean deleteEntfile){
		if(rsPath == null||rsPath.equals("")||encryptPath==null||encryptPath.equals("")||symKey == null||symKey.equals("")){
			mResult = -3;
			return mResult;
		}
		File file = new File(encryptPath);
		if(!file.exists()){
			mResult = -15;
			return mResult;
		}
		GetLog.ShowLog(TAG, "fileEncrypt,encryptPath="+encryptPath+",rsPath = "+rsPath,"D");
		SymmAlgorithm sym = AlgorithmFactory.getSymmAlgorithm(algorithm,mContext);
		try{
			FileInputStream inputStream = new FileInputStream(encryptPath);
			
			byte[] inputdata = new byte[inputStream.available()];
			
			inputStream.read(inputdata);
			
			byte[] rsdata = sym.decrypt(symKey, inputdata);
			
			FileOutputStream outPutStream = new FileOutputStream(rsPath);
			outPutStream.write(rsdata);
			
			inputStream.close();
			outPutStream.close();
			
			// The encrypted file is deleted only after the plaintext has been written and the
			// streams closed.
			if(deleteEntfile)
				file.delete();
			
			mResult = 0;
		}catch(FileNotFoundException e){
			GetLog.ShowLog(TAG, "encrypt file error,error message:"+e.getMessage(), "D");
			mResult = -15;
		}catch(Exception e){
			GetLog.ShowLog(TAG, "encrypt file error,error message:"+e.getMessage(), "D");
			mResult = -2;
		}
		
		return mResult;
	}
	
	/**
	 * Copies count bytes starting at begin; src must hold at least begin + count bytes. Example:
	 * begin 64 and count 32 copy src[64..95] into positions 0..31.
	 */
	public static byte[] subBytes(byte[] src, int begin, int count) { 
        byte[] bs = new byte[count]; 
        for (int i=begin; i<begin+count; i++) bs[i-begin] = src[i]; 
        return bs; 
        } 
	
	/**
	 * @param appId 应用ID
	 * @param certType 证书类型  0签名证书  1为加密证书
	 * @param containerId 应用证书ContainerId
	 * @return byte[] 基于appId,密设备ID ,证书类型 和容器ID 通过本地存储 获取用户证书
	 */
	public byte[] getCert(String appId, int certType, String containerId){
		
		// certType 0 reads the signing tag and 1 the encryption tag, and the stored Base64 text is
		// returned as bytes; a missing certificate gives null with -18, another type gives null
		// with -3, and with no stored device id null is returned without changing mResult.
		byte[] bs = null;

		String ciperDeviceId = getCiperDeviceId(mContext);
		//证书Tag
		if(ciperDeviceId != null){
			String encryptCertTag = getEncryptCertTag(appId, ciperDeviceId, containerId);
			String sigCertTag = getSigCertTag(appId, ciperDeviceId, containerId);
			
			GetLog.ShowLog(TAG, "encryptCertTag:" + encryptCertTag, "D");
			GetLog.ShowLog(TAG, "sigCertTag:" + sigCertTag, "D");	
			// Both tags are built first, but only the one for the requested type is read.
			if(certType == 0){
				
				String cert = AgentSettingsUtil.getmCert(mContext,sigCertTag);
				GetLog.ShowLog(TAG, "sig cert:" + cert, "D");
				if(!cert.equals(""))
					bs = cert.getBytes();
				else
					mResult = -18;
				
			}else if(certType == 1){
				
				String cert = AgentSettingsUtil.getmCert(mContext,encryptCertTag);
				GetLog.ShowLog(TAG, "encrypt cert:" + cert, "D");
				if(!cert.equals(""))
					bs = cert.getBytes();	
				else
					mResult = -18;
				
			}else{
				mResult = -3;
			}
		}
		return bs;	
	}

	/**
	 * @param x509cert 证书
	 * @return certInfo 将base64编码的证书解析到certInfo,返回证书 一些信息
	 */ 
	public CertInfo analysisCert(byte[] x509cert) {
		// Input must be Base64 certificate text; each field is fetched from the core by its item
		// index and set only when present, so missing fields stay unset in CertInfo.
		CertInfo cert = new CertInfo();
		
	
		// The decoded DER bytes are what every GetCertItem call reads.
		byte[] bs = Base64.decode(x509cert, Base64Type);
		
		byte[] version = mCore.GetCertItem(bs, 1);
		
		if(version != null){
			cert.setVersion(new String(version));
			GetLog.ShowLog(TAG, "analysisCert--version:" + new String(version), "D");
		}
		byte[] serial=mCore.GetCertItem(bs, 2);
		if(serial!=null){
			cert.setCertSN(new String(serial));
			GetLog.ShowLog(TAG, "analysisCert--serial:" + new String(serial), "D");
		}
		byte[] subject = mCore.GetCertItem(bs, 3);
		if(subject != null){
			cert.setSubjectDN(new String(subject));
			GetLog.ShowLog(TAG, "analysisCert--subject:" + new String(subject), "D");
		}
		byte[] issuer = mCore.GetCertItem(bs, 4);
		
		if(issuer != null){
			cert.setIssuerDN(new String(issuer));
			GetLog.ShowLog(TAG, "analysisCert--issuer:" + new String(issuer), "D");
		}
		byte[] after_time=mCore.GetCertItem(bs, 5);
		if(after_time != null){
			cert.setNotAfter(new String(after_time));
			GetLog.ShowLog(TAG, "analysisCert--after_time:" + cert.getNotAfter(), "D");
		}
		byte[] before_time=mCore.GetCertItem(bs, 6);
		if(before_time != null){
			GetLog.ShowLog(TAG, "analysisCert--before_time:" + new String(before_time), "D");
			cert.setNotBefore(new String(before_time));
		}
		// The public key is the only field kept Base64-encoded, because sendUpdateCertReq decodes
		// it again before sending.
		byte[] pubkey = mCore.GetCertItem(bs, 7);
		
		if(pubkey != null){
			GetLog.ShowLog(TAG, "analysisCert--pubkey:" + Base64.encodeToString(pubkey, Base64Type), "D");
			cert.setPubkey(Base64.encodeToString(pubkey, Base64Type));
		}
		byte[] custom_phone=mCore.GetCertItem(bs, 8);
		if(custom_phone != null){
			GetLog.ShowLog(TAG, "analysisCert--custom_phone:" + new String(custom_phone), "D");
			cert.setPhone(new String(custom_phone));
		}
		byte[] cert_usercn=mCore.GetCertItem(bs, 9);
		if(cert_usercn != null){
			GetLog.ShowLog(TAG, "analysisCert--cert_usercn:" + new String(cert_usercn), "D");
			cert.setUsercn(new String(cert_usercn));
		}
		byte[] cert_sign_alg=mCore.GetCertItem(bs, 10);
		if(cert_sign_alg != null){
			GetLog.ShowLog(TAG, "analysisCert--cert_sign_alg:" + new String(cert_sign_alg), "D");
			cert.setSign_alg(new String(cert_sign_alg));
		}
		byte[] cert_issuerou=mCore.GetCertItem(bs, 11);
		if(cert_issuerou != null){
			GetLog.ShowLog(TAG, "analysisCert--cert_issuerou:" + new String(cert_issuerou), "D");
			cert.setIssuerou(new String(cert_issuerou));
		}
		byte[] cert_issuero=mCore.GetCertItem(bs, 12);
		if(cert_issuero != null){
			GetLog.ShowLog(TAG, "analysisCert--cert_issuero:" + new String(cert_issuero), "D");
			cert.setIssuero(new String(cert_issuero));
		}
		byte[] cert_issuerl=mCore.GetCertItem(bs, 13);
		if(cert_issuerl != null){
			GetLog.ShowLog(TAG, "analysisCert--cert_issuerl:" + new String(cert_issuerl), "D");
			cert.setIssuerl(new String(cert_issuerl));
		}
		byte[] cert_issuers=mCore.GetCertItem(bs, 14);
		if(cert_issuers != null){
			GetLog.ShowLog(TAG, "analysisCert--cert_issuers:" + new String(cert_issuers), "D");
			cert.setIssuers(new String(cert_issuers));
		}
		byte[] cert_issuerc=mCore.GetCertItem(bs, 15);
		if(cert_issuerc != null){
			GetLog.ShowLog(TAG, "analysisCert--cert_issuerc:" + new String(cert_issuerc), "D");
			cert.setIssuerc(new String(cert_issuerc));
		}
		byte[] cert_usero=mCore.GetCertItem(bs, 17);
		if(cert_usero != null){
			GetLog.ShowLog(TAG, "analysisCert--cert_usero:" + new String(cert_usero), "D");
			cert.setUsero(new String(cert_usero));
		}
		byte[] cert_userl=mCore.GetCertItem(bs, 18);
		if(cert_userl != null){
			GetLog.ShowLog(TAG, "analysisCert--cert_userl:" + new String(cert_userl), "D");
			cert.setUserl(new String(cert_userl));
		}
		byte[] cert_users=mCore.GetCertItem(bs, 19);
		if(cert_users != null){
			GetLog.ShowLog(TAG, "analysisCert--cert_users:" + new String(cert_users), "D");
			cert.setUsers(new String(cert_users));
		}
		byte[] cert_userc=mCore.GetCertItem(bs, 20);
		if(cert_userc != null){
			GetLog.ShowLog(TAG, "analysisCert--cert_userc:" + new String(cert_userc), "D");
			cert.setUserc(new String(cert_userc));
		}	
		return cert;
	}
	/**
	 * @return int 销毁设备上的所有密钥 返回结果
	 */
	public int destoryPin() {

		// Destroys every key in the core and then deletes every local certificate.
		int rs = mCore.DestroyAllKeys();
		GetLog.ShowLog(TAG, "jni;销毁设备上所有密钥返回结果："+ rs, "D");
		// Certificates are deleted even when the core reports a failure; the converted core code
		// is what the caller gets.
		AgentSettingsUtil.deleteAllCerts(mContext);
		return ResultUtil.CoreComponentResultCheck(rs);
	}
	
	
	/**
	 * 删除业务签名和加密公私钥信息
	 * @param appID 应用ID
	 * @param containerId 应用容器ID
	 * @return int 返回结果
	 */
	public int delCertByCId(String appID, String containerId) {
		
		// The container is deleted in the core first; the local tags are cleared only if that
		// succeeds.
		int rs = mCore.DeleteContainer(containerId);
		GetLog.ShowLog(TAG, "jni;删除业务签名和加密公私钥信息返回结果："+ rs, "D");
		rs = ResultUtil.CoreComponentResultCheck(rs);
		// Tags are rebuilt from the stored device id, so a different id than the one used at apply
		// time would leave the saved certificates in place.
		if(rs == 0){
			String ciperDeviceId = getCiperDeviceId(mContext);
			String encryptCertTag = getEncryptCertTag(appID, ciperDeviceId, containerId);
			String sigCertTag = getSigCertTag(appID, ciperDeviceId, containerId);
			AgentSettingsUtil.clearId(mContext,encryptCertTag);
			AgentSettingsUtil.clearId(mContext,sigCertTag);
		}
		return rs;
	}
	
	/**
	 * Changes the PIN in the core only; nothing is sent to the server and mResult is not changed.
	 */
	public ResultVo modPin(String oldPin, String newPin, String containerId ){
		ResultVo resultVo = new ResultVo();
		
		int rs = mCore.ModifyUserPin(oldPin, newPin, containerId);
		rs = ResultUtil.CoreComponentResultCheck(rs);
		resultVo.setResultCode(rs);
		
		// setResidueTime gets item 2 of GetPINInfo, and only when item 0 is 0.
		int []pinInfo = mCore.GetPINInfo(containerId);
		if(pinInfo != null){
			if(pinInfo[0] == 0)
				resultVo.setResidueTime(pinInfo[2]);
		}
		return resultVo;
	}
	
	/**
     * 门限算法修改PIN码
     * @param oldPin 原PIN码(明文)
     * @param newPin 新PIN码(明文)
     * @param mContainerId 容器ID
     * @param appid 应用Id
     * @return 返回值
     */
	public ResultVo NewmodPin(String oldPin, String newPin, String mContainerId, String appid ){
		
		// Threshold PIN change goes to the server instead of the core; -38 is returned when no
		// device id is stored.
		delegate = new NetDelegate(mContext,mCore,"",mPlatformIp,mPlatformTimeout);
		ResultVo resultVo = new ResultVo();
		
		String ciperDeviceId = getCiperDeviceId(mContext);

		if(ciperDeviceId == null){
			resultVo.setResultCode(-38);
			return resultVo;
		}
		
		String sid = SIDUnique.getSIDUnique(appid.length());
		
		ChangePin model = delegate.changePin(sid, mContext, oldPin, newPin, ciperDeviceId, mContainerId,mTestAppFlag,appid);
		
		int ir = model.getNetResult();
		GetLog.ShowLog(TAG, "NewmodPin AgentNet.Request = " + ir, "V");
		
		if(ir == 200){
			mResult = ResultUtil.resultCheck(model.getHeadResult());
			// When the header check fails, its code is kept in mResult but not copied into
			// resultVo, which keeps its default code.
			if(mResult == 0 ){
				//解析业务响应码
				mResult = ResultUtil.businessCheck(model.getBusinessCode());
				resultVo.setResultCode(mResult);
			}
		}else{
			//网络问题  返回码（网络返回码转换到错误码）
			mResult = ResultUtil.NetResultCheck(ir);
			resultVo.setResultCode(mResult);
		}
		return resultVo;
	}
	
	/**
	 * @param pin pin码(明文)
	 * @param containerID 容器ID
	 * @return 返回值
	 */
	public ResultVo checkPin(String pin,String containerID) {
		
		// Checks the PIN in the core and returns the converted code, which callers treat as a
		// wrong PIN when it is -13; it writes no risk records and leaves mResult alone.
		ResultVo resultVo = new ResultVo();
		int rs = mCore.CheckPin(pin, containerID);
	
		// Item 2 of GetPINInfo is attached whenever the core returns PIN info, whatever the check
		// result.
		int[] result = mCore.GetPINInfo(containerID);
		if(result  != null)
			resultVo.setResidueTime(result[2]);
		
		resultVo.setResultCode(ResultUtil.CoreComponentResultCheck(rs));
		return resultVo;
	}

	/**
     * @param PID 應用進程ID
     * @param UID 應用進程所屬用戶ID
     * @param AppID 应用ID
     * @param AppPkgPath 应用包路径
     * @param AgentAppID Agent应用ID
     * @return 返回值
     */
	public int checkApp(int PID, int UID, String AppID, String AppPkgPath, String AgentAppID) {
		// AgentAppID is passed to the core, while AppID only goes into the risk record; codes 0
		// and -24 return 0, and any other code writes a record of type "1" and returns -27.
		int rs = mCore.CheckApp(PID, UID, AgentAppID, AppPkgPath);
		GetLog.ShowLog(TAG, "jni;第三方应用认证，Agent验证调用者返回结果："+ rs, "D");
		rs = ResultUtil.CoreComponentResultCheck(rs);
		
		String deviceId =getDeviceId();
		if(deviceId == null){
			return -20;
		}
		else if(rs == 0 || rs == -24){
			
		}
		else{
			GetLog.ShowLog(TAG, "init error init_resultCode is :" + rs, "E");
			
			String curTime = getCurTime();
			String ciperDeviceId = getCiperDeviceId(mContext);
			//保存记录
			logSql.insertRecord("1", curTime, AppID, ciperDeviceId,deviceId);	
			logSql.closeDB();
			GetLog.ShowLog(TAG, "checkApp,风控事件3", "V");
			return -27;
		}
		return 0;
	}

	/**
	 * Both counters are checked on every call, whatever path incremented them, and nothing is
	 * logged if any argument is null.
	 */
	private void checkPinErrorCount(String appid, String ciperEquipmentId,String deviceId) {
		
		String curTime = getCurTime();
		
		if(appid != null && ciperEquipmentId != null && deviceId != null){
			// Records start once a counter exceeds 4, that is from the fifth wrong PIN on, and one
			// is written on every later call. Example: pinErrorCount 5 writes type "1";
			// decPinErrorCount 5 writes type "2".
			int errorNum = 4;
			if(pinErrorCount > errorNum ){
				//保存日志
				logSql.insertRecord("1", curTime, appid, ciperEquipmentId,deviceId);	
				logSql.closeDB();
				GetLog.ShowLog(TAG, "checkPinErrorCount,风控事件1", "V");
			}
			if(decPinErrorCount > errorNum){
				//保存日志
				logSql.insertRecord("2", curTime, appid, ciperEquipmentId,deviceId);	
				logSql.closeDB();
				GetLog.ShowLog(TAG, "checkPinErrorCount,风控事件2", "V");
			}
		
		}
	}
	
	/**
	 * The 17-digit pattern, down to milliseconds, matches the one postLogsReq uses to parse the
	 * stored times.
	 */
	private String getCurTime(){
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		Date curDate = new Date(System.currentTimeMillis());
		String curTime = format.format(curDate);
		return curTime;
		
	}
	/**
	 * 获取保存在本地的密设备ID
	 * @return 返回密设备ID信息
	 */
	public String getCiperDeviceId(Context context){
		// Reverses the storage done in securityPolicySynReq: it decodes the stored Base64 value
		// and decrypts it with the same core call, zero IV and key derived from the IMEI.
		String ciperDeviceId = null;
		
		String ciperDeviceIdSM4 = AgentSettingsUtil.getCiperDeviceIdSM4(context);
		GetLog.ShowLog(TAG, "CiperDeviceId,ciperDeviceIdSM4="+ciperDeviceIdSM4, "D");
		
		// Returns null when nothing is stored, the IMEI is missing, or decoding or decryption
		// yields null.
		if(!"".equals(ciperDeviceIdSM4) && ciperDeviceIdSM4 != null){
			String sysmkey = getSysmKey(mSysInfo.getIMEI());
			GetLog.ShowLog(TAG, "CiperDeviceId.java,phoneId="+sysmkey, "V");
			if(sysmkey != null){
				byte[] ciperId = Base64.decode(ciperDeviceIdSM4,Base64Type);
				if(ciperId != null){
					// Key, IV and core parameters must match the SymEncrypt call in
					// securityPolicySynReq.
					byte[] deRs =  mCore.SymDecrypt(201,111,new byte[16], sysmkey.getBytes(),ciperId);
					if(deRs != null){
						ciperDeviceId = new String(deRs);
						GetLog.ShowLog(TAG, "CiperDeviceId="+ciperDeviceId, "D");
					}
					
				}
			}
		}
		
		return ciperDeviceId;
	}
	/**
	 * 获取手机ID信息:IMEI
	 * @return 获取手机ID信息
	 */
	public String getDeviceId(){
		// mSysInfo is rebuilt here if it is missing.
		if(mSysInfo == null)
			mSysInfo = new SystemInfoUtil(mContext);
		String imei = mSysInfo.getIMEI();
		GetLog.ShowLog(TAG, "DeviceId.java,imei="+imei, "D");
		
		// An unavailable IMEI becomes the empty string, so this method never returns null.
		if(imei == null)
			imei = "";
		return imei;
		
	}
	/**
	 * mResult is static, so this reports the latest call on any instance, not only on this one.
	 */
	public int GetLastError() {
		return mResult;
	}
	
	/**
	 * 服务器签名验证
	 * @param src 源数据
	 * @param sig 签名值
	 * @return 验证结果码
	 */
	public int verifyServerSig(byte[] src, byte[] sig){
		// The core verifies with its own server certificate; the caller supplies only the data and
		// the signature.
		int rs = mCore.VerifyByServerCert(src,sig);
		GetLog.ShowLog(TAG, "jni;服务器签名验证返回结果："+ rs, "D");
		return ResultUtil.CoreComponentResultCheck(rs);
	}
	
	/**
	 * 解锁pin码
	 * @param containerID 容器ID
	 * @return 0 成功，-37 失败
	 */
	public int UnLockpin(String containerID){
		// Any non-zero core result becomes -37; the core code is not converted by ResultUtil.
		int responseCode = 0;
		
		int result = mCore.UnLockPin(containerID);
		GetLog.ShowLog(TAG, "jni;解锁pin返回结果："+ result, "D");
		if(result != responseCode){
			responseCode = -37;
		}
		return responseCode;
	}

	/**
	 * 软密码设备解密参数
	 * @param input		参数密文
	 * @return 获取明文
	 */
	public String decryptAgentParam(byte[] input) {
	
		// Uses checkAppId, so initService or initSoComponent must run first; a null input throws
		// at input.length.
		byte [] rs = mCore.DecryptByDevKey( input, input.length, checkAppId );
		GetLog.ShowLog(TAG, "jni;软密码设备解密返回结果："+ (rs == null ? null : new String(rs)), "D");
		
		if(rs != null){
			return new String(rs);
		}else
			return null;
	}
	/**
	 * 获加密证书信息对应Tag
	 * @return 加密证书信息对应Tag
	 */
	public static String getEncryptCertTag(String mAppID, String mCiperDeviceId,String mContainerId){
		// Key layout shared by every certificate read and write. Example: app "A1", device "D9"
		// and container "C7" give "A1D9C7encrypt".
		return mAppID + mCiperDeviceId + mContainerId + "encrypt";
	}
	/**
	 * 获签名证书信息对应Tag
	 * @return 签名证书信息对应Tag
	 */
	public static String getSigCertTag(String mAppID, String mCiperDeviceId,String mContainerId){
		// Same layout with the suffix "sig", so the values above give "A1D9C7sig";
		// getContainerIdList finds these keys by the "sig" text and the 3-character suffix.
		return mAppID + mCiperDeviceId + mContainerId + "sig";
	}

	
	/**
	 * 核心组件根据应用进程号获取签名指纹
	 * @param pid App进程号
	 * @param calcProtocol 签名协议
	 * @param apkPath	应用全路径
	 * @return 返回应用签名信息
	 */
	public  String getAppFingerprint(int pid, int calcProtocol, String apkPath){
		
		// The core takes apkPath before calcProtocol, the reverse of this method's parameter
		// order.
		String appFinger = mCore.GetAppFingerprint(pid, apkPath, calcProtocol);
		GetLog.ShowLog(TAG, "jni;根据应用进程号获取应用指纹返回结果："+ appFinger, "D");
		GetLog.ShowLog(TAG, "appFinger："+ appFinger, "D");
		return appFinger;
	}
	
	public int  verifySigBySM2Pubkey(int algorithm, byte[] signature, byte[] pubkey, byte[] src){
		
		// Passes the arguments straight to the core, whatever algorithm the caller gives, and
		// converts the result.
		int rs = mCore.VerifySigData(algorithm, signature, pubkey, src);
		return ResultUtil.CoreComponentResultCheck(rs);

	}
	
	public byte[] 	GetSymKeyFromEnvelope(String pin , int algorithm  , byte[] p7Envelope , String businessId){
		
		// Delegates to the core's GM-structure routine; pin and businessId are passed through
		// unchanged.
		return mCore.GetSM1KeyFromGMStructure(pin, algorithm, p7Envelope, businessId);

	}
	
	/**
	 * 根据广州体系结构解密出SM1对称密钥
	 * @param pin		
	 * @param algorithm		当前是sm2算法
	 * @param p7Envelope	待解密的数字信封（base64）
	 * @param businessId	业务常量
	 * @return	需要解密出SM1密钥
	 */
	public byte[] 	GetSM1KeyFromGZStructure(String pin , int algorithm  , byte[] p7Envelope , String businessId){
		return mCore.GetSM1KeyFromGZStructure(pin,algorithm ,p7Envelope, businessId);
	}
	
	/**
	 * 根据德安体系结构解密出SM1对称密钥
	 * @param pin		
	 * @param algorithm		当前是sm2算法
	 * @param p7Envelope	待解密的数字信封（base64）
	 * @param businessId	业务常量
	 * @return	需要解密出SM1密钥
	 */
	public byte[] 	GetSM1KeyFromDeAnStructure(String pin , int algorithm  , byte[] p7Envelope , String businessId){
		return mCore.GetSM1KeyFromDeAnStructure(pin, algorithm ,p7Envelope, businessId) ;
	}
	
	/**
	 * 根据青岛体系结构解密出SM1对称密钥
	 * @param pin		
	 * @param algorithm		RSA算法标识
	 * @param p7Envelope	待解密的数字信封（base64）
	 * @param businessId	业务常量
	 * @return	需要解密出SM1密钥
	 */
	public byte[] 	GetSM1KeyFromQingDaoStructure(String pin , int algorithm  , byte[] p7Envelope , String businessId){
		return mCore.GetSM1KeyFromQingDaoStructure( pin,  algorithm,  p7Envelope , businessId );
		
	}
	
	/**
	 * 
	 * 根据广东体系结构解密出SM1对称密钥（与德安体系结构相同）
	 * @param pin		
	 * @param algorithm		当前是sm2算法
	 * @param p7Envelope	待解密的数字信封（base64）
	 * @param businessId	业务常量
	 * @return	需要解密出SM1密钥
	 */
	public byte[] 	GetSM1KeyFromGuangDongStructure(String pin , int algorithm  , byte[] p7Envelope , String businessId){
		return mCore.GetSM1KeyFromDeAnStructure( pin, algorithm,  p7Envelope , businessId) ;
	}
	
	/**
	 * 根据标准p7体系结构解密出SM1对称密钥
	 * @param pin		
	 * @param algorithm		
	 * @param p7Envelope	待解密的数字信封（base64）
	 * @param businessId	业务常量
	 * @return	需要解密出SM1密钥
	 */
	public byte[] 	GetSM1KeyFromP7Structure(String pin , int algorithm  , byte[] p7Envelope , String businessId){	
		return mCore.GetSM1KeyFromP7Structure( pin,  algorithm,  p7Envelope , businessId );
	}
	
	/**
	 * 根据江西体系结构解密出SM1对称密钥
	 * @param pin		
	 * @param algorithm		采用的非对称算法标识	
	 * @param p7Envelope	待解密的数字信封（base64）	
	 * @param businessId	业务常量
	 * @return	需要解密出SM1密钥
	 */
	public byte[] 	GetSM1KeyFromJiangXiStructure(String pin , int algorithm , byte[] p7Envelope , String businessId){	
		return mCore.GetSM1KeyFromJiangXiStructure(pin, algorithm, p7Envelope, businessId);
	}
	
	
	/**
	 * @param pkcs7b PKCS7结构数据
	 * @return 从PKCS7结构中获取的证书
	 */
	public byte[] GetCertFromPKCS7BStructure(byte[] pkcs7b){
		return mCore.GetCertFromPKCS7BStructure(pkcs7b);
	}
	
	public String digitalEnvelopeAnalysis(String appID,String symKey,String publicKey,String ciphertext,String ciperDeviceId){
		// Returns the ciphertext from the server only when the network and header checks pass; the
		// business code is not checked, and any failure returns null.
		delegate = new NetDelegate(mContext,mCore,"",mPlatformIp,mPlatformTimeout);

		String cip = null;
		String sid = SIDUnique.getSIDUnique(appID.length());
		DigitalEnvelopeAnalysis model  = delegate.digitalEnvelopeAnalysis(mContext,sid,mTestAppFlag, appID ,symKey,publicKey,ciphertext,ciperDeviceId);
		int ir = model.getNetResult();
		GetLog.ShowLog(TAG, "SendApplyCertRequest AgentNet.Request = " + ir, "V");
		
		// A non-200 response leaves mResult unchanged.
		if(ir == 200){	
			//获取网络通信码成功
			
			//结果码解析
			mResult = ResultUtil.resultCheck(model.getHeadResult());
			if(mResult == 0 ){
				cip = model.getCiphertext();
			}
		}
		return cip;
	}
	
	/**
	 * 从本地存储中获取容器ID列表
	 * @param appID 应用ID
	 * @param devID 密设备ID
	 * @return	容器ID列表（容器ID对应是否存在签名证书）
	 */
	public ResultVo getContainerIdList( String appID,String devID){
		// Builds one map from container id to "true" or "false" (signing certificate stored
		// non-empty or not) by scanning every preference key that contains "sig".
		map = new HashMap<String,String>();
		ResultVo resultVo = new ResultVo();
		String[] params = new String[]{appID,devID};
		// A failed StringUtil.checkNull on either id returns -3 before the preferences are read.
		if(!StringUtil.checkNull(params)){
			GetLog.ShowLog(TAG, "params error", "D");
			resultVo.setResultCode(-3);
			return resultVo;
		}
		String content = ""; 
		LogHelper.e(TAG, "开始获取容器id");
		// Reads the preferences directly instead of through AgentSettingsUtil.
		SharedPreferences preference = mContext.getSharedPreferences(mPrefsName, Context.MODE_PRIVATE); 
		LogHelper.e(TAG, "开始获取容器id preference");

		if(preference == null || "".equals(preference)){
			LogHelper.e(TAG, "获取容器id值为空");
			resultVo.setResultCode(-52);
			return resultVo;
		}
	    Map<String, ?> allContent = preference.getAll(); 
        // Every entry is visited; content collects all keys and values but is only built here.
        for (Map.Entry<String, ?> entry : allContent.entrySet()) { 
        	content = content + entry.getKey() + entry.getValue();
        	// Any key containing "sig" anywhere is taken, and keys belonging to other app or
        	// device ids are not filtered out.
        	if(entry.getKey().contains("sig")){
        		String key = entry.getKey();
        		// Drops appID.length() + 4 + devID.length() leading characters and the last 3
        		// ("sig"). Example: a 2-character app id and a 2-character device id drop 8
        		// leading characters, so a 13-character key keeps characters 8 and 9; a key
        		// shorter than the prefix throws.
        		key = key.substring(appID.length()+4+devID.length(), entry.getKey().length()-3);
        		String a = entry.getValue().toString();
        		if("".equals(a)||a == null){
        			map.put(key, "false");
        		}else{
        			map.put(key, "true");	
        		}
        	}
        } 
        List<Map<String, String>> containerIdList = new ArrayList<Map<String,String>>();
		// The whole map goes into the list as its only element.
		containerIdList.add(map);
		resultVo.setContainerIdList(containerIdList);
		LogHelper.e(TAG, "获取容器id值为" + containerIdList.toString());
		return resultVo;
	}

	/**
	 * 生成证书请求（CSR）
	 * @param appID 应用ID
	 * @param algorithm 算法标识
	 * @param pin 应用PIN码
	 * @param subject 主题
	 * @param containerId 容器ID，为空时自动生成
	 * @param keyFlag 1 生成新密钥对，2 使用已有密钥对
	 * @return	容器ID及CSR
	 */
	public ResultVo genCSR(String appID,int algorithm,String pin,String subject,String containerId, int keyFlag){
		
		// Creates a CSR for a container: keyFlag 1 makes the core create a new pair and CSR, 2
		// builds the CSR from the pair already in the container.
		ResultVo resultVo = new ResultVo();
		if (mCore == null) {
			mCore = CryptographicFactory.getCryLib();
		}
		// An empty container id is replaced by a generated one; a null one throws at isEmpty.
		if (( containerId.isEmpty() ) || "".endsWith(containerId)) {
			containerId = SIDUnique.getSIDUnique(appID.length());
		}
		resultVo.setContainerId(containerId);

		byte[] pinHash = getHash(301, pin.getBytes());
		String s = Base64.encodeToString(pinHash, 2);

		byte[] encryptPubKey = null;
		
		// The core returns the CSR itself; it is held in encryptPubKey and Base64-encoded into
		// setCsr.
		if(1==keyFlag){
			GetLog.ShowLog(TAG, "入参:"+algorithm +"-"+subject+"-"+containerId, "E");
			encryptPubKey = mCore.GenCSR(algorithm, pin ,subject, containerId);
			GetLog.ShowLog(TAG, "回参:"+encryptPubKey, "E");
			
			GetLog.ShowLog(TAG, "jni非门限;生成业务密钥对返回结果1："+ Base64.encodeToString(encryptPubKey, 2), "E");
		}else if(2==keyFlag){
			// An empty string is passed as the extra argument to GenCSRByExistKeyPair.
			encryptPubKey = mCore.GenCSRByExistKeyPair(algorithm, pin ,subject,"", containerId);
			GetLog.ShowLog(TAG, "jni非门限;生成业务密钥对返回结果2："+ Base64.encodeToString(encryptPubKey, 2), "E");
		}
		
		GetLog.ShowLog(TAG, "jni非门限;生成业务密钥对返回结果："+ new String(encryptPubKey), "E");
		
		if(encryptPubKey == null){
			mResult = -2;
			GetLog.ShowLog(TAG, "Generate KeyPair error,mResult :"+mResult, "E");
			return null;
		}
		
		GetLog.ShowLog(TAG, "jni非门限执行结束", "E");
		
		// The CSR is returned Base64-encoded with the container id.
		String publicKeyBase64 = new String(Base64.encode(encryptPubKey, Base64Type));
		resultVo.setCsr(publicKeyBase64);
		
		
		GetLog.ShowLog(TAG, "sendApplyCertReq, publicKeyBase64=" + publicKeyBase64 + "; length=" + publicKeyBase64.length(), "D");
		
		
		return resultVo;	
		
	}
	/**
	 * 生成密钥对，SM2公钥按pubType指定的格式输出
	 * @param appID 应用ID
	 * @param algorithm 算法标识
	 * @param pin 应用PIN码
	 * @param pubType 公钥格式：cert_pub_xy、cert_pub_04xy、cert_pub_bits
	 * @param CipherEquipmentID 密设备ID
	 * @param containerId 容器ID，为空时自动生成
	 * @return 容器ID及公钥
	 */
	public ResultVo generateKeyPair_non(String appID,int algorithm,String pin,String pubType, String CipherEquipmentID, String containerId) {
		// Same as generateKeyPair, except that the SM2 (103) public key format is chosen by
		// pubType instead of always being DER-encoded.
		delegate = new NetDelegate(mContext,mCore,"",mPlatformIp,mPlatformTimeout);
		
		ResultVo resultVo = new ResultVo();
		
		if (mCore == null) {
			mCore = CryptographicFactory.getCryLib();
		}
		if (( containerId.isEmpty() ) || "".endsWith(containerId)) {
			containerId = SIDUnique.getSIDUnique(appID.length());
		}
		resultVo.setContainerId(containerId);

		byte[] applyCertPubKey = null;

		byte[] pinHash = getHash(301, pin.getBytes());
		String s = Base64.encodeToString(pinHash, 2);

		// The threshold branch matches generateKeyPair and ignores pubType.
		if (algorithm == 104) {// 国密门限算法
			String SID = SIDUnique.getSIDUnique(appID.length());
			String ciperDeviceId = getCiperDeviceId(mContext);
			GetLog.ShowLog(TAG, "once,门限算法入参SID" + SID, "E");
			GetLog.ShowLog(TAG, "once,门限算法入参appID" + appID, "E");
			GetLog.ShowLog(TAG, "once,门限算法入参ciperDeviceId" + ciperDeviceId,"E");
			GetLog.ShowLog(TAG, "once,门限算法入参containerId" + containerId, "E");
			
			
			/** 请求服务端，获取部分公钥 */
			GetPartPublicKeyModel model = delegate.getPartPublicKey(SID, false,appID, ciperDeviceId, s, containerId);
			int ir = model.getNetResult();
			GetLog.ShowLog(TAG, "once,门限算法网络返回结果码ir" + ir, "E");
			if (ir == 200) {
				mResult = ResultUtil.resultCheck(model.getHeadResult());
				GetLog.ShowLog(TAG, "once,门限算法网络返回结果码mResult" + mResult, "E");
				if (mResult == 0) {
					mResult = ResultUtil.businessCheck(model.getBusinessCode());
					if (mResult == 0) {
						GetLog.ShowLog(TAG, "once,门限算法部分公钥"+ model.getmPartPublicKey(), "E");
						if (model.getmPartPublicKey() != null) {
							GetLog.ShowLog(TAG, "once,核心组件门限算法返回值执行语句1", "E");
							byte[] partpubKey = Base64.decode(model.getmPartPublicKey(), 2);
							GetLog.ShowLog(TAG, "once,核心组件门限算法返回值1--" + partpubKey,"E");
							GetLog.ShowLog(TAG, "once,核心组件门限算法生成密钥对入参containerId" + containerId, "E");
							GetLog.ShowLog(TAG, "once,核心组件门限算法生成密钥对入参partpubKey.getBytes()" + partpubKey, "E");
							byte[] encryptPubKey = mCore.GenThresholdKeyPair(103, pin, containerId, partpubKey);
							GetLog.ShowLog(TAG, "once,核心组件门限算法返回值2--" + new String(Base64.encode(encryptPubKey, 2)), "E");
							applyCertPubKey = SecuritySm2.sm2PubKeyDerEncode(encryptPubKey);
							GetLog.ShowLog(TAG, "once,applyCertPubKey" + applyCertPubKey, "E");
							String pubKey = new String(Base64.encode(applyCertPubKey, 2));
							GetLog.ShowLog(TAG, "once,base64,pubKey=" + pubKey, "E");
							if (applyCertPubKey == null) {
								mResult = -2;
								GetLog.ShowLog(TAG, "Generate KeyPair error,mResult :" + mResult, "E");
								return null;
							}
						} else {
							GetLog.ShowLog(TAG, "Generate KeyPair error,mResult :" + mResult, "E");
						}
					}
				}
			} else {
				// 网络问题 返回码（网络返回码转换到错误码）
				mResult = ResultUtil.NetResultCheck(ir);
			}
		} else {
			// Other algorithms are created entirely in the core under the container id.
			byte[] encryptPubKey = mCore.GenKeyPair(algorithm, pin, containerId);
		    
			GetLog.ShowLog(TAG, "jni非门限;生成业务密钥对返回结果："
			+ new String(encryptPubKey), "E");
			
			GetLog.ShowLog(TAG, "算法标识"+algorithm, "E");

			// The three format checks are tried in order and the first match wins.
			if (algorithm == 103) {// SM2公钥按指定格式编码
			// "cert_pub_xy".endsWith(pubType) is true when pubType is the full name or any ending
			// of it; for example "xy" matches here, while "04xy" fails this check and matches the
			// next.
			if("cert_pub_xy".endsWith(pubType)){
				applyCertPubKey = encryptPubKey;
				
			}
			else if("cert_pub_04xy".endsWith(pubType)){
				// "cert_pub_04xy" output is re-encoded by SecuritySm2's 04xy helper; "cert_pub_xy"
				// keeps the core's key bytes as they are.
				applyCertPubKey = SecuritySm2.sm2PubKeyDerEncodefor_04xy(encryptPubKey);
			}
			else if("cert_pub_bits".endsWith(pubType)){
				// "cert_pub_bits" output is encoded by SecuritySm2's bit-string helper.
				applyCertPubKey = SecuritySm2.sm2PubKeyDerEncodefor_BitString(encryptPubKey);
			}
				GetLog.ShowLog(TAG, "before,base64,pubKey=" + applyCertPubKey, "E");
			String pubKey = new String(Base64.encode(applyCertPubKey, 2));
			GetLog.ShowLog(TAG, "once,base64,pubKey=" + pubKey, "E");
			} else {
			applyCertPubKey = encryptPubKey;
			}
			if (applyCertPubKey == null) {
			mResult = -2;
			GetLog.ShowLog(TAG, "Generate KeyPair error,mResult :" + mResult, "E");
			return null;
			}
			GetLog.ShowLog(TAG, "jni非门限执行结束", "E");
		}
		String publicKeyBase64 = new String(Base64.encode(applyCertPubKey, Base64Type));
		resultVo.setPublicKey(publicKeyBase64);
		GetLog.ShowLog(TAG, "sendApplyCertReq, publicKeyBase64=" + publicKeyBase64
		+ "; length=" + publicKeyBase64.length(), "D");
		return resultVo;
	}
	/**
	 * Same PIN gate and risk event 8 as signature, then the algorithm signs input without hashing
	 * it first.
	 */
	public byte[] SignDataWithNoHash(int algorithm,byte[] input,String pin,String containerId){
		delegate = new NetDelegate(mContext,mCore,"",mPlatformIp,mPlatformTimeout);
		// As in the other signing paths, -13 from checkPin is the wrong-PIN case and any other
		// non-zero code returns null at once.
		int checkPinRs = checkPin(pin, containerId).getResultCode();
		if(checkPinRs != 0 && checkPinRs != -13){
			mResult = -13;
			GetLog.ShowLog(TAG, "验pin错误", "D");
			return null;
		}else{
		
			String deviceId = getDeviceId();
			
			if(deviceId == null){
				GetLog.ShowLog(TAG, "获取sim卡信息失败", "D");
				return null;
			}
			
			if(checkPinRs == -13){//密码错误
				mResult = -13;
				pinErrorCount++;
				String ciperDeviceId = getCiperDeviceId(mContext);
				checkPinErrorCount(checkAppId, ciperDeviceId,deviceId);
				
				//保存日志
				String curTime = getCurTime();
				logSql.insertRecord("8", curTime, checkAppId, ciperDeviceId,deviceId);	
				logSql.closeDB();
				return null;
			}
				// AlgorithmFactory may return null here, which returns null instead of throwing.
				AsymmAlgorithm asy = AlgorithmFactory.getAsymmAlgorithm(algorithm,mContext);
				if(asy == null){
					return null;
				}
				byte[] sig = asy.SignDataWithNoHash(input, pin, containerId);
				if(sig == null){
					return null;
				}
				String sigValues = Base64.encodeToString(sig, 2);
				GetLog.ShowLog(TAG, "签名值" + sigValues, "D");
				return Base64.decode(sigValues, 2);
		}
	}
	
	
	/**
	 * Checks a signature made without hashing; the key is passed raw, while verifySignature
	 * Base64-decodes its cert.
	 */
	public int VerifySigDataWithNoHash(int algorithm,byte[] signature,byte[]pubkey,byte[] src){
		
		GetLog.ShowLog(TAG, "algorithm="+algorithm,"E");
		GetLog.ShowLog(TAG, "src="+new String(signature),"E");
		GetLog.ShowLog(TAG, "src="+new String(pubkey),"E");
		GetLog.ShowLog(TAG, "src="+new String(src),"E");
		AsymmAlgorithm asy = AlgorithmFactory.getAsymmAlgorithm(algorithm,mContext);
		// The result from the algorithm is converted by ResultUtil like every other verification
		// result.
		int rs = asy.VerifySigDataWithNoHash(signature, pubkey, src);
		GetLog.ShowLog(TAG, "错误码="+rs,"E");
		return ResultUtil.CoreComponentResultCheck(rs);
	}
	
	/**
	 * 计算hash
	 * @param algorithm		算法类型
	 * @param src			HASH数据
	 * @return				返回hash值
	 */
	public byte[] getHash(int algorithm, byte[] src) {
		// The digest is picked by identifier; key generation uses 301 to hash the PIN before it is
		// sent to the server.
		DigestAlgorithm dig = AlgorithmFactory.getDigestAlgorithm(algorithm,mContext);
		return dig.getHash(src);
	}

	 /**
	 * 由设备标识生成对称密钥，不足16位时补0
	 * @param sourceData	设备标识
	 * @return		sysmKey
	 */
	 private String getSysmKey(String sourceData){
		 // Normalises the IMEI to exactly 16 characters: longer values are cut and shorter ones
		 // padded with '0'; null stays null, which callers take as no key.
		 if(sourceData != null){
			 int length = sourceData.length();
			 // Example: a 20-character value keeps its first 16 characters.
			 if(length > 16){
				 sourceData = sourceData.substring(0, 16);
			 }else if(length != 16){
				 // Example: the 15-digit "123456789012345" gets 1 pad character and becomes
				 // "1234567890123450".
				 int internavel = 16 - length;
				 StringBuilder sb = new StringBuilder();
				 for(int arr = 0;arr < internavel ;arr++){
					 sb.append("0");	 
				 }
				 String key = sb.toString();
				 sourceData = sourceData + key;
			 }
		 }
		 return sourceData;
	 }	 

}
