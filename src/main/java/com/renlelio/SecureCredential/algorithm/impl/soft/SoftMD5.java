/*
 * Computes MD5 digests in software by passing id 304 and the input to the core from
 * SoftMethods.getInstance().
 */
package com.renlelio.SecureCredential.algorithm.impl.soft;

import com.renlelio.SecureCredential.CoreComponent.SoftMethods;
import com.renlelio.SecureCredential.algorithm.DigestAlgorithm;

/**
 * Software MD5 (id 304).
 */
public class SoftMD5 extends DigestAlgorithm {
    public SoftMD5() {
        core = SoftMethods.getInstance();
    }

    @Override
    public byte[] getHash(byte[] input) {
        return core.GetHash(304, input);
    }
}
