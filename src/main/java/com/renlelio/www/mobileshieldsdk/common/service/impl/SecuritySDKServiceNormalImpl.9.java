package com.renlelio.www.mobileshieldsdk.common.service.impl;

import android.content.Context;

import com.renlelio.SecureCredential.CoreComponent.Base64;
import com.renlelio.SecureCredential.CoreComponent.CryptographicFactory;
import com.renlelio.SecureCredential.CoreComponent.CryptographicLib;
import com.renlelio.SecureCredential.base.AgentSettingsUtil;
import com.renlelio.SecureCredential.base.BaseService;
import com.renlelio.SecureCredential.bean.ResultVo;
import com.renlelio.SecureCredential.util.CertInfo;
import com.renlelio.SecureCredential.util.GetLog;
import com.renlelio.SecureCredential.util.ResultUtil;
import com.renlelio.SecureCredential.util.StringUtil;
import com.renlelio.base.se.LogHelper;
import com.renlelio.www.mobileshieldsdk.common.service.SecuritySDKService;
import com.renlelio.www.mobileshieldsdk.util.Util;

public class SecuritySDKServiceNormalImpl implements SecuritySDKService{

	private String TAG = "SecuritySDKServiceNormalImpl";
	BaseService base=null;
	private static CryptographicLib mCore;
	private static SecuritySDKServiceNormalImpl sdk = null;
	private Context mContext;
	private static boolean hasInit = false;
	private static String checkAppId;
	private int Base64Type = 2;
	
	@Override
	public int importCertInfo_HB(String appId, int containeType, String certServiceSN, String containerID, String pin,
			String signatureCert,String encryptCert,String encryptedPrivateKey,int synAlgorithm) {
		LogHelper.d(TAG, "------------->>河北写入证书开始");
		int rs = 0;

		// encryptCert is not required. An empty or null value means the certificate set has a
		// signature certificate only.
		String[] params = new String[] {
				appId,containeType+"",containerID, pin,signatureCert,encryptedPrivateKey+""
		};
		if(StringUtil.checkNull(params) == false){
			GetLog.ShowLog(TAG, "params error","D");
			return -3;
		}
		// Parameters are checked before initialisation, so bad input gives -3 even before init. An
		// uninitialised SDK gives -23.
		if (hasInit == false) {
			return -23;
		}
		
		// 验证pin
		LogHelper.d(TAG, "-----pin-------->>");
		// On failure, checkPin runs again for the log and again for the return value. Each call
		// repeats the check.
		if (checkPin(pin,containerID).getResultCode() != 0) {
			LogHelper.d(TAG, "--------pin结果吗----->>"+checkPin(pin,containerID).getResultCode());
			return  checkPin(pin,containerID).getResultCode();
		}
		// The core library is created lazily and shared through the static field.
		if(mCore == null)
			mCore = CryptographicFactory.getCryLib();
			
		// With no encryption certificate, only the signature certificate is stored under its tag
		// and 0 is returned. The pin must still pass.
		if("".equals(encryptCert) || encryptCert == null){//说明没有加密证书的情况
			String signatureCertHash = BaseService.getSigCertTag(appId,certServiceSN,containerID);
			AgentSettingsUtil.setmCert(mContext, signatureCert,signatureCertHash);
			rs = 0;
		}else{
			LogHelper.d(TAG, "------------->>加密证书不为空");
			
			LogHelper.d("-----synAlgorithm------", synAlgorithm+"....");
			// Only synAlgorithm 202 is accepted. Any other value returns -301 before anything is
			// stored.
			if(synAlgorithm == 202){
				LogHelper.d(TAG, "------------->>SM4");
				LogHelper.d(TAG, "-------containerID------>>"+containerID);
				// 验证并保存加密证书和私钥
				if("".equals(encryptedPrivateKey) || encryptedPrivateKey == null){
					LogHelper.d(TAG, "没有秘钥");
					return -9999;
				}else{
					LogHelper.d(TAG, "------------->>截取密钥");
					// The value is split at the first '|'. Text before it is the private key
					// cipher and text after it is the symmetric key cipher, so "AAA|BBB" gives
					// "AAA" and "BBB". Both parts are Base64-decoded before the import.
					int keyCipherEnd = encryptedPrivateKey.indexOf("|");
					String encPriKeyCipher = encryptedPrivateKey.substring(0,keyCipherEnd);
					LogHelper.d(TAG, "------------->>私钥密文"+encPriKeyCipher);
					int symKeyStart = encryptedPrivateKey.indexOf("|");
					String encPriKeyUseasy = encryptedPrivateKey.substring(symKeyStart+1);
					LogHelper.d(TAG, "------------->>对称密钥密文"+encPriKeyUseasy);
				
					// The key-encryption key is the hash 301 of the pin bytes, Base64-encoded with
					// flag 2. The same derivation is used by every import and by
					// ParseP7EnvelopedData(containerID, pin, ...), so these must stay in step.
					String keyEncryptKeyStr = Base64.encodeToString(sdk.getHash(301, pin.getBytes()),2);
					rs = mCore.ImportHeBeiStructureEncKeyPair(keyEncryptKeyStr, containeType, 
							Base64.decode(encryptCert.getBytes(), Base64Type), 
							Base64.decode(encPriKeyCipher.getBytes(), Base64Type), 
							Base64.decode(encPriKeyUseasy.getBytes(),Base64Type), 
							containerID);
					// Certificates are stored only when the key pair import returns 0. Any other
					// code is returned with nothing stored.
					if(rs == 0){
						LogHelper.d(TAG, "保存密钥对成功:");
						String contaierId= BaseService.getEncryptCertTag(appId,certServiceSN,containerID);
						AgentSettingsUtil.setmCert(mContext, encryptCert,contaierId);
						
						String signatureCertHash = BaseService.getSigCertTag(appId,certServiceSN,containerID);
						AgentSettingsUtil.setmCert(mContext, signatureCert,signatureCertHash); // 签名证书
					}
				}
			}else{
				return -301;
			}
		}
	    
		return rs;
	}
	
	
	
