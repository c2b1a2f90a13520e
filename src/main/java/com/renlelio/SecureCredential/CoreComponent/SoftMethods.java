package com.renlelio.SecureCredential.CoreComponent;

import java.util.ArrayList;

/**
 * The software cryptographic core (CryptographicLib in Java on BouncyCastle).
 */
public class SoftMethods implements CryptographicLib {

	private static SoftMethods instance;

	public static synchronized SoftMethods getInstance() {
		if (instance == null) {
			instance = new SoftMethods();
		}
		return instance;
	}

	@Override
	public String getLibVersion() {
		return null;
	}

	@Override
	public int UnLockPin(String pin) {
		return 35;
	}

	@Override
	public int CheckPin(String pin, String containerName) {
		return 35;
	}

	@Override
	public int[] GetPINInfo(String containerName) {
		return null;
	}

	@Override
	public int ModifyUserPin(String containerName, String oldUserPin, String newUserPin) {
		return 35;
	}

	@Override
	public int DeleteContainer(String containerName) {
		return 35;
	}

	@Override
	public int DestroyAllKeys() {
		return 35;
	}

	@Override
	public byte[] SymEncrypt(int algorithm, int mode, byte[] key, byte[] iv, byte[] source) {
		return null;
	}

	@Override
	public byte[] SymEncrypt(int algorithm, byte[] key, byte[] source) {
		return null;
	}

	@Override
	public byte[] SymDecrypt(int algorithm, int mode, byte[] key, byte[] iv, byte[] source) {
		return null;
	}

	@Override
	public byte[] SymDecrypt(int algorithm, byte[] key, byte[] source) {
		return null;
	}

	@Override
	public byte[] ExtPubKeyEncrypt(int nAsymAlg, byte[] publicKey,byte[] source) {
		return null;
	}

	@Override
	public byte[] SignData(int nAsymAlg, byte[] data, String containerName,String userPin) {
		return null;
	}

	@Override
	public byte[] SignDataWithNoHash(int nAsymAlg, byte[] data,String containerName, String userPin) {
		return null;
	}

	@Override
	public byte[] SignDataFormatP1(int nRSAInfo, byte[] data,String containerName, String userPin) {
		return null;
	}

	@Override
	public int VerifySigData(int rsaInfo, byte[] source, byte[] signData,byte[] cert) {
		return 35;
	}

	@Override
	public int VerifySigDataWithNoHash(int rsaInfo, byte[] source,byte[] signData, byte[] cert) {
		return 35;
	}

	@Override
	public int ImportP7StructureEncKeyPair(String containerName, int structureType, int keyAlgType, byte[] privateKey, byte[] structure, byte[] extCert, String userPin, int encryptHashCode) {
		return 35;
	}

	@Override
	public int ImportP7StructureEncKeyPair(String containerName,int structureType, byte[] encryptData, byte[] structure,String pin, int taxID) {
		return 35;
	}

	@Override
	public int ImportP12StructureEncKeyPair(String containerName, int encType, byte[] encryptData, byte[] structure, String pin, byte[] extCert, Integer taxID) {
		return 35;
	}

	@Override
	public int ImportDeAnStructureEncKeyPair(String containerName, int encType, byte[] encryptData, byte[] structure, String pin, int taxID) {
		return 35;
	}

	@Override
	public int ImportGMStructureEncKeyPair(String containerName, int encType, byte[] encryptData, byte[] structure, String pin, int taxID) {
		return 35;
	}

	@Override
	public int ImportGMStructureEncKeyPair(String containerName, int encType, int signEcKeyID, byte[] signKeyStruct, byte[] exchKeyStruct, byte[] encPin, String exPin, int hasTSUrl) {
		return 35;
	}

	@Override
	public int ImportHeBeiStructureEncKeyPair(String containerName,int encType, byte[] signKeyEK, byte[] signKeyStruct, byte[] exchKeyStruct, String userPin) {
		return 35;
	}

	@Override
	public int ImportGuangDongStructureEncKeyPair(String containerName,int encType, byte[] signKeyEK, byte[] signKeyStruct, String userPwd) {
		return 35;
	}

	@Override
	public int ImportHuNanStructureEncKeyPair(String containerName,int encType, byte[] signKeyEK, byte[] signKeyStruct, String userPwd) {
		return 35;
	}

	@Override
	public byte[] GetSM1KeyFromDeAnStructure(String contrainerName, int keyAlgType, byte[] spKey, String spPwd) {
		return null;
	}

	@Override
	public byte[] GetSM1KeyFromGMStructure(String contrainerName, int keyAlgType, byte[] spKey, String spPwd) {
		return null;
	}

	@Override
	public byte[] GetSM1KeyFromJiangXiStructure(String contrainerName, int keyAlgType, byte[] spKey, String spPwd) {
		return null;
	}

	@Override
	public byte[] GetSM1KeyFromP7Structure(String contrainerName, int keyAlgType, byte[] spKey, String spPwd) {
		return null;
	}

