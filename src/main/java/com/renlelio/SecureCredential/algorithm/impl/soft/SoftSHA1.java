/*
 * Computes SHA-1 digests in software. getHash forwards id 302 and the input to the core from
 * SoftMethods.getInstance().
 */
package com.renlelio.SecureCredential.algorithm.impl.soft;

import com.renlelio.SecureCredential.CoreComponent.SoftMethods;
import com.renlelio.SecureCredential.algorithm.DigestAlgorithm;

/**
 * Software SHA-1 (id 302).
 */
public class SoftSHA1 extends DigestAlgorithm {
    public SoftSHA1() {
        core = SoftMethods.getInstance();
    }

    @Override
    public byte[] getHash(byte[] input) {
        return core.GetHash(302, input);
    }
}
