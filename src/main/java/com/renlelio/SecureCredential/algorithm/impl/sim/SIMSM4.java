/*
 * Adapts the symmetric interface to the SIM-backed core for SM4, passing identifier 202 on every
 * call; apart from that code, its method bodies match SIMAES. The four-argument overloads also
 * forward the mode and IV unchanged.
 */
package com.renlelio.SecureCredential.algorithm.impl.sim;

import android.content.Context;

import com.renlelio.SecureCredential.CoreComponent.SIMMethods;
import com.renlelio.SecureCredential.algorithm.SymmAlgorithm;

public class SIMSM4 extends SymmAlgorithm {
    /**
     * SIMSM4类构造函数
     *
     * @param cx 用于实例化SIMMethods
     */
    public SIMSM4(Context cx) {
        // The core is taken from the Context once, in the constructor, before any encrypt or
        // decrypt call can use it.
        core = SIMMethods.getInstance(cx);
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
        return core.SymDecrypt(202, mod, IV, symkey, encryptData);
    }

    @Override
    public byte[] encrypt(int mod, byte[] IV, byte[] symkey, byte[] input) {
        return core.SymEncrypt(202, mod, IV, symkey, input);
    }
}