	@Override
	public byte[] GetSM1KeyFromQingDaoStructure(String contrainerName, int keyAlgType, byte[] spKey, String spPwd) {
		return null;
	}

	@Override
	public byte[] GetSM1KeyFromGZStructure(String contrainerName, int keyAlgType, byte[] contentEncryptKey, String containerPwd) {
		return null;
	}

	@Override
	public byte[] GetCertItem(byte[] cert, int itemType) {
		return null;
	}

	@Override
	public byte[] GetHash(int hashInfo, byte[] data) {
		return null;
	}

	@Override
	public byte[] GetRandom(int bitLen) {
		return null;
	}

	@Override
	public byte[] GenKeyPair(int rsaInfo, String containerName, String userPin) {
		return null;
	}

	@Override
	public byte[] GenThresholdKeyPair(int rsaInfo, String containerName, String userPin, byte[] flags) {
		return null;
	}

	@Override
	public byte[] ExportPublicKey(String containerName, boolean bSignKey) {
		return null;
	}

	@Override
	public byte[] GenCSR(int keyAlgInfo, String containerName, String dn, String userPin) {
		return null;
	}

	@Override
	public byte[] GenCSRByExistKeyPair(int keyAlgInfo, String containerName, String dn, String userPin, String extInfo) {
		return null;
	}

	@Override
	public String GetAppFingerprint(int flags, String fileName, int scanFlags) {
		return null;
	}

	@Override
	public int CheckApp(int flags, int scanFlags, String fileList, String hashData) {
		return 35;
	}

	@Override
	public int CloseSoComponent(String libName) {
		return 35;
	}

	@Override
	public int InitSoComponent(String containerName, String pin, String moduleName, String logPath) {
		return 35;
	}

	@Override
	public byte[] EncryptByServerCert(byte[] date) {
		return null;
	}

	@Override
	public int VerifyByServerCert(byte[] data, byte[] signature) {
		return 35;
	}

	@Override
	public byte[] SignDataWithThresholdFull(int rsaInfo, String containerName, String pin, byte[] date, byte[] par1, byte[] result) {
		return null;
	}

	@Override
	public byte[] SignDataWithThresholdPart(int rsaInfo, byte[] data, String pin, String containerName) {
		return null;
	}

	@Override
	public byte[] DecryptThresholdFull(int rsaInfo, byte[] data, String containerName, String pin, byte[] part) {
		return null;
	}

	@Override
	public byte[] DecryptThresholdPart(int rsaInfo, byte[] data, String pin, String containerName) {
		return null;
	}

	@Override
	public byte[] DecryptData(int rsaInfo, String containerName, byte[] data, String pin) {
		return null;
	}

	@Override
	public byte[] SignatureByDevKey(byte[] date, int rsaKeyInfo, String strRootPath) {
		return null;
	}

	@Override
	public byte[] DecryptByDevKey(byte[] date, int rsaKeyInfo, String strRootPath) {
		return null;
	}

	@Override
	public byte[] MakeP7EnvelopedData(int signAlg, byte[] data, int symAlg,byte[] pEnCert, byte[] eContainerName) {
		return null;
	}

	@Override
	public byte[] MakeP7EnvelopedData(byte[] data, byte[] pEnCert, int symAlg, byte[] signCert) {
		return null;
	}

	@Override
	public byte[] MakePKCS7forShanDongFull(byte[] data, byte[] p7, byte[] secondSign, byte[] cert) {
		return null;
	}

	@Override
	public byte[] MakePKCS7forShanDongPart(byte[] data) {
		return null;
	}

	@Override
	public ArrayList<byte[]> ParsePKCS7(byte[] data) {
		return null;
	}

	@Override
	public byte[] ParseP7EnvelopedData(String containerName, String signPin, byte[] originData) {
		return null;
	}

	@Override
	public byte[] ParseP7EnvelopedData(byte[] originData) {
		return null;
	}

	@Override
	public byte[] MakeDetachPKCS7(byte[] oldP7, byte[] extData) {
		return null;
	}

	@Override
	public byte[] GetCertFromPKCS7BStructure(byte[] p7Data) {
		return null;
	}

	@Override
	public byte[] MakeAttachPKCS7(byte[] param1, byte[] param2, byte[] param3) {
		return null;
	}

	public int ImportEncBusinessKeyPair(String pin, int alg, byte[] encCert, byte[] encPriv, byte[] encSymKey, String bizId, String agentAppId, int symAlg) {
		return 35;
	}

	public byte[] SignByBusinessKey(int alg, byte[] data, int len, String pin, String bizId, String agentAppId) {
		return null;
	}

	public byte[] DecryptByBusinessKey(int alg, String pin, byte[] c, String bizId, String agentAppId) {
		return null;
	}

	public int DeleteBussinessInfo(String bizId) {
		return 35;
	}
}
