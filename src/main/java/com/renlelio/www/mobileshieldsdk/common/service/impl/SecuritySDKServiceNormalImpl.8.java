package com.renlelio.www.mobileshieldsdk.common.service.impl;

import android.content.Context;

import com.renlelio.SecureCredential.CoreComponent.Base64;
import com.renlelio.SecureCredential.CoreComponent.CryptographicFactory;
import com.renlelio.SecureCredential.CoreComponent.CryptographicLib;
import com.renlelio.SecureCredential.base.AgentSettingsUtil;
import com.renlelio.SecureCredential.base.BaseService;
import com.renlelio.SecureCredential.util.CertInfo;
import com.renlelio.SecureCredential.util.GetLog;
import com.renlelio.SecureCredential.util.ResultUtil;
import com.renlelio.SecureCredential.util.StringUtil;
import com.renlelio.base.se.LogHelper;
import com.renlelio.www.mobileshieldsdk.common.service.SecuritySDKService;

/**
 * Certificate import routines that parse, validate and store signing and encryption certificates,
 * including the symmetric-key unwrapping paths for several regional formats.
 */
public class SecuritySDKServiceNormalImpl implements SecuritySDKService {

	private String TAG = "SecuritySDKServiceNormalImpl";

	private static boolean hasInit = false;
	private static CryptographicLib mCore;
	private Context mContext;
	private static SecuritySDKServiceNormalImpl sdk;
	BaseService base = null;
	private int Base64Type = 2;