	@Override
	public int importCertInfo_AH(String appId, int containeType, String certServiceSN, String containerID, String pin,String signatureCert,String encryptCert,
			String encryptedPrivateKey,int synAlgorithm) {
		LogHelper.d(TAG, "------------->>河北写入证书开始");
		int rs = 0;
		if (encryptCert != null) {
			analysisCert(encryptCert.getBytes());
		}
		String[] params = new String[] {
				appId,containeType+"",containerID, pin,signatureCert,encryptedPrivateKey+""
		};
		if(StringUtil.checkNull(params) == false){
			GetLog.ShowLog(TAG, "params error","D");
			return -3;
		}
		if (hasInit == false) {
			return -23;
		}
		
		// 验证pin
		LogHelper.d(TAG, "-----pin-------->>");
		if (checkPin(pin,containerID).getResultCode() != 0) {
			LogHelper.d(TAG, "--------pin结果吗----->>"+checkPin(pin,containerID).getResultCode());
			return  checkPin(pin,containerID).getResultCode();
		}
		if(mCore == null)
			mCore = CryptographicFactory.getCryLib();
			
		if("".equals(encryptCert) || encryptCert == null){//说明没有加密证书的情况
			String signatureCertHash = BaseService.getSigCertTag(appId,certServiceSN,containerID);
			AgentSettingsUtil.setmCert(mContext, signatureCert,signatureCertHash);
			rs = 0;
		}else{
			LogHelper.d(TAG, "------------->>加密证书不为空");
			
			LogHelper.d("-----synAlgorithm------", synAlgorithm+"....");
			//计算加密密钥编码的个数
			int pipeCount = Util.countStr(encryptedPrivateKey,"|");
			if(pipeCount == 2){
				
				// For "a|b|c", temp is "b|c" and the middle field is "b".
				int firstPipe = encryptedPrivateKey.indexOf("|");
				int keyLength = encryptedPrivateKey.length();
				String temp = encryptedPrivateKey.substring(firstPipe+1,keyLength);
				int secondPipe = temp.indexOf("|");
				String skf_SM1EncKey = temp.substring(0,secondPipe);
				
				LogHelper.d(TAG, "------------->>SM1|个数"+pipeCount);
				
				// An empty middle field skips the key import, but the certificates are still
				// stored below and 0 is returned.
				if(!"".equals(skf_SM1EncKey) && skf_SM1EncKey != null){
					LogHelper.d(TAG, "--------进入----->>SM1"+pipeCount);
					
					// 验证并保存加密证书和私钥
					String strer = skf_SM1EncKey;
					if("".equals(strer) || strer == null){
						LogHelper.d(TAG, "没有秘钥");
						return -9999;
					}else{
						LogHelper.d(TAG, "--------进入----->>拆解");
						LogHelper.d(TAG, "--------进入1----->>");
						LogHelper.d(TAG, "--------进入2----->>"+containeType);
						LogHelper.d(TAG, "--------进入3--String--->>"+strer);// base64后的数据
						LogHelper.d(TAG, "--------进入4----->>"+containerID);
						String keyEncryptKeyStrV = Base64.encodeToString(sdk.getHash(301, pin.getBytes()),2);
						LogHelper.d(TAG, "--------哈希pin----->>");
						byte[] ret = mCore.GetSM1KeyFromGMStructure(keyEncryptKeyStrV, containeType,Base64.decode(strer.getBytes(), Base64Type), containerID);//解徐新封加密密钥对
						LogHelper.d(TAG, "--------拆解的结果----->>"+ret);
						if(ret == null){
							LogHelper.d(TAG, "解信封失败：");
							return -9998;
						}else{
							int length = ret.length;
							LogHelper.d(TAG, "长度："+length);
							// A result of three bytes or fewer carries an error code in its first
							// byte, which ResultUtil maps to a return code.
							if(length <= 3){
								LogHelper.d(TAG, "错误了："+ret[0]);
								return ResultUtil.CoreComponentResultCheck(ret[0]);
							}
							
							// 末字节为对称密钥长度：其前为对称密钥，其后到末字节前为密文
							int symLen = ret[length - 1];
							// This bound keeps both array sizes non-negative. The byte is signed,
							// so a stored value above 127 reads as negative and ends here with
							// -9998.
							if(symLen < 0 || symLen > length - 1){
								LogHelper.d(TAG, "解信封失败：");
								return -9998;
							}
							byte[] symArr = new byte[symLen];
							for(int i=0; i<symLen; i++){
								symArr[i] = ret[i];
							}
							
							byte[] dataArr = new byte[length - 1 - symLen];
							int j=0;
							for(int i=symLen;i<length - 1;i++){
								dataArr[j] =ret[i];
								j++;
							}
							
							String symKey = Base64.encodeToString(symArr,Base64Type);
							String cipher = Base64.encodeToString(dataArr,Base64Type);
							LogHelper.d(TAG, "对称秘钥：");
							LogHelper.d(TAG, "密文："+cipher);
							//拆解信封完毕，拿对称秘钥去解p7 信封
											
							CertInfo certInfoB = analysisCert(signatureCert.getBytes());
							LogHelper.d(TAG, "签名证书公钥："+certInfoB.getPubkey());//证书公钥
							// 解信封
							String cip = base.digitalEnvelopeAnalysis(appId, symKey, Base64.encodeToString(sm2PubKeyDerEncode(Base64.decode(certInfoB.getPubkey(), Base64Type)), Base64Type), cipher,containerID);
							LogHelper.d(TAG, "--------cip----->>");
					       
					        // If the envelope does not open, no key pair is imported, but the
					        // certificates are still stored below.
					        if(cip != null){//先解开解一层信封，然后在解私钥
								LogHelper.d(TAG, "成功解信封:");// 成功解开解密私钥
								//成功解开加密私钥，解P7信封
								LogHelper.d(TAG, "------AH--pin----->>");
								LogHelper.d(TAG, "------AH--algorithm----->>"+containeType);
								LogHelper.d(TAG, "------AH--encrypt----->>"+encryptCert);
								LogHelper.d(TAG, "------AH--containerId----->>"+containerID);
								LogHelper.d(TAG, "------AH--AlgorithmConstant.SYM_SM4----->>202");
					        	rs = mCore.ImportP7StructureEncKeyPair(keyEncryptKeyStrV, containeType,
												  Base64.decode(encryptCert.getBytes(), Base64Type), 
												  Base64.decode(cip.getBytes(), Base64Type), 
												  containerID, 
							       				  202);
					        	LogHelper.d(TAG, "---shandong---ir------->>"+rs);
								if(rs != 0){
									return rs;
								}
							}
						}
					}
				}
			}else{
				LogHelper.d(TAG, "------------->>SM4");
				LogHelper.d(TAG, "-------containerID------>>"+containerID);
				// 验证并保存加密证书和私钥
				if("".equals(encryptedPrivateKey) || encryptedPrivateKey == null){
					LogHelper.d(TAG, "没有秘钥");
					return -9999;
				}else{
					LogHelper.d(TAG, "------------->>截取密钥");
					int keyCipherEnd = encryptedPrivateKey.indexOf("|");
					String encPriKeyCipher = encryptedPrivateKey.substring(0,keyCipherEnd);
					LogHelper.d(TAG, "------------->>私钥密文"+encPriKeyCipher);
					int symKeyStart = encryptedPrivateKey.indexOf("|");
					String encPriKeyUseasy = encryptedPrivateKey.substring(symKeyStart+1);
					LogHelper.d(TAG, "------------->>对称密钥密文"+encPriKeyUseasy);
				
					String keyEncryptKeyStr = Base64.encodeToString(sdk.getHash(301, pin.getBytes()),2);
					rs = mCore.ImportHeBeiStructureEncKeyPair(keyEncryptKeyStr, containeType, 
							Base64.decode(encryptCert.getBytes(), Base64Type), 
							Base64.decode(encPriKeyCipher.getBytes(), Base64Type), 
							Base64.decode(encPriKeyUseasy.getBytes(),Base64Type), 
							containerID);
					if(rs != 0){
						return rs;
					}
				}
			}
			// Both branches reach this point once any import has returned 0. The encryption
			// certificate is stored before the signature certificate, each under its own tag.
			LogHelper.d(TAG, "保存密钥对成功:");
			String contaierId= BaseService.getEncryptCertTag(appId,certServiceSN,containerID);
			AgentSettingsUtil.setmCert(mContext, encryptCert,contaierId);
			
			String signatureCertHash = BaseService.getSigCertTag(appId,certServiceSN,containerID);
			AgentSettingsUtil.setmCert(mContext, signatureCert,signatureCertHash); // 签名证书
			rs = 0;
		}
	   
		return rs;
	}
	
