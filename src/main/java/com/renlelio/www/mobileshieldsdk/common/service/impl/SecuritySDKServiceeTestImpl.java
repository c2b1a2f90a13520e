/*
 * Implements SecuritySDKService with fixed answers instead of real cryptography. Most operations
 * check for null or empty arguments, then a shared static initialization flag, and return a canned
 * value such as the bytes of "111111" or result code 0. One instance is obtained through
 * getIntence, and its Context is used to store and read certificate strings through
 * AgentSettingsUtil, so the eleven-parameter importCertInfo writes entries that getCert later
 * reads. initSDK and initSDKLocal set the flag and signatureShanD clears it, so the order of these
 * calls decides whether the guarded methods answer or return -23.
 */
package com.renlelio.www.mobileshieldsdk.common.service.impl;

import android.content.Context;
import android.util.Log;

import com.renlelio.SecureCredential.CoreComponent.Base64;
import com.renlelio.SecureCredential.base.AgentSettingsUtil;
import com.renlelio.SecureCredential.base.BaseService;
import com.renlelio.SecureCredential.bean.ResultVo;
import com.renlelio.SecureCredential.bean.User;
import com.renlelio.SecureCredential.util.CertInfo;
import com.renlelio.SecureCredential.util.GetLog;
import com.renlelio.SecureCredential.util.StringUtil;
import com.renlelio.base.se.LogHelper;
import com.renlelio.www.mobileshieldsdk.common.service.SecuritySDKService;

public class SecuritySDKServiceeTestImpl implements SecuritySDKService {
	/**
	 * One ResultVo shared by every checkPin call, which sets its code and returns this same object
	 * each time. updateCert and modPin declare locals of the same name that hide it.
	 */
	ResultVo resultVo = new ResultVo();
	/**
	 * Built in the constructor from the same Context; only the three-argument symEncrypt and
	 * symDecrypt call into it.
	 */
	BaseService base = null;
	/**
	 * Context kept from the first getIntence call and passed to AgentSettingsUtil for certificate
	 * storage and lookup.
	 */
	private Context mContext;
	private String SignCert = "asdfghj";
	private String EncrptCert = "zxcvb";
	/**
	 * Single instance created by getIntence. Because the constructor is private, any instance
	 * method runs only after this is set, so the sdk.getHash calls in the signing and PIN methods
	 * never see null here.
	 */
	private static SecuritySDKServiceeTestImpl sdk = null;
	/**
	 * Last failure code shared by all methods. It is written only on failure paths and never reset
	 * on success, so it keeps the most recent error.
	 */
	private static int mResult;
	/**
	 * Starts true, so guarded methods work even before initSDK is called. It is static, so
	 * clearing it in signatureShanD affects every later call on the singleton.
	 */
	private static boolean hasInit = true;

	/**
	 * Only getIntence calls this, so one BaseService exists per process.
	 */
	private SecuritySDKServiceeTestImpl(Context cx) {
		mContext = cx;
		base = new BaseService(cx);
	}

	/**
	 * Lazy singleton: the Context of the first call is kept, and the cx passed on later calls is
	 * ignored.
	 */
	public static SecuritySDKServiceeTestImpl getIntence(Context cx) {
		if (sdk == null) {
			sdk = new SecuritySDKServiceeTestImpl(cx);
			return sdk;
		} else {
			return sdk;
		}
	}

	/**
	 * Ignores all arguments and reports success with the fixed device id "111111111", the same id
	 * getCert puts into its storage tags. It also sets hasInit back to true after signatureShanD
	 * cleared it.
	 */
	@Override
	public ResultVo initSDK(String appID, boolean isBindSimCard,
			String serviceURL, int timeOut) {
		// 这里的代码是测试使用，真实的方法不是这样的。
		ResultVo rvo = new ResultVo();
		rvo.setResultCode(0);
		rvo.setCipherDeviceId("111111111");
		hasInit = true;
		return rvo;
	}