	@Override
	public int importCertInfo_DA_GuiZhou(String appID, int algorithm, String CipherEquipmentID, String containerId, String pin, String SigCertInfo, String EncCertInfo, String p7pubKeyPair, int symmetricAlgorithm) {

		LogHelper.d(TAG, "------------->>写入证书开始");
		String[] params = {appID, algorithm + "", containerId, pin, SigCertInfo, p7pubKeyPair + ""};
		if (!StringUtil.checkNull(params)) {
			GetLog.ShowLog(TAG, "params error", "D");
			return -3;
		}
		if (!hasInit) {
			return -23;
		}
		String s;
		LogHelper.d(TAG, "-----pin-------->>");

		if (checkPin(pin, containerId).getResultCode() == 0) {

			if (mCore == null) {
				mCore = CryptographicFactory.getCryLib();

			}


			LogHelper.d(TAG, "------------->>加密锁证书是否为空");
			if ("".equals(EncCertInfo) || EncCertInfo == null) {
			} else {
				LogHelper.d(TAG, "------------->>加密不为空");


				if (symmetricAlgorithm == 206) {
					LogHelper.d(TAG, "--------进入----->>SM1");
					if ("".equals(p7pubKeyPair) || p7pubKeyPair == null) {

					} else {


						LogHelper.d(TAG, "--------进入----->>拆解");
						LogHelper.d(TAG, "--------进入1----->>");
						LogHelper.d(TAG, "--------进入2----->>" + algorithm);
						LogHelper.d(TAG, "--------进入3--String--->>" + p7pubKeyPair);
						LogHelper.d(TAG, "--------进入4----->>" + containerId);

						s = Base64.encodeToString(sdk.getHash(301, pin.getBytes()), 2);
						LogHelper.d(TAG, "--------哈希pin----->>");
						byte[] caipaiyi = base.GetSM1KeyFromGZStructure(s, algorithm, Base64.decode(p7pubKeyPair.getBytes(), Base64Type), containerId);
						LogHelper.d(TAG, "--------拆解的结果----->>" + caipaiyi);

						if (caipaiyi == null) {
							LogHelper.d(TAG, "没有秘钥");
							return -9999;
						}
						int length = caipaiyi.length;
						LogHelper.d(TAG, "长度：" + length);
						if (length <= 3) {
							LogHelper.d(TAG, "错误了：" + caipaiyi[0]);
							return ResultUtil.CoreComponentResultCheck(caipaiyi[0]);
						}

						// The last byte holds the length of the symmetric key; the ciphertext follows the key.
						int keyLength = caipaiyi[length - 1];
						if (keyLength < 0 || keyLength > length - 1) {
							LogHelper.d(TAG, "没有秘钥");
							return -9999;
						}
						byte[] Key = new byte[caipaiyi[length - 1]];

						for (int i = 0; i < caipaiyi[length - 1]; i++) {
							Key[i] = caipaiyi[i];
						}

						byte[] MW = new byte[length - 1 - caipaiyi[length - 1]];

						int b = 0;
						for (int i = caipaiyi[length - 1]; i < length - 1; i++) {
							MW[b] = caipaiyi[i];
							b++;
						}


						String duicheng = Base64.encodeToString(Key, Base64Type);
						String miwen = Base64.encodeToString(MW, Base64Type);

						LogHelper.d(TAG, "对称秘钥：");
						LogHelper.d(TAG, "密文：" + miwen);

						CertInfo certInfo = analysisCert(SigCertInfo.getBytes());
						LogHelper.d(TAG, "签名证书公钥：" + certInfo.getPubkey());

						String cip = base.digitalEnvelopeAnalysis(appID, duicheng, Base64.encodeToString(sm2PubKeyDerEncode(Base64.decode(certInfo.getPubkey(), Base64Type)), Base64Type), miwen, containerId);

						LogHelper.d(TAG, "--------cip----->>");
						if (cip == null) {
							LogHelper.d(TAG, "解信封失败：");
							return -9998;
						}

						LogHelper.d(TAG, "成功解信封:");

						LogHelper.d(TAG, "------guizhou--pin----->>");
						LogHelper.d(TAG, "------guizhou--algorithm----->>" + algorithm);
						LogHelper.d(TAG, "------guizhou--encrypt----->>" + EncCertInfo);
						LogHelper.d(TAG, "------guizhou--containerId----->>" + containerId);
						LogHelper.d(TAG, "------guizhou--AlgorithmConstant.SYM_SM4----->>202");

						int ir = mCore.ImportP7StructureEncKeyPair(s, algorithm, 111, new byte[16], Base64.decode(EncCertInfo.getBytes(), Base64Type),
								Base64.decode(cip.getBytes(), Base64Type), containerId, 202);

						LogHelper.d(TAG, "---guizhou---ir------->>" + ir);
						if (ir != 0) {
							return ir;
						}
					}
				}else if (symmetricAlgorithm == 202) {
					LogHelper.d(TAG, "------------->>SM4");
					if ("".equals(p7pubKeyPair) || p7pubKeyPair == null) {

					} else {
						int statue = mCore.ImportP7StructureEncKeyPair(pin, algorithm, Base64.decode(EncCertInfo.getBytes(), Base64Type), Base64.decode(p7pubKeyPair.getBytes(), Base64Type), containerId, symmetricAlgorithm);
						if (statue != 0) {
							return statue;
						}
					}
				}
				else if(symmetricAlgorithm == 201){
					LogHelper.d(TAG, "------------->>AES");
					if ("".equals(p7pubKeyPair) || p7pubKeyPair == null) {

					} else {
						int statue = mCore.ImportP7StructureEncKeyPair(pin, symmetricAlgorithm, Base64.decode(EncCertInfo.getBytes(), Base64Type), Base64.decode(p7pubKeyPair.getBytes(), Base64Type), containerId, symmetricAlgorithm);
						if (statue != 0) {
							return statue;
						}
					}
				}else {
					return -301;
				}
				String EncCertificateTag = BaseService.getEncryptCertTag(appID, CipherEquipmentID, containerId);
				AgentSettingsUtil.setmCert(mContext, EncCertInfo, EncCertificateTag);
			}


			String SigCertificateTag = BaseService.getSigCertTag(appID, CipherEquipmentID, containerId);

			AgentSettingsUtil.setmCert(mContext, SigCertInfo, SigCertificateTag);


		} else {
			LogHelper.d(TAG, "--------pin结果吗----->>" + checkPin(pin, containerId).getResultCode());
			return checkPin(pin, containerId).getResultCode();

		}


		return 0;
	}

