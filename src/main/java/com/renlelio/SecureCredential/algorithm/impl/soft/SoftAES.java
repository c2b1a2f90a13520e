/*
 * Runs AES through the software core with identifier 201 and needs no Context. Its method bodies
 * are the same as SIMAES, so the two differ only in which core the constructor assigns.
 */
package com.renlelio.SecureCredential.algorithm.impl.soft;

import com.renlelio.SecureCredential.CoreComponent.SoftMethods;
import com.renlelio.SecureCredential.algorithm.SymmAlgorithm;

public class SoftAES extends SymmAlgorithm {
    public SoftAES() {
        // SoftMethods.getInstance takes no arguments, which lets AlgorithmFactory build this class
        // without a Context.
        core = SoftMethods.getInstance();
    }

    @Override
    public byte[] encrypt(byte[] symkey, byte[] input) {
        return core.SymEncrypt(
                201,
                symkey,
                input);
    }

    @Override
    public byte[] decrypt(byte[] symkey, byte[] encryptData) {
        return core.SymDecrypt(201, symkey, encryptData);
    }

    @Override
    public byte[] decrypt(int mod, byte[] IV, byte[] symkey, byte[] encryptData) {
        return core.SymDecrypt(201, mod, IV, symkey, encryptData);
    }

    @Override
    public byte[] encrypt(int mod, byte[] IV, byte[] symkey, byte[] input) {
        return core.SymEncrypt(201, mod, IV, symkey, input);
    }
}
