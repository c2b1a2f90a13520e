package com.renlelio.SecureCredential.algorithm;

import com.renlelio.SecureCredential.CoreComponent.CryptographicLib;

/**
 * 摘要算法抽象类
 */
public abstract class DigestAlgorithm {
    /**
     * 用于调用不同工作方式进行不同算法的相关操作的实例
     */
    protected CryptographicLib core;

    /**
     * 计算摘要
     *
     * @param input 源数据
     * @return 摘要值
     */
    public abstract byte[] getHash(byte[] input);
}
