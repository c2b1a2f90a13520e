/*
 * Maps each AsymmAlgorithm operation for software RSA1024 onto one core call with id 101,
 * rearranging the arguments and returning the core's result unchanged; the core comes from
 * SoftMethods.getInstance() in the constructor.
 */
package com.renlelio.SecureCredential.algorithm.impl.soft;

import com.renlelio.SecureCredential.CoreComponent.SoftMethods;
import com.renlelio.SecureCredential.algorithm.AsymmAlgorithm;

/**
 * Software RSA1024 (id 101). The core takes its arguments in its own order.
 */
public class SoftRSA extends AsymmAlgorithm {
    public SoftRSA() {
        core = SoftMethods.getInstance();
    }

    @Override
    public byte[] encrypt(byte[] cert, byte[] input) {
        return core.ExtPubKeyEncrypt(101, cert, input);
    }

    @Override
    public byte[] decrypt(String bussinessID, byte[] encryptData, String pin, String appId) {
        // The core receives the PIN before the ciphertext and takes bussinessID last, the place
        // where the no-hash calls put the container id.
        return core.DecryptData(101, pin, encryptData, bussinessID);
    }

    @Override
    public byte[] signature(String bussinessID, byte[] input, String pin, String appId) {
        return core.SignData(101, input, pin, bussinessID);
    }

    @Override
    public int verifySignature(byte[] cert, byte[] src, byte[] sign) {
        // The core takes the signature first, then the certificate, then the source data.
        return core.VerifySigData(101, sign, cert, src);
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
        return core.SignDataFormatP1(101, msg, pin, containerID);
    }
}