	/**
	 * Signs with BaseService.checkAppId and returns null when the core yields no signature. The
	 * output uses Base64 flag 0, while keys here use flag 2.
	 */
	@Override
	public String signatureByDev(String data) {
		String signature = null;
		byte[] dataContent = null, finalsignData = null;
		if(mCore == null)
			mCore = CryptographicFactory.getCryLib();
		
		dataContent = data.getBytes();
		finalsignData = mCore.SignatureByDevKey(dataContent, dataContent.length, BaseService.checkAppId);
		GetLog.ShowLog(TAG, "sigRs："+finalsignData, "E");
		
		if(finalsignData != null){
			signature = Base64.encodeToString(finalsignData, 0);	
		}
		
		return signature;
	}	
	
	/**
	 * 使用服务器证书进行加密
	 */
	@Override
	public String encrypt(String encryptInput){	
		
		String strEncryptResult = null;
		byte [] encrypt = mCore.EncryptByServerCert(encryptInput.getBytes());
    	
    	if(encrypt == null){
    	 	GetLog.ShowLog(TAG, "encode "+"EncryptByServerCert error", "E");
    		return strEncryptResult;
    	}
    					
		strEncryptResult = Base64.encodeToString(encrypt, 0);
    	
		return strEncryptResult;
	}