	@Override
	public int importCertInfo_JX(String appID, int algorithm, String CipherEquipmentID, String containerId, String pin, String SigCertInfo, String EncCertInfo, String p7pubKeyPair, int symmetricAlgorithm) {

		LogHelper.d(TAG, "------------->>写入证书开始");
		String[] params = {appID, algorithm + "", containerId, pin, SigCertInfo, p7pubKeyPair + ""};
		if (!StringUtil.checkNull(params)) {
			GetLog.ShowLog(TAG, "params error", "D");
			return -3;
		}
		if (!hasInit) {
			return -23;
		}
		String s;
		LogHelper.d(TAG, "-----pin-------->>");
		if (checkPin(pin, containerId).getResultCode() == 0) {

			if (mCore == null) {
				mCore = CryptographicFactory.getCryLib();

			}
			if ("".equals(EncCertInfo) || EncCertInfo == null) {
				LogHelper.d(TAG, "单证书流程");
				byte[] bytes = base.GetCertFromPKCS7BStructure(Base64.decode(SigCertInfo, Base64Type));
				String SigCertificateTag = BaseService.getSigCertTag(appID, CipherEquipmentID, containerId);
				AgentSettingsUtil.setmCert(mContext, Base64.encodeToString(bytes,Base64Type), SigCertificateTag);

			} else {
				LogHelper.d(TAG, "------------->>加密证书不为空");
				if (symmetricAlgorithm == 206) {
					if ("".equals(p7pubKeyPair) || p7pubKeyPair == null) {
						return -3;
					} else {


						LogHelper.d(TAG, "--------进入----->>拆解");
						LogHelper.d(TAG, "--------进入1----->>");
						LogHelper.d(TAG, "--------进入2----->>" + algorithm);
						LogHelper.d(TAG, "--------进入3--String--->>" + p7pubKeyPair);
						LogHelper.d(TAG, "--------进入4----->>" + containerId);

						s = Base64.encodeToString(sdk.getHash(301, pin.getBytes()), 2);
						LogHelper.d(TAG, "--------哈希pin----->>");
						byte[] caipaiyi = base.GetSM1KeyFromJiangXiStructure(s, algorithm, Base64.decode(p7pubKeyPair.getBytes(), Base64Type), containerId);
						LogHelper.d(TAG, "--------拆解的结果----->>" + caipaiyi);

						if (caipaiyi == null) {
							LogHelper.d(TAG, "没有秘钥");
							return -9999;
						}
						int length = caipaiyi.length;
						LogHelper.d(TAG, "长度：" + length);
						if (length <= 3) {
							LogHelper.d(TAG, "错误了：" + caipaiyi[0]);
							return ResultUtil.CoreComponentResultCheck(caipaiyi[0]);
						}

						// The last byte holds the length of the symmetric key; the ciphertext follows the key.
						int keyLength = caipaiyi[length - 1];
						if (keyLength < 0 || keyLength > length - 1) {
							LogHelper.d(TAG, "没有秘钥");
							return -9999;
						}
						byte[] Key = new byte[caipaiyi[length - 1]];

						for (int i = 0; i < caipaiyi[length - 1]; i++) {
							Key[i] = caipaiyi[i];
						}

						byte[] MW = new byte[length - 1 - caipaiyi[length - 1]];

						int b = 0;
						for (int i = caipaiyi[length - 1]; i < length - 1; i++) {
							MW[b] = caipaiyi[i];
							b++;
						}


						String duicheng = Base64.encodeToString(Key, Base64Type);
						String miwen = Base64.encodeToString(MW, Base64Type);

						LogHelper.d(TAG, "对称秘钥：");
						LogHelper.d(TAG, "密文：" + miwen);
						byte[] bytes = base.GetCertFromPKCS7BStructure(Base64.decode(SigCertInfo, Base64Type));
						LogHelper.d(TAG,"sig_jx:"+Base64.encodeToString(bytes,Base64Type));

						CertInfo certInfo = analysisCert(Base64.encode(bytes, Base64Type));
						LogHelper.d(TAG, "签名证书公钥：" + certInfo.getPubkey());

						String cip = base.digitalEnvelopeAnalysis(appID, duicheng, Base64.encodeToString(sm2PubKeyDerEncode(Base64.decode(certInfo.getPubkey(), Base64Type)), Base64Type), miwen, containerId);

						LogHelper.d(TAG, "--------cip----->>");
						if (cip == null) {
							LogHelper.d(TAG, "解信封失败：");
							return -9998;
						}

						LogHelper.d(TAG, "成功解信封:");

						LogHelper.d(TAG, "------江西--pin----->>");
						LogHelper.d(TAG, "------江西--algorithm----->>" + algorithm);
						LogHelper.d(TAG, "------江西--encrypt----->>" + EncCertInfo);
						LogHelper.d(TAG, "------江西--containerId----->>" + containerId);
						LogHelper.d(TAG, "------江西--AlgorithmConstant.SYM_SM4----->>202");


						byte[] bytes2 = base.GetCertFromPKCS7BStructure(Base64.decode(EncCertInfo,Base64Type));
						LogHelper.d(TAG, "---江西---encrypt_jx------->>" + new String(Base64.encode(bytes2,Base64Type)));


						int ir = mCore.ImportP7StructureEncKeyPair(s, algorithm, 111, new byte[16], bytes2,
								Base64.decode(cip.getBytes(), Base64Type), containerId, 202);
						LogHelper.d(TAG, "---江西---ir------->>" + ir);
						if (ir == 0) {
							LogHelper.d(TAG, "保存密钥对成功:");
							String EncCertificateTag = BaseService.getEncryptCertTag(appID, CipherEquipmentID, containerId);
							AgentSettingsUtil.setmCert(mContext, Base64.encodeToString(bytes2,Base64Type), EncCertificateTag);
							String SigCertificateTag = BaseService.getSigCertTag(appID, CipherEquipmentID, containerId);
							AgentSettingsUtil.setmCert(mContext, Base64.encodeToString(bytes,Base64Type), SigCertificateTag);
						} else {
							return ir;
						}
					}
				} else {
					return -301;
				}
			}

		} else {
			LogHelper.d(TAG, "--------pin结果吗----->>" + checkPin(pin, containerId).getResultCode());
			return checkPin(pin, containerId).getResultCode();

		}


		return 0;
	}

