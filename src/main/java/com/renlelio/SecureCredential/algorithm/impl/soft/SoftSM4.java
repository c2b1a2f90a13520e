/*
 * Runs SM4 through the software core with identifier 202 and needs no Context. Apart from the core
 * it assigns, its methods match SIMSM4 line for line.
 */
package com.renlelio.SecureCredential.algorithm.impl.soft;

import com.renlelio.SecureCredential.CoreComponent.SoftMethods;
import com.renlelio.SecureCredential.algorithm.SymmAlgorithm;

public class SoftSM4 extends SymmAlgorithm {
    public SoftSM4() {
        core = SoftMethods.getInstance();

    }

    @Override
    public byte[] encrypt(byte[] symkey, byte[] input) {
        return core.SymEncrypt(
                202,
                symkey,
                input);
    }

    @Override
    public byte[] decrypt(byte[] symkey, byte[] encryptData) {
        return core.SymDecrypt(202, symkey, encryptData);
    }

    @Override
    public byte[] decrypt(int mod, byte[] IV, byte[] symkey, byte[] encryptData) {
        // The mode and IV are forwarded untouched after code 202; this method does not check them
        // itself.
        return core.SymDecrypt(202, mod, IV, symkey, encryptData);
    }

    @Override
    public byte[] encrypt(int mod, byte[] IV, byte[] symkey, byte[] input) {
        return core.SymEncrypt(202, mod, IV, symkey, input);
    }
}