	/**
	 * Same as initSDK but sets no device id on the result.
	 */
	@Override
	public ResultVo initSDKLocal(String appID, boolean isBindSimCard,
			String serviceURL, int timeOut) {
		// 这里的代码是测试使用，真实的方法不是这样的。
		ResultVo rvo = new ResultVo();
		rvo.setResultCode(0);
		hasInit = true;
		return rvo;
	}

	/**
	 * Reports success without reading any argument.
	 */
	@Override
	public ResultVo applyCert(User user, String appID, String pin,
			int algorithm, int symAlgorithm, String caFlag, String containerId) {
		ResultVo rvo = new ResultVo();
		rvo.setResultCode(0);
		return rvo;
	}

	@Override
	public ResultVo applyCert(User user, String appID, int algorithm,
			int symAlgorithm, String caFlag) {
		return null;
	}

	/**
	 * Checks run in order, so a parameter error (-3) wins over a missing init (-23). Nothing is
	 * updated; a passing call just gets code 0.
	 */
	@Override
	public ResultVo updateCert(String appID, String pin, int algorithm,
			String containerId) {
		ResultVo resultVo = new ResultVo();
		// 判空
		String[] params = { appID, pin, containerId };
		if (!StringUtil.checkNull(params)) {
			resultVo.setResultCode(-3);
			return resultVo;
		}
		if (!hasInit) {
			resultVo.setResultCode(-23);
			return resultVo;
		}
		resultVo.setResultCode(0);
		return resultVo;

	}

	/**
	 * Returns null when appId is rejected by StringUtil.checkNull or the flag is cleared.
	 * Otherwise it reads both stored certificates and chooses one: certType 0 returns the signing
	 * certificate, and any other value returns the encryption one. For example, certType 1 returns
	 * whatever is stored under the "encrypt" tag, or null if nothing is stored there.
	 */
	@Override
	public String getCert(String appId, int certType, String containerId) {
		String cert = null;
		LogHelper.e("----->>", "" + appId);
		LogHelper.e("----->>", "" + containerId);
		LogHelper.e("----->>", "" + hasInit);
		String[] params = { appId };
		if (!StringUtil.checkNull(params)) {
			return cert;
		}
		if (!hasInit) {
			return cert;
		}
		// The tags use the fixed device id "111111111" that initSDK returns, so only certificates
		// stored under that id are found. For example, appId "app" and container "c1" give the
		// signing tag "app111111111c1sig".
		String encryptCertTag = getEncryptCertTag(appId, "111111111", containerId);
		LogHelper.e("----->>", "" + encryptCertTag);
		String sigCertTag = getSigCertTag(appId, "111111111", containerId);
		LogHelper.e("----->>", "" + sigCertTag);
		cert = AgentSettingsUtil.getmCert(mContext, sigCertTag);
		LogHelper.e("----->>", "" + cert);
		String encrypt = AgentSettingsUtil.getmCert(mContext, encryptCertTag);
		LogHelper.e("----->>", "" + encrypt);
		if (certType != 0) {
			cert = encrypt;
		}
		return cert;
	}

	/**
	 * Joins the parts with no separator, so appId "ab" with container "c" gives the same tag as
	 * "a" with "bc". For example, "app", "111111111" and "c1" give "app111111111c1encrypt".
	 */
	public static String getEncryptCertTag(String mAppID,
			String mCiperDeviceId, String mContainerId) {
		return mAppID + mCiperDeviceId + mContainerId + "encrypt";
	}

	/**
	 * importCertInfo builds its tags with BaseService's methods of the same names, so getCert
	 * finds what was stored only when those produce the same strings as these.
	 */
	public static String getSigCertTag(String mAppID, String mCiperDeviceId,
			String mContainerId) {
		return mAppID + mCiperDeviceId + mContainerId + "sig";
	}

