/*
 * Computes SM3 digests through the SIM-backed core using identifier 301, the code AlgorithmFactory
 * maps to this class when coreType is 2.
 */
package com.renlelio.SecureCredential.algorithm.impl.sim;

import android.content.Context;

import com.renlelio.SecureCredential.CoreComponent.SIMMethods;
import com.renlelio.SecureCredential.algorithm.DigestAlgorithm;

/**
 * SM3
 */
public class SIMSM3 extends DigestAlgorithm {

    /**
     * SIMSM3类构造函数
     *
     * @param cx 用于实例化SIMMethods
     */
    public SIMSM3(Context cx) {
        this.core = SIMMethods.getInstance(cx);
    }

    @Override
    public byte[] getHash(byte[] input) {
        return core.GetHash(301, input);
    }
}
