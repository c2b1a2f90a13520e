/*
 * Routes RSA operations to the SIM-backed core obtained from the Context, using identifier 101.
 * Encryption and verification take a certificate or public key, while decryption and signing are
 * addressed by a PIN and a business or container ID. Each method returns the core's result
 * unchanged.
 */
package com.renlelio.SecureCredential.algorithm.impl.sim;

import android.content.Context;

import com.renlelio.SecureCredential.CoreComponent.SIMMethods;
import com.renlelio.SecureCredential.algorithm.AsymmAlgorithm;

/**
 * RSA算法
 */
public class SIMRSA extends AsymmAlgorithm {
    /**
     * SIMRSA类构造函数
     *
     * @param cx 用于实例化SIMMethods
     */

    public SIMRSA(Context cx) {
        this.core = SIMMethods.getInstance(cx);
    }

    @Override
    public byte[] encrypt(byte[] cert, byte[] input) {
        byte[] rs = core.ExtPubKeyEncrypt(
                101,
                cert,
                input);
        return rs;
    }

    @Override
    public byte[] decrypt(String bussinessID, byte[] encryptData, String pin, String appId) {
        // The core receives the PIN before the ciphertext and the business ID last, an order that
        // differs from this method's own parameters.
        byte[] rs = core.DecryptData(
                101,
                pin,
                encryptData,
                bussinessID);
        return rs;
    }

    @Override
    public byte[] signature(String bussinessID, byte[] input, String pin, String appId) {
        return core.SignData(
                101,
                input,
                pin,
                bussinessID);
    }

    @Override
    public int verifySignature(byte[] cert, byte[] src, byte[] sign) {
        // Arguments are reordered for the core: signature first, then certificate, then source
        // data.
        return core.VerifySigData(
                101,
                sign,
                cert,
                src);
    }

    @Override
    public byte[] SignDataWithNoHash(byte[] msg, String pin, String containerID) {
        return core.SignDataWithNoHash(101, msg, pin, containerID);
    }

    @Override
    public int VerifySigDataWithNoHash(byte[] signature, byte[] pubkey, byte[] src) {
        return core.VerifySigDataWithNoHash(101, signature, pubkey, src);
    }

    @Override
    public byte[] SignDataFormatP1(byte[] msg, String pin, String containerID) {
        // Callers get null for P1-format signing from this class, whereas SIMSM2 forwards the same
        // call with code 103.
        return null;
    }
}