	/**
	 * Does not parse the bytes. Any non-null array gives a CertInfo whose public key is the text
	 * "pubkey"; null gives null and sets -3.
	 */
	@Override
	public CertInfo analysisCert(byte[] x509cert) {
		CertInfo certInfo = null;
		if (null == x509cert) {
			mResult = -3;
			GetLog.ShowLog("analysisCert", "analysisCert params error ", "D");

		} else if (!hasInit) {
			mResult = -23;
			GetLog.ShowLog("analysisCert", "analysisCert no init ", "D");

		} else {
			certInfo = new CertInfo();
			certInfo.setPubkey("pubkey");
		}

		return certInfo;
	}

	@Override
	public int delCertByCId(String appId, String containerId) {
		int mResult = 0;

		if (!hasInit) {
			SecuritySDKServiceeTestImpl.mResult = -23;
			GetLog.ShowLog("delCertByCId", "delCertByCId no init ", "D");
			mResult = SecuritySDKServiceeTestImpl.mResult;
		}
		return mResult;
	}

	@Override
	public int destroyAllCerts(String appID) {
		return 0;
	}

	@Override
	public int destroyDevice(String appID) {
		return 0;
	}

	/**
	 * The key bytes are turned into a String with the platform default charset, and the length
	 * check counts characters, not bytes. With UTF-8, a 16-byte ASCII key passes, a 15-byte one
	 * gives -31, and 16 bytes made of eight two-byte characters count as length 8 and also fail.
	 * This method does not check hasInit.
	 */
	@Override
	public byte[] symEncrypt(int algorithm, byte[] symkey, byte[] input) {
		byte[] rs = null;
		String key = symkey == null ? null : new String(symkey);
		if (key == null || key.equals("") || input == null) {
			mResult = -3;
			GetLog.ShowLog("symEncrypt", "symencrypt params error ", "D");
		} else if (key.length() < 16) {
			mResult = -31;
		} else {
			rs = base.symEncrypt(algorithm, symkey, input);
			if (rs == null) {
				mResult = -1;
			}
		}
		return rs;
	}

	@Override
	public byte[] symDecrypt(int algorithm, byte[] symkey, byte[] encryptData) {
		byte[] rs = null;
		if (symkey == null || symkey.equals("") || encryptData == null) {
			mResult = -3;
			GetLog.ShowLog("symDecrypt", "symencrypt params error ", "D");
		} else {
			rs = base.symDecrypt(algorithm, symkey, encryptData);
			if (rs == null) {
				mResult = -1;
			}
		}
		return rs;
	}

	@Override
	public byte[] asyEncrypt(int algorithm, String cert, byte[] input) {
		byte[] rs = null;
		if (null == cert || null == input || "".equals(cert)) {
			mResult = -3;
			GetLog.ShowLog("asyEncrypt", "asyEncrypt params error ", "D");
		} else if (!hasInit) {
			mResult = -23;
			GetLog.ShowLog("asyEncrypt", "asyEncrypt no init ", "D");

		} else {
			CertInfo certInfo = analysisCert(cert.getBytes());
			if (certInfo != null) {
				String pubKey = certInfo.getPubkey();
				if (pubKey != null) {
					LogHelper.d("asyEncrypt", "pubKey: " + pubKey);
					rs = "111111".getBytes();
					if (rs == null) {
						mResult = -1;
					}
				}
			}
		}
		return rs;
	}

	/**
	 * Concatenating the array into the log prints its identity, not its contents. The result is
	 * "111111" for any input.
	 */
	@Override
	public byte[] asyEncrypt(int algorithm, byte[] pubKey, byte[] input) {
		byte[] rs = null;
		if (null == pubKey || null == input) {
			mResult = -3;
			GetLog.ShowLog("asyEncrypt", "asyEncrypt params error ", "D");
		} else if (!hasInit) {
			mResult = -23;
			GetLog.ShowLog("asyEncrypt", "asyEncrypt no init ", "D");

		} else {
			LogHelper.d("asyEncrypt", "pubKey: " + pubKey);
			rs = "111111".getBytes();
			if (rs == null) {
				mResult = -1;
			}
		}
		return rs;
	}

