/*
 * Opens a PKCS#12 file, takes the certificate and private key stored under its first alias, and
 * checks that they belong together. The constructor does all the loading in a fixed order: first
 * the key store, then the certificate, then the key, each taken from the store loaded before. The
 * getters only return what was loaded. verifyKeyPair hands the certificate's public key and the
 * private key to KeyVerify and returns its answer.
 */
package cn.galroren.pkcs.x509.tools;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

public class KeyStoreVerify {

	private KeyVerify verify= new KeyVerify();
	
	private KeyStore keyStore = null;
	
	private X509Certificate cert =null;
	
	private PrivateKey priKey = null;
	
	public KeyStoreVerify(String storepath,String storePwd,String keyPwd) throws NoSuchAlgorithmException, CertificateException, IOException{
		
		this.keyStore=getKeyStorefrompath(storepath,storePwd);
		this.cert = getCert(this.keyStore);
		this.priKey = getPrivateKey(this.keyStore,keyPwd);
	}
	
	public boolean verifyKeyPair(){
		PublicKey pb = cert.getPublicKey();
		return verify.verifyKey(pb, priKey);
	}
	
	public PrivateKey getPrivateKey(){
		return this.priKey;
	}
	
	public X509Certificate getCertificate(){
		return this.cert;
	}
	
	public PublicKey getPublicKey(){
		return cert.getPublicKey();
	}
	
	/**
	 * The store type is always pkcs12, whatever the file holds. The finally block closes the file
	 * whether load succeeds or throws; a failure to close is only printed.
	 */
	private KeyStore getKeyStorefrompath(String path,String storePwd) throws NoSuchAlgorithmException, CertificateException, IOException{
		FileInputStream is = null;
		try {
			is = new FileInputStream(path);
		} catch (FileNotFoundException e1) {
			throw e1;
		}
		KeyStore ks = null;
		try {
			ks = KeyStore.getInstance("pkcs12");
		} catch (KeyStoreException e) {
			e.printStackTrace();
		}
		try {
			ks.load(is,storePwd.toCharArray());
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return ks;
	}
	
	/**
	 * getCert and getPrivateKey both read the first element of a fresh alias enumeration, so they
	 * use the same entry. On a store with no aliases, nextElement throws NoSuchElementException.
	 */
	private X509Certificate getCert(KeyStore ks){
		X509Certificate certificate = null;
		try {
			Enumeration<String> aliases = ks.aliases();
			String alias = aliases.nextElement();
			certificate = (X509Certificate) ks.getCertificate(alias);
		} catch (KeyStoreException e) {
			e.printStackTrace();
		}
		return certificate;
	}
	
	/**
	 * A wrong key password or any key store error is printed and yields null rather than an
	 * exception.
	 */
	private PrivateKey getPrivateKey(KeyStore ks,String keyPwd){
		try {
			Enumeration<String> aliases = ks.aliases();
			String alias = aliases.nextElement();
			try {
				return (PrivateKey) ks.getKey(alias, keyPwd.toCharArray());
			} catch (UnrecoverableKeyException | NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
		} catch (KeyStoreException e) {
			e.printStackTrace();
		}
		return null;
	}
}
