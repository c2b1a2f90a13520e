/*
 * Declares the operations of a security service over named keys and certificates: hashing, signing
 * and verifying, PIN changes, digital envelopes, asymmetric and symmetric encryption, Base64
 * coding and the SOF_ family of calls. Every method that takes a ResultForShieldInterface returns
 * void and reports its outcome through that callback, passed as the last argument. getVersion, the
 * symmetric methods, the two-argument getHash and all SOF_ methods instead return their result
 * directly, and the SOF_ methods declare Exception for failures.
 */
package com.renlelio.www.mobileshieldsdk.service;

import com.renlelio.www.mobileshieldsdk.interfaces.ResultForShieldInterface;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.SymResultVo;

public interface SecurityService {


	/**
	 * Callback form of hashing by alias, type and source; the synchronous getHash further down
	 * takes a numeric algorithm code instead and returns the resulting bytes.
	 */
	public void getHash(String aliasName,String type,String source,byte[] data,ResultForShieldInterface callBack);

	public void resetPin(ResultForShieldInterface callBack);


    public void modifyPin( String newPin,String cardNum, String oldPin,String type,String pin, String certAliasName,ResultForShieldInterface callBack);


	public void envelopedData(String cardNum, String targetCardNum,String algorithm,String type,byte[] data, String certAliasName,ResultForShieldInterface callBack);
	
	
	public String getVersion();
	
	   
    public void signature(byte []contain,String certName,String algorithm,String rawSignCert, String pin,String signPolicy,String type,ResultForShieldInterface callBack);

    /**
     * Same parameters as the signature overload above, with extend1 and extend2 inserted just
     * before the callback.
     */
    public void signature(byte []contain,String certName,String algorithm,String rawSignCert, String pin,String signPolicy,String type,String extend1,String extend2,ResultForShieldInterface callBack);


	public void signatureLocal(byte[] contain, String certName, String algorithm, String rawSignCert, String pin, String signPolicy,final String type, ResultForShieldInterface callBack);

    public void verifySignature(String rawEncCertB64,String aliasName,int flag,byte[] contain, String algorithm, byte[] cert,String signPolicy,ResultForShieldInterface callBack);
    
    public void ParseP7EnvelopedData(String aliasName,String cardNum, String pin,String signPolicy,String rawSignCert,String type,ResultForShieldInterface callBack);
    
    
    public void asyEncrypt(String keyName, String type, int keyType, int padding, byte[] plainData, byte[] aad,ResultForShieldInterface callBack);

    public void asyDecrypt(String keyName, String pin, int keyType, byte[] cipherData, String type,ResultForShieldInterface callBack);
    

    public void signatureByHash(byte[] sourceData,int flag, String userSignCertAlias, String userSignCertPin, String hashAlgorithm,String type,String sign,ResultForShieldInterface callBack);

    /**
     * Adds extend1 to extend3 to the hash-signing overload above; everything else, including the
     * position of the callback, stays the same.
     */
    public void signatureByHash(byte[] sourceData,int flag, String userSignCertAlias, String userSignCertPin, String hashAlgorithm,String type,String sign,String extend1,String extend2,String extend3,ResultForShieldInterface callBack);
    

    /**
     * Differs from the earlier verifySignature only by the type argument placed before the
     * callback.
     */
    public void verifySignature(String rawEncCertB64,String aliasName,int flag,byte[] contain, String algorithm, byte[] cert,String signPolicy,String type,ResultForShieldInterface callBack);
    
    /**
     * Returns a SymResultVo synchronously rather than through a callback; the pair of overloads
     * below drops symAlg and pubExp and keeps key name, type, key type, iv and data.
     */
    public SymResultVo symEncrypt(String keyName, String type, int keyType,int symAlg, byte[] iv, byte[] pubExp, byte[] plainData);
    public SymResultVo symDecrypt(String keyName, String type, int keyType, int symAlg,  byte[] iv, byte[] pubExp, byte[] cipherData);

    public SymResultVo symEncrypt(String keyName, String type, int keyType, byte[] iv, byte[] plainData);
    public SymResultVo symDecrypt(String keyName, String type, int keyType, byte[] iv, byte[] cipherData);
     
    public byte[] getHash(int hashAlg,byte[] data);

	byte[] SOF_EnvelopeEncrypt(String certCascade, byte[] plainData) throws Exception;
	
	
	boolean SOF_EnvelopeEncryptFromFile(String certCascade,String sourcefilepat,String destfilepath) throws Exception;

    byte[] SOF_EnvelopeDecrypt(byte[] cipherData) throws Exception;
	
    boolean SOF_EnvelopeDecryptFromFile(String sourcfilepath, String destfilepath) throws Exception;
	
	String SOF_Base64Encode(byte[] source) throws Exception;

    byte[] SOF_Base64Decode(String source) throws Exception;
	
	boolean SOF_DestroySymmKey(long lSymmKeyID) throws Exception;
		
	/**
	 * The long returned here is the same type that SOF_EncryptData, SOF_DecryptData and
	 * SOF_DestroySymmKey take as their key identifier.
	 */
	long SOF_GetSymmKeyID(int algorithm,String certCascade) throws Exception;
	
		
	byte[] SOF_DecryptData(long lSymmKeyID, byte[] cipherText) throws Exception;

	byte[] SOF_EncryptData(long lSymmKeyID, byte[] cipherText) throws Exception;
	
	public String SOF_GenSymmKey(String targetCert) throws Exception;
	
	
	boolean SOF_VerifySignedDataByP7(String signature) throws Exception;

    String SOF_SignData(String certCascade, byte[] plainText) throws Exception;

    byte[] SOF_CertDecryptData(int flag, String certCascade) throws Exception;

    String SOF_CertEncryptData(String certCascade, byte[] data) throws Exception;

}
