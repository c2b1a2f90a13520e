/*
 * Computes SHA-256 digests in software by handing id 303 and the input bytes to the core from
 * SoftMethods.getInstance().
 */
package com.renlelio.SecureCredential.algorithm.impl.soft;

import com.renlelio.SecureCredential.CoreComponent.SoftMethods;
import com.renlelio.SecureCredential.algorithm.DigestAlgorithm;

/**
 * Software SHA-256 (id 303).
 */
public class SoftSHA256 extends DigestAlgorithm {
    public SoftSHA256() {
        core = SoftMethods.getInstance();
    }

    @Override
    public byte[] getHash(byte[] input) {
        return core.GetHash(303, input);
    }
}