	/**
	 * pin and containerId are only checked for null, so empty strings still reach the success
	 * branch.
	 */
	@Override
	public byte[] asyDecrypt(int algorithm, byte[] encryptData, String pin,
			String containerId) {
		byte[] bs = null;
		if (null == encryptData || null == pin || null == containerId) {
			mResult = -3;
			GetLog.ShowLog("asyDecrypt", "asyDecrypt params error ", "D");
		} else if (!hasInit) {
			mResult = -23;
			GetLog.ShowLog("asyDecrypt", "asyDecrypt no init ", "D");

		} else {

			bs = "111111".getBytes();
		}
		return bs;
	}

	@Override
	public byte[] asyDecrypt(int algorithm, byte[] encryptData, String containerId) {
		return null;
	}

	/**
	 * The PIN is hashed with getHash, which returns fixed bytes for any non-null input, so shapin
	 * is null only when pin is null. Both inputFlag branches produce the same bytes.
	 */
	@Override
	public byte[] signature(int algorithm, int inputFlag, byte[] input,
			String pin, String containerId, int signFlag) {

		Log.e("signature",
				"开始签名：algorithm=" + algorithm + ";input=" + input
						+ ";containerId=" + containerId);
		byte[] bs = null;
		byte[] pinx = pin == null ? null : sdk.getHash(301, pin.getBytes());
		String shapin = pinx == null ? null : Base64.encodeToString(pinx,2);
		if (null == input || null == shapin || null == containerId) {
			mResult = -3;
			GetLog.ShowLog("signature", "signature params error ", "D");
		} else if (!hasInit) {
			mResult = -23;
			GetLog.ShowLog("signature", "signature no init ", "D");

		} else {
			if (inputFlag == 1) {
				bs ="111111".getBytes();
			} else {
				bs = "111111".getBytes();
			}
		}
		return bs;
	}
	
	
	/**
	 * Once the arguments pass, the static flag is cleared before it is tested. The call therefore
	 * always returns null with -23, and every guarded method keeps returning -23 until initSDK or
	 * initSDKLocal runs again.
	 */
	@Override
	public byte[] signatureShanD(int algorithm, int inputFlag, byte[] input,
			String pin, String containerId, int signFlag) {
		GetLog.ShowLog("signatureShanD", "开始山东签名：algorithm=" + algorithm + ";input=" + input
				+ ";containerId=" + containerId, "D");
		byte[] bs = null;
		byte[] pinx = pin == null ? null : sdk.getHash(301, pin.getBytes());
		String shapin = pinx == null ? null : Base64.encodeToString(pinx,2);
		if (null == input || null == shapin || null == containerId) {
			mResult = -3;
			GetLog.ShowLog("signatureShanD", "signature params error ", "D");
		} else {
			// 测试：强制走未初始化分支
			hasInit = false;
			if (!hasInit) {
				mResult = -23;
				GetLog.ShowLog("signatureShanD", "signature no init ", "D");

			} else if (inputFlag == 1) {
				GetLog.ShowLog("signatureShanD", "山东签名标准", "E");
				bs ="111111".getBytes();
			} else {
				bs = "111111".getBytes();
			}
		}
		return bs;
	}

	@Override
	public byte[] signature(int algorithm, byte[] input, String containerId) {
		return null;
	}

	/**
	 * The signature is never compared. Any non-null src and sign with a non-empty cert return 0
	 * while the flag is set.
	 */
	@Override
	public int verifySignature(int algorithm, String cert, byte[] src,
			byte[] sign) {
		int mResult = 0;
		if (null == cert || "".equals(cert) || null == src || null == sign) {
			SecuritySDKServiceeTestImpl.mResult = -3;
			GetLog.ShowLog("verifySignature", "verifySignature params error ",
					"D");
			mResult = SecuritySDKServiceeTestImpl.mResult;

		} else if (!hasInit) {
			SecuritySDKServiceeTestImpl.mResult = -23;
			GetLog.ShowLog("verifySignature", "verifySignature no init ", "D");
			mResult = SecuritySDKServiceeTestImpl.mResult;

		}
		return mResult;
	}