	/**
	 * All seven arguments are required, including certServiceSN. Only the key pair is imported
	 * here and no certificate is stored.
	 */
	@Override
	public int saveEnckeyInfo(String appId, int containeType,String certServiceSN, String containerID,String pin,
			String encSymKey,String encryptedPrivateKey) {
		int rs = 0;
		String[] params = new String[] {
				appId, containeType+"",containerID,certServiceSN, pin,encSymKey,encryptedPrivateKey
		};
		LogHelper.d(TAG, "------------->>导入湖南不返回证书的加密密钥对开始");
		if(StringUtil.checkNull(params) == false){
			GetLog.ShowLog(TAG, "params error","D");
			return -3;
		}
		if (hasInit == false) {
			return -23;
		}
		
		// 验证pin
		if (checkPin(pin,containerID).getResultCode() != 0) {
			return  checkPin(pin,containerID).getResultCode();
		}
		if(mCore == null)
			mCore = CryptographicFactory.getCryLib();
			
		byte[] keyEncryptKey = sdk.getHash(301,
				pin.getBytes());
		String keyEncryptKeyStr = Base64.encodeToString(keyEncryptKey,2);
			
		rs = mCore.ImportHuNanStructureEncKeyPair(keyEncryptKeyStr, containeType, 
				Base64.decode(encSymKey.getBytes(), Base64Type), 
				Base64.decode(encryptedPrivateKey.getBytes(), Base64Type), 
				containerID);
		return rs;
	}

