/*
 * Adapts a SecurityFactory to iText's ExternalSignature, so iText's signing calls are answered by
 * the wrapped factory: the hash algorithm name, the key algorithm taken from its public key, and
 * the signature bytes.
 */
package cn.galroren.mobilesign.itext;

import cn.galroren.mobilesign.SecurityFactory;

import com.itextpdf.text.pdf.security.ExternalSignature;

import java.security.GeneralSecurityException;

/**
 * iText交互模式签名时，签名引擎需要实现的接口，将SecurityFactory封装在该类中，将SecurityFactory与iText模块连接在一起
 */
public class GalrorenExteranlSignature implements ExternalSignature {
    protected SecurityFactory secFac;

    public GalrorenExteranlSignature(SecurityFactory securityFactory) {
        this.secFac = securityFactory;
    }

    public GalrorenExteranlSignature(SecurityFactory securityFactory, String hashAlgorithm) {
        this.secFac = securityFactory;
        // Sets the algorithm on the shared factory object itself, so any other holder of the same
        // factory sees the change too.
        this.secFac.setHashAlgorithm(hashAlgorithm);
    }

    @Override
    public String getHashAlgorithm() {
        return secFac.getHashAlgorithm();
    }

    @Override
    public String getEncryptionAlgorithm() {
        return secFac.getPublicKey().getAlgorithm();
    }

    @Override
    public byte[] sign(byte[] message) throws GeneralSecurityException {
        return secFac.sign(message);
    }

}