	/**
	 * Ignores algorithm and the flag. Any non-null src gives "111111", so PINs "1234" and "0000"
	 * hash alike.
	 */
	@Override
	public byte[] getHash(int algorithm, byte[] src) {
		byte[] bs = null;
		if (src == null) {
			mResult = -3;
			GetLog.ShowLog("getHash", "getHash params error ", "D");
		} else {
			bs = "111111".getBytes();
		}

		return bs;
	}

	@Override
	public int fileEncrypt(int algorithm, String filePath,
			String encryptPath, byte[] symKey, boolean deleteSrc) {
		return 0;
	}

	@Override
	public int fileDecrypt(int algorithm, String encryptPath,
			String rsPath, byte[] symKey, boolean deleteEntfile) {
		return 0;
	}

	@Override
	public String getAppFingerprint(int pid, int calcProtocol, String apkPath) {
		return null;
	}

	/**
	 * The array oPin is reused, first for the old PIN hash and then for the new one. Since getHash
	 * never returns null for non-null input, -3 comes only from a null PIN or a containerId
	 * rejected by checkNull. Both algorithm branches give 0, so any algorithm value succeeds.
	 */
	@Override
	public ResultVo modPin(String oldPin, String newPin, String containerId,
			int algorithm) {
		ResultVo resultVo = new ResultVo();
		byte[] oPin = oldPin == null ? null : sdk.getHash(301, oldPin.getBytes());
		String ooPin = oPin == null ? null : Base64.encodeToString(oPin,2);
		oPin = newPin == null ? null : sdk.getHash(301, newPin.getBytes());
		String oopPin = oPin == null ? null : Base64.encodeToString(oPin,2);
		// 判空
		String[] params = { oopPin, ooPin, containerId };
		if (!StringUtil.checkNull(params)) {
			mResult = -3;
			GetLog.ShowLog("ResultVo", "modPin params error ", "D");
			resultVo.setResultCode(mResult);
		} else if (!hasInit) {

			mResult = -23;
			GetLog.ShowLog("ResultVo", "modPin no init ", "D");
			resultVo.setResultCode(mResult);
		} else if (algorithm == 104) {
			resultVo.setResultCode(0);
		} else if (algorithm != 104) {
			resultVo.setResultCode(0);
		}
		return resultVo;
	}

	@Override
	public ResultVo modPin(String containerId, int algorithm) {
		return null;
	}

	/**
	 * Accepts any PIN and returns the shared resultVo field, so earlier callers see the same
	 * object change.
	 */
	@Override
	public ResultVo checkPin(String pin, String containerId) {
		resultVo.setResultCode(0);
		return resultVo;
	}

	@Override
	public int UnLockPin(String containerID) {
		return 0;
	}

	@Override
	public String decryptByDeviceKey(byte[] input) {
		return null;
	}

	/**
	 * Returns 0 whatever mResult holds.
	 */
	@Override
	public int getLastErrorCode() {
		return 0;
	}

	@Override
	public int checkCertTime(String appId, String serviceTime,
			String CipherEquipmentID, String ContainerId) {
		return 0;
	}

	@Override
	public int verifySigBySM2Pubkey(int algorithm, byte[] signature,
			byte[] pubkey, byte[] src) {
		return 0;
	}

	/**
	 * No argument is checked. Only the public key "123456" is set, and the result code is left as
	 * ResultVo's default.
	 */
	@Override
	public ResultVo generateKeyPair(String appID, int algorithm, String pin,
			String CipherEquipmentID, String containerId) {
		ResultVo rvo = new ResultVo();
		rvo.setPublicKey("123456");
		return rvo;
	}

	@Override
	public ResultVo getContainerIdList(String appID, String devID) {
		return null;
	}

	@Override
	public int importCertInfo_Sh(String appID, int algorithm,
			String CipherEquipmentID, String containerId, String pin,
			String signatureCert, String encryptCert, String p7, int p7Algorithm) {
		return 0;
	}

