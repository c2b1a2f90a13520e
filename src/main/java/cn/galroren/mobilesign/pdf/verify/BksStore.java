/*
 * Wraps a Java KeyStore of type BKS together with the store password given at creation or in
 * getInstance. Entries are added through the Store methods, and write() serializes the whole store
 * with that password.
 */
package cn.galroren.mobilesign.pdf.verify;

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

public class BksStore implements Store {
	public static final String BKS = "BKS";

	private KeyStore keystore;
	private char[] storepass;

	/**
	 * Leaves keystore null, so getInstance followed by load is needed before any other call.
	 */
	public BksStore() {

	}

	/**
	 * Loading a null stream creates an empty store. Failures, such as no provider supplying BKS,
	 * are printed and leave keystore null or unloaded.
	 */
	public BksStore(String password) {
		storepass = password.toCharArray();
		try {
			keystore = KeyStore.getInstance(BKS);
			try {
				keystore.load(null, storepass);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * BouncyCastle KeyStore实现
	 */
	public BksStore(byte[] storebyte, String storepass) {
		ByteArrayInputStream in = new ByteArrayInputStream(storebyte);
		this.storepass = storepass.toCharArray();
		try {
			keystore = KeyStore.getInstance(BKS);
			keystore.load(in, storepass.toCharArray());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取当前bks文件指向的key store实现
	 */
	public KeyStore getKeyStore() {
		return keystore;
	}

	/**
	 * The storepass argument is ignored; the password held from construction or getInstance is
	 * used instead.
	 */
	@Override
	public void load(InputStream in, char[] storepass) throws NoSuchAlgorithmException, CertificateException,
			IOException {
		keystore.load(in, this.storepass);

	}

	/**
	 * Replaces the store with a new, unloaded instance, so load must follow before entries can be
	 * read or written.
	 */
	@Override
	public void getInstance(String storepass) throws KeyStoreException, NoSuchProviderException {
		keystore = KeyStore.getInstance(BKS);
		this.storepass = storepass.toCharArray();
	}

	@Override
	public void sotreCertificate(String alias, PrivateKey key, String keypass, X509Certificate cert)
			throws KeyStoreException {
		// The certificate becomes a one-element chain for the key entry.
		Certificate[] certChain = { cert };
		keystore.setKeyEntry(alias, key, keypass.toCharArray(), certChain);

	}

	public void sotreCertificate(String alias, X509Certificate cert) throws Exception {
		keystore.setCertificateEntry(alias, cert);
	}

	@Override
	public void storeKey(String alias, PrivateKey key, String keypass) throws KeyStoreException {
		keystore.setKeyEntry(alias, key, keypass.toCharArray(), null);

	}

	/**
	 * Serializes the current entries into memory using the held password.
	 */
	@Override
	public ByteArrayOutputStream write() throws KeyStoreException, NoSuchAlgorithmException, CertificateException,
			IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		keystore.store(out, storepass);
		return out;
	}

	@Override
	public void write(String filepath) {
		// Any failure, including the file write, reaches the caller as an IllegalStateException.
		try {
			ByteArrayOutputStream out = write();
			FileOutputStream fos = new FileOutputStream(filepath);
			fos.write(out.toByteArray());
			fos.flush();
			fos.close();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

}
