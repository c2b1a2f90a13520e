package com.renlelio.SecureCredential.algorithm;

import com.renlelio.SecureCredential.CoreComponent.CryptographicLib;

/**
 * 非对称算法抽象类
 */
public abstract class AsymmAlgorithm {
    /**
     * 用于调用不同工作方式进行不同算法的相关操作的实例
     */
    protected CryptographicLib core;

    /**
     * 用证书加密数据
     *
     * @param cert  证书
     * @param input 待加密数据
     * @return 加密后的数据
     */
    public abstract byte[] encrypt(byte[] cert, byte[] input);

    /**
     * 用容器中的私钥解密数据
     */
    public abstract byte[] decrypt(String bussinessID, byte[] encryptData, String pin, String appId);

    /**
     * 用容器中的私钥签名（先做摘要）
     */
    public abstract byte[] signature(String bussinessID, byte[] input, String pin, String appId);

    /**
     * 用证书验证签名，0 为通过
     */
    public abstract int verifySignature(byte[] cert, byte[] src, byte[] sign);

    /**
     * 签名，不做摘要
     */
    public abstract byte[] SignDataWithNoHash(byte[] msg, String pin, String containerID);

    /**
     * 用公钥验证不做摘要的签名，0 为通过
     */
    public abstract int VerifySigDataWithNoHash(byte[] signature, byte[] pubkey, byte[] src);

    /**
     * P1 格式签名
     */
    public abstract byte[] SignDataFormatP1(byte[] msg, String pin, String containerID);
}
