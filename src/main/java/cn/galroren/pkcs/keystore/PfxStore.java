/*
 * Same role as the JKS store but for a PKCS#12 keystore obtained from the provider named "BC": the
 * constructor creates it empty, entries go in through the Store methods, and write encodes it with
 * the password saved at construction or in getInstance.
 */
package cn.galroren.pkcs.keystore;

import cn.galroren.pkcs.PKCS;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;

/**
 * pkcs12密钥库,后缀为.p12和pfx
 *
 */
public class PfxStore implements Store {
	
	public static final String PFX = "pkcs12";
	private KeyStore keystore = null;
	private char[] storepass = null;

	public PfxStore(String password) {
		// Runs before the lookup by provider name, which throws NoSuchProviderException unless a
		// provider called "BC" is registered; here that exception is only printed and keystore
		// stays null.
		PKCS.init();
		storepass = password.toCharArray();
		try {
			keystore = KeyStore.getInstance("pkcs12", "BC");
			keystore.load(null, storepass);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void load(InputStream in, char[] password)
			throws NoSuchAlgorithmException, CertificateException, IOException {
		keystore.load(in, password);
	}

	@Override
	public void getInstance(String storepass) throws KeyStoreException, NoSuchProviderException {
		PKCS.init();
		// Leaves a new, unloaded keystore in place; load must follow before setKeyEntry or store
		// will work.
		keystore = KeyStore.getInstance("pkcs12", "BC");
		this.storepass=storepass.toCharArray();
	}

	@Override
	public void sotreCertificate(String alias, PrivateKey key, String keypass, Certificate[] certChain)
			throws KeyStoreException {
		keystore.setKeyEntry(alias, key, keypass.toCharArray(), certChain);
	}

	@Override
	public void storeKey(String alias, PrivateKey key, String keypass) throws KeyStoreException {
		keystore.setKeyEntry(alias, key, keypass.toCharArray(), null);
	}

	@Override
	public ByteArrayOutputStream write() throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException {
		ByteArrayOutputStream out=new ByteArrayOutputStream();
		keystore.store(out, this.storepass);
		// Closing a ByteArrayOutputStream has no effect, so the caller can still read its bytes.
		out.close();
		return out;
	}

	@Override
	public void write(String filepath) {
		try {
			ByteArrayOutputStream out=write();
			try (FileOutputStream fos3 = new FileOutputStream(filepath)) {
				fos3.write(out.toByteArray());
				fos3.flush();
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
