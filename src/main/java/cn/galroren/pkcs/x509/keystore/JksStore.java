/*
 * Implements Store over a JDK "JKS" KeyStore, keeping storepass for both loading and writing. One
 * constructor creates an empty keystore and the other loads one from bytes. Entries are then added
 * with setKeyEntry and serialized by write, which stores the whole keystore under storepass.
 * Failures in the constructors are only printed, leaving keystore null or not loaded.
 */
package cn.galroren.pkcs.x509.keystore;

import cn.galroren.pkcs.x509.Store;

import java.io.ByteArrayInputStream;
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
 * Jks Key Storage File
 * 
 */
public class JksStore implements Store {
	public static final String JKS = "JKS";

	private char[] storepass;
	private KeyStore keystore;


	public JksStore(String password) {
		storepass = password.toCharArray();
		try {
			this.keystore = KeyStore.getInstance("JKS");
			try {
				// Loading null makes an empty keystore. KeyStore rejects setKeyEntry and store
				// until some load has run.
				keystore.load(null, storepass);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the keystore and keeps storepass for load and write.
	 */
	public JksStore(byte[] storebyte, String storepass) {
		ByteArrayInputStream in = new ByteArrayInputStream(storebyte);
		this.storepass = storepass.toCharArray();
		try {
			this.keystore = KeyStore.getInstance("JKS");
			// If loading fails, keystore stays created but not loaded, so later entry or store
			// calls throw KeyStoreException.
			keystore.load(in, storepass.toCharArray());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 返回keyStore
	 */
	public KeyStore getKeyStore() {
		return keystore;
	}

	public void load(InputStream in, char[] password) throws NoSuchAlgorithmException, CertificateException, IOException {
		// Uses the stored storepass, not the password argument.
		keystore.load(in, storepass);
	}

	public void getInstance(String storepass) throws KeyStoreException, NoSuchProviderException {
		// Replaces the keystore with a new one that is not loaded, so load must be called before
		// adding entries or writing.
		this.keystore = KeyStore.getInstance("JKS");
		this.storepass = storepass.toCharArray();
	}

	public void sotreCertificate(String alias, PrivateKey key, String keypass,X509Certificate cert)
			throws KeyStoreException {
		// The entry's chain holds just this one certificate; keypass protects the entry separately
		// from storepass.
		Certificate[] certChain = { cert };
		keystore.setKeyEntry(alias, key, keypass.toCharArray(), certChain);
	}

	public void storeKey(String alias, PrivateKey key,String keypass) throws KeyStoreException {
		keystore.setKeyEntry(alias, key, keypass.toCharArray(),null);
	}

	public ByteArrayOutputStream write() throws KeyStoreException,NoSuchAlgorithmException, CertificateException, IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The whole keystore is written under storepass, the password given at construction or to
		// getInstance.
		keystore.store(out, storepass);
		return out;
	}

	public void write(String filepath) {
		try {
			ByteArrayOutputStream out = write();
			// Overwrites any existing file.
			try (FileOutputStream fos3 = new FileOutputStream(filepath)) {
				fos3.write(out.toByteArray());
				fos3.flush();
			}
		} catch (Exception e) {
			// Every checked exception reaches the caller wrapped in an IllegalStateException.
			throw new IllegalStateException(e);
		}
	}
}