	@Override
	public int importCertInfo(String appID, int algorithm,
			String CipherEquipmentID, String containerId, String pin,
			String signatureCert, String encryptCert, String p7, int p7Algorithm) {
		return 0;
	}

	/**
	 * containerId is not among the checked parameters, so a null container still yields the CSR
	 * text "csr".
	 */
	@Override
	public ResultVo generateCSR(String appID, int algorithm, String pin,
			String containerId, String subject, int keyFlag) {
		ResultVo vo = new ResultVo();
		String[] params = { appID, pin, subject };
		if (!StringUtil.checkNull(params)) {
			vo.setResultCode(-3);
		} else if (!hasInit) {
			vo.setResultCode(-23);
		} else {
			vo.setCsr("csr");// P10
		}
		return vo;
	}

	/**
	 * pubType, CipherEquipmentID and containerId are not checked.
	 */
	@Override
	public ResultVo generateKeyPair_non(String appID, int algorithm, String pin,
			String pubType, String CipherEquipmentID, String containerId) {
		ResultVo resultVo = new ResultVo();
		String[] params = { appID, pin };
		if (!StringUtil.checkNull(params)) {
			resultVo.setResultCode(-3);
			return resultVo;
		}
		if (!hasInit) {
			resultVo.setResultCode(-23);
			return resultVo;
		}
		resultVo.setPublicKey("PublicKey");
		return resultVo;
	}

	/**
	 * The only import overload that stores anything. It writes the encryption certificate and then
	 * the signing certificate under tags built from appID, CipherEquipmentID and containerId. It
	 * makes no null or init checks and always returns 0.
	 */
	@Override
	public int importCertInfo(String appID, int algorithm,
			String CipherEquipmentID, String containerId, String pin,
			String signatureCert, String encryptCert, String EncryptedPrivateKey,
			int synAlgorithm, String encryptKeyType, String encCertPin) {

		String encryptCertTag = BaseService
				.getEncryptCertTag(appID, CipherEquipmentID, containerId);
		LogHelper.d("importCertInfo", "------加密证书保存标签------->>" + encryptCertTag);
		LogHelper.d("importCertInfo", "------加密证书保存参数1------->>" + encryptCert);
		LogHelper.d("importCertInfo", "------加密证书保存参数2------->>" + mContext);
		AgentSettingsUtil.setmCert(mContext, encryptCert, encryptCertTag);
		LogHelper.d("importCertInfo", "------加密证书保存参数3------->>" + signatureCert);
		LogHelper.d("importCertInfo", "------加密证书保存参数4------->>" + encryptCert);
		String sigCertTag = BaseService
				.getSigCertTag(appID, CipherEquipmentID, containerId);
		AgentSettingsUtil.setmCert(mContext, signatureCert, sigCertTag);
		return 0;
	}

	@Override
	public int importCertInfo_JX(String appID, int algorithm,
			String cipherEquipmentID, String containerId, String pin,
			String signatureCert, String encryptCert, String encryptedPrivateKey,
			int synAlgorithm) {
		return 0;
	}

	@Override
	public int importCertInfo_HB(String appID, int algorithm,
			String cipherEquipmentID, String containerId, String pin,
			String signatureCert, String encryptCert, String encryptedPrivateKey,
			int synAlgorithm) {
		return 0;
	}

	@Override
	public int importCertInfo_GD(String appID, int algorithm,
			String cipherEquipmentID, String containerId, String pin,
			String signatureCert, String encryptCert, String encryptedPrivateKey,
			int synAlgorithm) {
		return 0;
	}

	/**
	 * algorithm is turned into text, so that entry is never null or empty. The PIN hash is
	 * computed but the encoded result is not kept, so nothing is stored on success.
	 */
	@Override
	public int saveEnckeyInfo(String appID, int algorithm,
			String cipherEquipmentID, String containerId, String pin,
			String encryptKey, String encryptedPrivateKey) {
		LogHelper.d("saveEnckeyInfo",
				"------------->>导入湖南不返回证书的加密密钥对开始");
		String[] params = { appID, "" + algorithm, containerId, cipherEquipmentID,
				pin, encryptKey, encryptedPrivateKey };

		if (!StringUtil.checkNull(params)) {// 判断参数是否为空
			GetLog.ShowLog("saveEnckeyInfo", "params error", "D");
			return -3;
		}

		if (!hasInit) {
			return -23;
		}
		byte[] pinx = sdk.getHash(301, pin.getBytes());
		Base64.encodeToString(pinx,2);
		return 0;
	}