	@Override
	public byte[] ParseP7EnvelopedData(byte[] pkcs7Envelope) {
		// A null envelope returns null without touching the core library.
		if(pkcs7Envelope == null){
			return null;
		}
		if(mCore == null)
			mCore = CryptographicFactory.getCryLib();
		
		byte[] outData = mCore.ParseP7EnvelopedData(pkcs7Envelope);
		return outData;
	}

	/**
	 * 日志提交
	 * 
	 */
	class PostLogThread extends Thread{
	    @Override
		public void start() {
			super.start();
			 base.postLogsReq(checkAppId);
		}
	}
	/**
	 * 同步证书状态线程
	 * 
	 */
	class UpdateCertStatusThread extends Thread{
		 private String  appId;
		 private String containerId;
		 public UpdateCertStatusThread( String appId ,String  containerId){
			 this.appId = appId;
			 this.containerId = containerId;
		 }
	    @Override
		public void start() {
			super.start();
			 ResultVo  resultVo = base.sendUpdateCertStatusReq(this.appId,this.containerId);
			 int rs = resultVo.getResultCode();
			 if(rs != 0){
				 GetLog.ShowLog(TAG,"delCertByCId by containerId, error rs:"+rs,"E");
			 }else{
				 GetLog.ShowLog(TAG,"delCertByCId by containerId, Sucess rs:"+rs,"E");
			 }
		}
	}
	
	/**
	 * 同步擦除证书状态线程
	 * 
	 */
	class eraseCertStatusThread extends Thread{
		 private String  appId;
		 private String cipherEquipmentID;
		 private String containerId;
		 /**
		  * containerId is always "" for this thread, so erasure is requested by appId and
		  * cipherEquipmentID alone.
		  */
		 public eraseCertStatusThread( String appId,String cipherEquipmentID ){
			 this.appId = appId;
			 this.containerId = "";
			 this.cipherEquipmentID = cipherEquipmentID;
		 }
	    @Override
		public void start() {
			super.start();
			GetLog.ShowLog(TAG,"调用擦除同步开始执行","D");
			 ResultVo  resultVo = base.eraserCertStatusReq(this.appId,this.containerId,this.cipherEquipmentID);
			 int rs = resultVo.getResultCode();
			 if(rs != 0){
				 GetLog.ShowLog(TAG,"调用擦除同步 by containerId, error rs:"+rs,"E");
			 }else{
				 GetLog.ShowLog(TAG,"调用擦除同步 by containerId, Sucess rs:"+rs,"E");
			 }
		}
	}
	
	@Override
	public byte[] ParseP7EnvelopedData(String containerID, String pin,
			byte[] P7Envelope) {
		// Any null argument returns null. The pin becomes the key-encryption key in the same way
		// as in the imports.
		if(containerID == null || pin == null || P7Envelope == null){
			return null;
		}
		if(mCore == null)
			mCore = CryptographicFactory.getCryLib();
		
		byte[] keyEncryptKey = sdk.getHash(301,pin.getBytes());
		String keyEncryptKeyStr = Base64.encodeToString(keyEncryptKey,2);
		byte[] outData = mCore.ParseP7EnvelopedData(containerID, keyEncryptKeyStr, P7Envelope);
		return outData;
	}
	
	@Override
	public byte[] MakeP7EnvelopedData(byte[] x509Cert, byte[] symKey,
			int symAlg, byte[] srcData) {
		// symAlg is not checked. Only the three arrays must be non-null.
		if(x509Cert == null || symKey == null ||  srcData == null){
			return null;
		}
		if(mCore == null)
			mCore = CryptographicFactory.getCryLib();
		
		byte[] outData = mCore.MakeP7EnvelopedData(x509Cert, symKey, symAlg, srcData);
		return outData;
	}
	
	@Override
	public byte[] MakeP7EnvelopedData(int asymAlg, byte[] x509Cert,
			int symAlg, byte[] symKey, byte[] srcData) {
		if(x509Cert == null || symKey == null ||  srcData == null){
			return null;
		}
		if(mCore == null)
			mCore = CryptographicFactory.getCryLib();
		
		byte[] outData = mCore.MakeP7EnvelopedData(asymAlg, x509Cert, symAlg, symKey, srcData);
		return outData;
	}	
}
