/*
 * Signs a fixed message as PKCS#7 with a key from a keystore file, verifies it, and prints the
 * result. main registers the Bouncy Castle provider first and then runs selfBCPkcs72. That method
 * loads the keystore through getKeyStore, wraps it in an X509CertSigner for SHA1 with RSA, and
 * signs via BcPkcs7Factory. It then checks the signature against the same bytes.
 */
package test;

import cn.galroren.pkcs.cert.X509CertSigner;
import cn.galroren.pkcs.p7.BcPkcs7Factory;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Security;
import java.security.cert.X509Certificate;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import sun.security.pkcs.PKCS7;

public class Pkcs7Test {
    private static PKCS7 bcp7;
    private static PKCS7 selfp7;
    private static X509Certificate[] certificatesChain = null;
    private static PrivateKey signPrivateKey = null;
    private static String rootCertpath = "H:\\CertTest\\ExampleCA.cer";
    private static String path = "H:\\CertTest\\tsa.keystore";
    private static String password = "KEYSTORE_PASSWORD";
    private static String dn = "CN=Test User, OU=Test Center, O=Example Corporation, L=Example City, ST=Example State, C=CN";

    public static void main(String[] args) throws Throwable {
        // Registered before signing so that algorithm names such as SHA1WithRSAEncryption resolve;
        // if a provider of that name is already installed, the call adds nothing.
        Security.addProvider(new BouncyCastleProvider());
        //自签名p7
        selfBCPkcs72();

        System.out.println("测试");
    }

    private static void selfBCPkcs7() throws Exception {
        BcPkcs7Factory fac = BcPkcs7Factory.initSigner(path, password, password);
        byte[] p7 = fac.sign("Hello word!".getBytes());
        BcPkcs7Factory vri = BcPkcs7Factory.initVerifer("Hello word!".getBytes(), p7);
        System.out.println(vri.verify());
    }

    private static void selfBCPkcs72() throws Exception {
        // One password field serves as both the keystore and the key password.
        X509CertSigner sig = new X509CertSigner("SHA1WithRSAEncryption").load(getKeyStore(path, password, password), password);
        BcPkcs7Factory fac = BcPkcs7Factory.initSigner(sig);
        byte[] p7 = fac.sign("Hello word!".getBytes());
        // The verifier gets the exact bytes that were signed, so the printed result reflects the
        // signature check on matching content.
        BcPkcs7Factory vri = BcPkcs7Factory.initVerifer("Hello word!".getBytes(), p7);
        System.out.println(vri.verify());
    }

    private static KeyStore getKeyStore(String keyStorePath, String keyStorePassword, String keyPassword) throws GeneralSecurityException, IOException {
        KeyStore keyStore;
        // The type comes from the extension, ignoring case: .pfx or .p12 opens as PKCS12, any
        // other path as JKS, e.g. tsa.keystore loads as JKS.
        if (keyStorePath.toLowerCase().endsWith(".pfx") || keyStorePath.toLowerCase().endsWith(".p12"))
            keyStore = KeyStore.getInstance("PKCS12");
        else
            keyStore = KeyStore.getInstance("JKS");
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(keyStorePath);
            keyStore.load(fis, keyStorePassword.toCharArray());
        } finally {
            // Closes the stream even when load throws, e.g. on a wrong password; fis stays null if
            // the file could not be opened.
            if (fis != null)
                fis.close();
        }
        return keyStore;
    }
}
