/*
 * Packs a certificate and its private key into an in-memory PfxStore or JksStore keystore, or
 * emits the certificate alone as its encoded bytes. Each result is returned as a
 * ByteArrayOutputStream whose toByteArray gives the file content. Both keystore paths store the
 * entry under alias with keyPwd, then serialize the store created with storePwd. Each checked
 * exception is rethrown as IllegalStateException, so callers need no try blocks.
 */
package cn.galroren.pkcs;

import cn.galroren.pkcs.x509.keystore.JksStore;
import cn.galroren.pkcs.x509.keystore.PfxStore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

public final class CertTypeChange{

	public static ByteArrayOutputStream certToPfx(String storePwd,String keyPwd, X509Certificate cert,PrivateKey priKey,String alias ){
		
		PfxStore pfx = new PfxStore(storePwd);
		try {
			pfx.sotreCertificate(alias,priKey, keyPwd,cert );
		} catch (KeyStoreException e) {
			throw new IllegalStateException(e);
		} 
		ByteArrayOutputStream stream = null;
		try {
			// Written only after the entry is stored, so the output holds the certificate and key
			// under alias.
			stream = pfx.write();
		} catch (KeyStoreException | NoSuchAlgorithmException
				| CertificateException | IOException e) {
			throw new IllegalStateException(e);
		}	
		return stream;
		
	}
	
	public static ByteArrayOutputStream certToJKS(String storePwd,String keyPwd, X509Certificate cert,PrivateKey priKey,String alias ){
		
		JksStore jks = new JksStore(storePwd);
		try {
			jks.sotreCertificate(alias,priKey,keyPwd,cert );
		} catch (KeyStoreException e) {
			throw new IllegalStateException(e);
		}
		ByteArrayOutputStream stream = null;
		try {
			stream = jks.write();
		} catch (KeyStoreException | NoSuchAlgorithmException
				| CertificateException | IOException e) {
			throw new IllegalStateException(e);
		}
	
		return stream;
	}
	
	public static ByteArrayOutputStream certToCer( X509Certificate cert ){
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.flush();
			// getEncoded yields the certificate's DER form. Closing a ByteArrayOutputStream has no
			// effect, so the returned stream still gives those bytes.
			out.write(cert.getEncoded());
			out.close();
		} catch (CertificateEncodingException | IOException e) {
			throw new IllegalStateException(e);
		}
		return out;
	}
	
}
