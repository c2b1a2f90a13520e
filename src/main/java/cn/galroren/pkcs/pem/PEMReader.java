/*
 * Wraps BouncyCastle's PEM parsing so each object comes back in JCA form: an encrypted key pair is
 * first decrypted with the finder's password, a key pair becomes a KeyPair, and a certificate
 * holder becomes an X509Certificate; anything else, including null at end of input, passes through
 * unchanged.
 */
package cn.galroren.pkcs.pem;

import java.io.IOException;
import java.io.Reader;
import java.security.cert.CertificateException;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.openssl.PEMEncryptedKeyPair;
import org.bouncycastle.openssl.PEMKeyPair;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.bouncycastle.openssl.jcajce.JcePEMDecryptorProviderBuilder;

/**
 * Reads PEM objects as JCA objects: a (possibly encrypted) key pair as java.security.KeyPair and a
 * certificate as X509Certificate; other objects come back as BouncyCastle parses them.
 */
public class PEMReader extends PEMParser {
	private PasswordFinder finder;

	public PEMReader(Reader reader, PasswordFinder finder) {
		super(reader);
		this.finder = finder;
	}

	@Override
	public Object readObject() throws IOException {
		Object obj = super.readObject();
		try {
			if (obj instanceof PEMEncryptedKeyPair) {
				// A missing finder and a finder that returns null both end in PasswordException.
				char[] password = finder == null ? null : finder.getPassword();
				if (password == null) {
					throw new PasswordException("No password finder specified, but a password is required");
				}
				// Decryption yields a plain PEMKeyPair, which the next check then converts.
				obj = ((PEMEncryptedKeyPair) obj)
						.decryptKeyPair(new JcePEMDecryptorProviderBuilder().build(password));
			}
			if (obj instanceof PEMKeyPair) {
				return new JcaPEMKeyConverter().getKeyPair((PEMKeyPair) obj);
			}
			if (obj instanceof X509CertificateHolder) {
				return new JcaX509CertificateConverter().getCertificate((X509CertificateHolder) obj);
			}
		} catch (CertificateException e) {
			// Certificate conversion failures are rethrown as IOException to fit readObject's
			// signature.
			throw new IOException(e);
		}
		return obj;
	}
}
