/*
 * Computes SHA1 digests through the SIM-backed core using identifier 302, the code
 * AlgorithmFactory uses to choose this class when coreType is 2.
 */
package com.renlelio.SecureCredential.algorithm.impl.sim;

import android.content.Context;

import com.renlelio.SecureCredential.CoreComponent.SIMMethods;
import com.renlelio.SecureCredential.algorithm.DigestAlgorithm;

/**
 * SHA1算法
 */
public class SIMSHA1 extends DigestAlgorithm {
    /**
     * SIMSHA1类构造函数
     *
     * @param cx 用于实例化SIMMethods
     */
    public SIMSHA1(Context cx) {
        this.core = SIMMethods.getInstance(cx);
    }

    @Override
    public byte[] getHash(byte[] input) {
        return core.GetHash(302, input);
    }
}
