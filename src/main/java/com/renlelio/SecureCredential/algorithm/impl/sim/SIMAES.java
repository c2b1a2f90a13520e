/*
 * Adapts the symmetric interface to the SIM-backed core for AES by passing identifier 201, the
 * same code AlgorithmFactory maps to this class, on every call. The two-argument overloads send
 * only the key and data, while the four-argument ones also forward the mode and IV unchanged.
 */
package com.renlelio.SecureCredential.algorithm.impl.sim;

import android.content.Context;

import com.renlelio.SecureCredential.CoreComponent.SIMMethods;
import com.renlelio.SecureCredential.algorithm.SymmAlgorithm;

/**
 * AES
 */
public class SIMAES extends SymmAlgorithm {
    /**
     * SIMAES类构造函数
     *
     * @param cx 用于实例化SIMMethods
     */
    public SIMAES(Context cx) {
        // The core is set once here from the Context, and every method below depends on it.
        core = SIMMethods.getInstance(cx);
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