	/**
	 * Returns the same fixed text for any input.
	 */
	@Override
	public String signatureByDev(String input) {
		return "dfasdfasdfasfhhfhghyh";
	}
	
	@Override
	public String encrypt(String string) {
		return null;
	}

	@Override
	public int importCertInfo_DA_ShanDong(String appId, int flag,
			String cipherEquipmentID, String businessUserID, String pin,
			String signCert, String encrptCert, String encrptKey,
			int alg) {
		return 0;
	}

	@Override
	public int importCertInfo_DA_GuiZhou(String appId, int flag,
			String cipherEquipmentID, String businessUserID, String pin,
			String signCert, String encrptCert, String encrptKey,
			int alg) {
		return 0;
	}

	@Override
	public byte[] MakeP7EnvelopedData(byte[] cert, byte[] symKeyCipher,
			int symAlg, byte[] srcCipher) {
		return null;
	}

	@Override
	public byte[] ParseP7EnvelopedData(byte[] pkcs7Envelope) {
		return null;
	}

	@Override
	public int importCertInfo_JX(String appId, String cipherEquipmentID,
			String businessUserID, String signCert, String encrptCert) {
		return 0;
	}

	@Override
	public int importCertInfoWithoutKey(String appId, String cipherEquipmentID,
			String businessUserID, String signCert, String encrptCert) {
		return 0;
	}

	@Override
	public int importCertInfo_AH(String appID, int algorithm,
			String cipherEquipmentID, String containerId, String pin,
			String signatureCert, String encryptCert, String encryptedPrivateKey,
			int synAlgorithm) {
		return 0;
	}

	@Override
	public byte[] MakeP7EnvelopedData(int asymAlg, byte[] cert, int symAlg,
			byte[] symKey, byte[] src) {
		return null;
	}

	@Override
	public byte[] ParseP7EnvelopedData(String containerID, String pin, byte[] P7Envelope) {
		return null;
	}

	/**
	 * Unlike the eleven-parameter overload, this overload with mode stores no certificates and
	 * returns 0.
	 */
	@Override
	public int importCertInfo(String appID, int algorithm,
							  String CipherEquipmentID, String containerId, String pin,
							  String signatureCert, String encryptCert, String EncryptedPrivateKey,
							  int synAlgorithm, String encryptKeyType, String encCertPin, String mode) {
		return 0;
	}

	@Override
	public byte[] signature(int algorithm, int inputFlag, byte[] input,
                            String pin, String containerId, String signStructType, String extend1) {
		return null;
	}

	@Override
	public int verifySignature(int algorithm, String cert, byte[] src,
			byte[] sign, String signStructType, String extend1) {
		return 0;
	}

	/**
	 * This mode and IV overload returns null without calling BaseService, unlike the
	 * three-argument symEncrypt.
	 */
	@Override
	public byte[] symEncrypt(int algorithm, int mod, byte[] IV, byte[] symkey,
                             byte[] input) {
		return null;
	}

	@Override
	public byte[] symDecrypt(int algorithm, int mod, byte[] IV, byte[] symkey,
                             byte[] encryptData) {
		return null;
	}

	/**
	 * Returns 0 without storing anything, so getCert cannot find certificates imported through
	 * this overload.
	 */
	@Override
	public int importCertInfo(String appID, int algorithm, int mod, byte[] IV,
							  String CipherEquipmentID, String containerId, String pin,
							  String signatureCert, String encryptCert, String EncryptedPrivateKey,
							  int synAlgorithm, String encryptKeyType, String encCertPin) {
		return 0;
	}

}