	@Override
	public int importCertInfo_JX(String appID, String CipherEquipmentID, String containerId, String signatureCert, String encryptCert) {
		LogHelper.d(TAG, "------------->>写入证书开始");

		if (!hasInit) {
			return -23;
		}
			if (mCore == null) {
				mCore = CryptographicFactory.getCryLib();
			}
			if ("".equals(encryptCert) || encryptCert == null) {
				LogHelper.d(TAG, "单证书流程");
				byte[] bytes = base.GetCertFromPKCS7BStructure(Base64.decode(signatureCert, Base64Type));
				String SigCertificateTag = BaseService.getSigCertTag(appID, CipherEquipmentID, containerId);
				AgentSettingsUtil.setmCert(mContext, Base64.encodeToString(bytes,Base64Type), SigCertificateTag);
			} else {
				byte[] sig_jx = base.GetCertFromPKCS7BStructure(Base64.decode(signatureCert, Base64Type));
				LogHelper.d(TAG,"sig_jx:"+Base64.encodeToString(sig_jx,Base64Type));
				byte[] encrypt_jx  = base.GetCertFromPKCS7BStructure(Base64.decode(encryptCert,Base64Type));
				LogHelper.d(TAG, "---江西---encrypt_jx------->>" + new String(Base64.encode(encrypt_jx,Base64Type)));
				LogHelper.d(TAG, "保存密钥对成功:");
				String encCertificateTag = BaseService.getEncryptCertTag(appID, CipherEquipmentID, containerId);
				AgentSettingsUtil.setmCert(mContext, Base64.encodeToString(encrypt_jx,Base64Type), encCertificateTag);
				String sigCertificateTag = BaseService.getSigCertTag(appID, CipherEquipmentID, containerId);
				AgentSettingsUtil.setmCert(mContext, Base64.encodeToString(sig_jx,Base64Type), sigCertificateTag);
			}
		return 0;
	}

	@Override
	public int importCertInfoWithoutKey(String appID, String CipherEquipmentID, String containerId, String signatureCert, String encryptCert) {
		LogHelper.d(TAG, "------------->>写入证书开始");

		if (!hasInit) {
			return -23;
		}
		if (mCore == null) {
			mCore = CryptographicFactory.getCryLib();
		}
		if ("".equals(encryptCert) || encryptCert == null) {
			LogHelper.d(TAG, "单证书流程");
			String sigCertificateTag = BaseService.getSigCertTag(appID, CipherEquipmentID, containerId);
			AgentSettingsUtil.setmCert(mContext, signatureCert, sigCertificateTag);
		} else {
			LogHelper.d(TAG, "保存密钥对成功:");
			String encCertificateTag = BaseService.getEncryptCertTag(appID, CipherEquipmentID, containerId);
			AgentSettingsUtil.setmCert(mContext, encryptCert, encCertificateTag);
			String sigCertificateTag = BaseService.getSigCertTag(appID, CipherEquipmentID, containerId);
			AgentSettingsUtil.setmCert(mContext, signatureCert, sigCertificateTag);
		}
		return 0;
	}


}
