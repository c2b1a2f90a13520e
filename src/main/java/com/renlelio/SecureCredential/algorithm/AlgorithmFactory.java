/*
 * Builds algorithm objects from numeric identifiers, choosing a software or SIM-backed
 * implementation from the static CryptographicFactory.coreType, which each method reads when it is
 * called. The three methods cover asymmetric codes 101–103, symmetric codes 201–202 and digest
 * codes 301–304. Each class chosen here passes that same code on to its core. coreType 1 returns
 * Soft classes, which ignore the Context; coreType 2 returns SIM classes built with the Context.
 * Any unmatched coreType or identifier gives null, so callers must check the result.
 */
package com.renlelio.SecureCredential.algorithm;

import android.content.Context;

import com.renlelio.SecureCredential.CoreComponent.CryptographicFactory;
import com.renlelio.SecureCredential.algorithm.impl.sim.SIMAES;
import com.renlelio.SecureCredential.algorithm.impl.sim.SIMRSA;
import com.renlelio.SecureCredential.algorithm.impl.sim.SIMSHA1;
import com.renlelio.SecureCredential.algorithm.impl.sim.SIMSM2;
import com.renlelio.SecureCredential.algorithm.impl.sim.SIMSM3;
import com.renlelio.SecureCredential.algorithm.impl.sim.SIMSM4;
import com.renlelio.SecureCredential.algorithm.impl.soft.SoftAES;
import com.renlelio.SecureCredential.algorithm.impl.soft.SoftMD5;
import com.renlelio.SecureCredential.algorithm.impl.soft.SoftRSA;
import com.renlelio.SecureCredential.algorithm.impl.soft.SoftRSA2048;
import com.renlelio.SecureCredential.algorithm.impl.soft.SoftSHA1;
import com.renlelio.SecureCredential.algorithm.impl.soft.SoftSHA256;
import com.renlelio.SecureCredential.algorithm.impl.soft.SoftSM2;
import com.renlelio.SecureCredential.algorithm.impl.soft.SoftSM3;
import com.renlelio.SecureCredential.algorithm.impl.soft.SoftSM4;

/**
 * 算法工厂，用于创建算法类的实例
 */
public class AlgorithmFactory {
    /**
     * 根据coreType和参数来生成不同的算法类实例
     *
     * @param algorithm 非对称算法标识（101 RSA1024，102 RSA2048，103 SM2）
     * @param cx        android中{@link Context Context}类对象，用于安全介质时生成算法类对象实例
     * @return 对应类型的算法实例
     */

    public static AsymmAlgorithm getAsymmAlgorithm(int algorithm, Context cx) {
        // coreType is read on every call, so changing it affects only objects created afterwards;
        // objects already returned are not touched here.
        switch (CryptographicFactory.coreType) {
            case 1:
                switch (algorithm) {
                    case 101:
                        return new SoftRSA();
                    case 102:
                        return new SoftRSA2048();
                    case 103:
                        return new SoftSM2();
                }
                // An identifier outside 101–103 leaves the inner switch, breaks here and reaches
                // the final return null.
                break;
            case 2:
                // There is no SIM case for 102, so with coreType 2 getAsymmAlgorithm(102, cx)
                // returns null, while with coreType 1 it returns SoftRSA2048.
                switch (algorithm) {
                    case 101:
                        return new SIMRSA(cx);
                    case 103:
                        return new SIMSM2(cx);
                }
                break;
            // A coreType other than 1 or 2, such as 0, returns null before the identifier is
            // looked at.
            default:
                return null;
        }
        return null;
    }

    /**
     * 根据coreType和参数来生成对称类实例
     *
     * @param algorithm 对称算法标识（201 AES，202 SM4）
     * @param cx        android中{@link Context Context}类对象，用于安全介质时生成算法类对象实例
     * @return 对应类型的算法实例
     */
    public static SymmAlgorithm getSymmAlgorithm(int algorithm, Context cx) {
        switch (CryptographicFactory.coreType) {
            case 1:
                switch (algorithm) {
                    case 201:
                        return new SoftAES();
                    case 202:
                        return new SoftSM4();

                }
                break;
            case 2:
                switch (algorithm) {
                    case 201:
                        return new SIMAES(cx);
                    case 202:
                        return new SIMSM4(cx);
                    default:
                        break;
                }
                break;
            default:
                return null;
        }
        return null;


    }

    /**
     * 根据coreType和参数来生成Hash值实例
     *
     * @param algorithm 摘要算法标识（301 SM3，302 SHA1，303 SHA256，304 MD5）
     * @param cx        android中{@link Context Context}类对象，用于安全介质时生成算法类对象实例
     * @return 对应类型的算法实例
     */
    public static DigestAlgorithm getDigestAlgorithm(int algorithm, Context cx) {
        switch (CryptographicFactory.coreType) {
            case 1:
                switch (algorithm) {
                    case 301:
                        return new SoftSM3();
                    case 302:
                        return new SoftSHA1();
                    case 303:
                        return new SoftSHA256();
                    case 304:
                        return new SoftMD5();
                    default:
                        break;
                }
                break;
            case 2:
                switch (algorithm) {
                    case 301:
                        return new SIMSM3(cx);
                    case 302:
                        return new SIMSHA1(cx);
                    // Under coreType 2 only SM3 and SHA1 use the SIM; 303 and 304 still return the
                    // software SHA256 and MD5 classes, and cx is not used for them.
                    case 303:
                        return new SoftSHA256();
                    case 304:
                        return new SoftMD5();
                    default:
                        break;
                }
                break;
            default:
                return null;
        }
        // Reached when the inner switch finds no match, for example coreType 1 with identifier
        // 305.
        return null;
    }
}
