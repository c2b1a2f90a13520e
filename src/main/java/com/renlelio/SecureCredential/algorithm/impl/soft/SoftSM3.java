/*
 * Computes SM3 digests in software by handing id 301 and the input to the core from
 * SoftMethods.getInstance().
 */
package com.renlelio.SecureCredential.algorithm.impl.soft;

import com.renlelio.SecureCredential.CoreComponent.SoftMethods;
import com.renlelio.SecureCredential.algorithm.DigestAlgorithm;

/**
 * Software SM3 (id 301).
 */
public class SoftSM3 extends DigestAlgorithm {
    public SoftSM3() {
        core = SoftMethods.getInstance();
    }

    @Override
    public byte[] getHash(byte[] input) {
        return core.GetHash(301, input);
    }
}
