/*
 * Routes SM2 operations to the SIM-backed core built from the Context, using identifier 103 and
 * following the same shape as SIMRSA. Encryption and verification use a certificate or public key;
 * decryption and signing use a PIN plus a business or container ID. Unlike SIMRSA, this class
 * forwards P1-format signing to the core.
 */
package com.renlelio.SecureCredential.algorithm.impl.sim;

import android.content.Context;

import com.renlelio.SecureCredential.CoreComponent.SIMMethods;
import com.renlelio.SecureCredential.algorithm.AsymmAlgorithm;

/**
 * SM2
 */
public class SIMSM2 extends AsymmAlgorithm {
    /**
     * SIMSM2类构造函数
     *
     * @param cx 用于实例化SIMMethods
     */
    public SIMSM2(Context cx) {
        this.core = SIMMethods.getInstance(cx);
    }

    @Override
    public byte[] encrypt(byte[] cert, byte[] input) {
        return core.ExtPubKeyEncrypt(
                103,
                cert,
                input);
    }

    @Override
    public byte[] decrypt(String bussinessID, byte[] encryptData, String pin, String appId) {
        // The core takes the PIN before the ciphertext and the business ID last, which is not this
        // method's parameter order.
        return core.DecryptData(
                103,
                pin,
                encryptData,
                bussinessID);
    }

    @Override
    public byte[] signature(String bussinessID, byte[] input, String pin, String appId) {
        return core.SignData(
                103,
                input,
                pin,
                bussinessID);
    }

    @Override
    public int verifySignature(byte[] cert, byte[] src, byte[] sign) {
        // Signature, certificate and source are passed in that order, which moves the signature
        // from last to first.
        return core.VerifySigData(
                103,
                sign,
                cert,
                src);

    }

    @Override
    public byte[] SignDataWithNoHash(byte[] msg, String pin, String containerID) {
        return core.SignDataWithNoHash(103, msg, pin, containerID);
    }

    @Override
    public int VerifySigDataWithNoHash(byte[] signature, byte[] pubkey, byte[] src) {
        return core.VerifySigDataWithNoHash(103, signature, pubkey, src);
    }

    @Override
    public byte[] SignDataFormatP1(byte[] msg, String pin, String containerID) {
        return core.SignDataFormatP1(103, msg, pin, containerID);
    }
}
