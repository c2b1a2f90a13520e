/*
 * Wraps a JDK JKS KeyStore held in a field: a constructor either creates it empty or loads it from
 * bytes, key entries are added through the Store methods, and write serializes it with the
 * password kept from construction or getInstance. Constructor failures are only printed, so the
 * keystore may be null or not loaded afterwards.
 */
package cn.galroren.pkcs.keystore;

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

public class JksStore implements Store{
	public static final String JKS= "JKS";// sun标准
	private char[] storepass;
	private KeyStore keystore;
	
	public JksStore(String password) {
		storepass = password.toCharArray();
		try {
			keystore = KeyStore.getInstance(JKS);
			try {
				// Loading from a null stream initializes an empty keystore; without a load call,
				// setKeyEntry and store throw KeyStoreException.
				keystore.load(null, storepass);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}

	public JksStore(byte[] storebyte,String storepass) {
		ByteArrayInputStream in=new ByteArrayInputStream(storebyte);
		this.storepass = storepass.toCharArray();
		try {
			this.keystore = KeyStore.getInstance(JKS);
			keystore.load(in, storepass.toCharArray());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public KeyStore getKeyStore() {
		return keystore;
	}

	@Override
	public void load(InputStream in, char[] password)
			throws NoSuchAlgorithmException, CertificateException, IOException {
		keystore.load(in, password);
	}

	@Override
	public void getInstance(String storepass) throws KeyStoreException, NoSuchProviderException {
		// Replaces the keystore with a new, unloaded one, so load must be called next before
		// entries can be set or written.
		keystore = KeyStore.getInstance(JKS);
		this.storepass=storepass.toCharArray();
	}

	@Override
	public void sotreCertificate(String alias, PrivateKey key, String keypass, Certificate[] cert)
			throws KeyStoreException {
		keystore.setKeyEntry(alias, key, keypass.toCharArray(), cert);
	}

	@Override
	public void storeKey(String alias, PrivateKey key, String keypass) throws KeyStoreException {
		keystore.setKeyEntry(alias, key, keypass.toCharArray(), null);
	}

	@Override
	public ByteArrayOutputStream write() throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException {
		ByteArrayOutputStream out=new ByteArrayOutputStream();
		// Protected with the stored store password, not with whatever password was last passed to
		// load.
		keystore.store(out, this.storepass);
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
			// Any failure, from encoding or from file I/O, is rethrown unchecked.
			throw new IllegalStateException(e);
		}
	}
}
