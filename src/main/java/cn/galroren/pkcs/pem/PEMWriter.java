package cn.galroren.pkcs.pem;

import java.io.IOException;
import java.io.Writer;
import java.security.SecureRandom;

import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.openssl.jcajce.JcePEMEncryptorBuilder;

/**
 * Writes JCA objects (certificates, keys) as PEM, private keys optionally encrypted in the
 * OpenSSL way (Proc-Type/DEK-Info headers).
 */
public class PEMWriter extends JcaPEMWriter {

	public PEMWriter(Writer out) {
		super(out);
	}

	/**
	 * @param algorithm
	 *            "DESEDE" (DES-EDE3-CBC) or an OpenSSL cipher name such as "AES-128-CBC"
	 */
	public void writeObject(Object obj, String algorithm, char[] password, SecureRandom random)
			throws IOException {
		String cipher = "DESEDE".equalsIgnoreCase(algorithm) ? "DES-EDE3-CBC" : algorithm;
		writeObject(obj, new JcePEMEncryptorBuilder(cipher).setSecureRandom(random).build(password));
	}
}
