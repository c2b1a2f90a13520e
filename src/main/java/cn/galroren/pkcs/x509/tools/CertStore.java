/*
 * Builds an in-memory JKS or PKCS#12 key store, fills it with private key entries and serializes
 * it to bytes. getInstance must run first: it creates the empty store and keeps the store password
 * that write later uses to protect the output. storeKey and sotreCertificate both write key
 * entries under an alias; the second also stores a one-certificate chain.
 */
package cn.galroren.pkcs.x509.tools;

import cn.galroren.pkcs.PKCS;

import java.io.ByteArrayOutputStream;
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

public final class CertStore {
	public static final String JKS = "JKS";
	public static final String PFX = "pkcs12";
	public static final String Provider = "BC";
	
	private KeyStore keystore;
	
	private char[] storepass;
	
	/**
	 * Only the JKS and PFX constants select a type. Any other string leaves keystore unassigned
	 * while storepass is still set. Loading from a null stream gives an empty store.
	 */
	public void getInstance(String storetype,String storepass) throws KeyStoreException, NoSuchProviderException, NoSuchAlgorithmException, CertificateException, IOException{
		PKCS.init();
		if(storetype.equals(JKS)){
			// JKS comes from the platform; BC has no JKS key store.
			keystore = KeyStore.getInstance(JKS);
			keystore.load(null, storepass.toCharArray());
		}
		else if(storetype.equals(PFX)){
			keystore = KeyStore.getInstance(PFX);
			keystore.load(null, storepass.toCharArray());
		}
		
		this.storepass = storepass.toCharArray();
	}
	
	public void load(InputStream stream,char[] password){
		
	}
	
	/**
	 * add PrivateKey to KeyStore
	 * @param privKey
	 * @throws NoSuchAlgorithmException 
	 * @throws IOException 
	 * @throws CertificateException 
	 * @throws KeyStoreException 
	 */
	public void storeKey(String alias,PrivateKey privKey,String keypass) throws NoSuchAlgorithmException, CertificateException, IOException, KeyStoreException{
		keystore.setKeyEntry(alias, privKey, keypass.toCharArray(), null);
	}
	
	/**
	 * add Certificate to KeyStore
	 * @param privKey
	 * @throws KeyStoreException
	 */
	public void sotreCertificate(String alias,PrivateKey privKey, String keypass,X509Certificate cert) throws KeyStoreException{
		// The chain holds just the given certificate, so no issuer certificates are stored with
		// the key.
		Certificate[] certChain = new Certificate[1];
		certChain[0] = cert;
		keystore.setKeyEntry(alias, privKey, keypass.toCharArray(), certChain);
	}
	
	/**
	 * Encodes the whole store under the storepass kept by getInstance. The caller reads the bytes
	 * from the returned stream.
	 */
	public ByteArrayOutputStream write() throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		keystore.store(out, storepass);
		
		return out;
	}
}
