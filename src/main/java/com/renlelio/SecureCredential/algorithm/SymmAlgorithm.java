package com.renlelio.SecureCredential.algorithm;

import com.renlelio.SecureCredential.CoreComponent.CryptographicLib;

/**
 * 对称算法抽象类
 */
public abstract class SymmAlgorithm {
    /**
     * 用于调用不同工作方式进行不同算法的相关操作的实例
     */
    protected CryptographicLib core;

    /**
     * 加密数据
     *
     * @param symkey 密钥
     * @param input  待加密数据
     * @return 加密后的数据
     */
    public abstract byte[] encrypt(byte[] symkey, byte[] input);

    /**
     * 解密数据
     *
     * @param symkey      密钥
     * @param encryptData 待解密数据
     * @return 解密后的数据
     */
    public abstract byte[] decrypt(byte[] symkey, byte[] encryptData);

    /**
     * 对称解密
     * @param mod 模式
     * @param IV 向量
     * @param symkey 密钥
     * @param encryptData 待解密数据
     * @return 解密后的数据
     */
    public abstract byte[] decrypt(int mod, byte[] IV, byte[] symkey, byte[] encryptData);

    /**
     * 对称加密
     * @param mod 模式
     * @param IV  向量
     * @param symkey 密钥
     * @param input 待加密数据
     * @return 加密后的数据
     */
    public abstract byte[] encrypt(int mod, byte[] IV, byte[] symkey, byte[] input);
}
