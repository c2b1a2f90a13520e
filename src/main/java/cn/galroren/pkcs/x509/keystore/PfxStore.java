/*
 * Implements Store over a PKCS#12 KeyStore from the provider named by Store.Provider. PKCS.init()
 * is called before each KeyStore lookup. Entries and serialization work as in JksStore: one
 * certificate per key entry, and the whole store written under storepass.
 */
package cn.galroren.pkcs.x509.keystore;

import cn.galroren.pkcs.PKCS;
import cn.galroren.pkcs.x509.Store;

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
import java.security.cert.X509Certificate;

/**
 * Pfx Key Storage File
 */
public class PfxStore implements Store {
	public static final String PFX = "pkcs12";
	private KeyStore keystore = null;
	private char[] storepass = null;

	public PfxStore(String password) {
		PKCS.init();
		storepass = password.toCharArray();
		try {
			keystore = KeyStore.getInstance(PFX,Provider);
			// A failed lookup or load is only printed, leaving keystore null or not loaded.
			keystore.load(null, storepass);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void load(InputStream in, char[] password) throws NoSuchAlgorithmException, CertificateException, IOException {
		// Loads with the stored storepass; the password argument is not used.
		this.keystore.load(in, this.storepass);
	}

	public void getInstance(String storepass) throws KeyStoreException, NoSuchProviderException {
		PKCS.init();
		// The new keystore is not loaded, so load must run before entries are added or written.
		keystore = KeyStore.getInstance(PFX, Provider);
		this.storepass = storepass.toCharArray();
	}

	public void sotreCertificate(String alias, PrivateKey key, String keypass,X509Certificate cert) throws KeyStoreException {

		Certificate[] certChain = { cert };
		// Stores the key with a one-certificate chain under keypass.
		keystore.setKeyEntry(alias, key, keypass.toCharArray(), certChain);

	}

	public void storeKey(String alias, PrivateKey key, String keypass) throws KeyStoreException {
		keystore.setKeyEntry(alias, key, keypass.toCharArray(), null);
	}

	public ByteArrayOutputStream write() throws KeyStoreException,NoSuchAlgorithmException, CertificateException, IOException {

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		keystore.store(out, storepass);
		// Closing a ByteArrayOutputStream has no effect, and its bytes stay readable by the
		// caller.
		out.close();
		return out;
	}

	public void write(String filepath) {
		try {
			ByteArrayOutputStream out = write();
			// Overwrites any existing file.
			FileOutputStream fos3 = new FileOutputStream(filepath);
			try {
				fos3.write(out.toByteArray());
				fos3.flush();
			} finally {
				// The file stream is closed even when the write throws.
				fos3.close();
			}
		} catch (Exception e) {
			// Every checked exception reaches the caller wrapped in an IllegalStateException.
			throw new IllegalStateException(e);
		}
	}

}
