/*
 * Builds a JKS keystore file from a PEM-encoded key pair and a certificate file. genegrate checks
 * the four paths, copies every argument into static fields, and calls run. run reads the
 * certificate, decrypts the key pair, and checks with KeyVerify that the private key matches the
 * certificate's public key. Only then does it store both under alias in a JksStore and write it to
 * keyStorepath. Because the inputs live in static fields, all instances share them, and each
 * genegrate call replaces them before run reads them.
 */
package cn.galroren.pkcs.x509.keystore;

import cn.galroren.pkcs.PKCS;
import cn.galroren.pkcs.pem.PEMReader;
import cn.galroren.pkcs.pem.PasswordFinder;
import cn.galroren.pkcs.x509.tools.KeyVerify;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.KeyPair;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * pem文件转jks 
 */
public class BuiltKeyStoreFromPemKey {

	/**
	 * Written by genegrate and read by run, getPemPri and the anonymous PasswordFinder.
	 */
	private static String alias = "";
	private static String password = "";
	private static String pemPath = "";
	private static String pemPwd = "";
	private static String keyStorepath = "";
	private static String cerPath = "";

	/**
	 * 
	 * @param alias 别名
	 * @param password keystore密码
	 * @param pemPath pem文件路径
	 * @param pemPwd pem文件密码
	 * @param keyStorePath 保存keystore文件的路径
	 * @param certPath 证书文件路径
	 */
	public void genegrate(String alias, String password,String pemPath,String pemPwd,String keyStorePath ,String certPath) {
		// alias and password are not checked here; run substitutes defaults when they are null or
		// empty.
		if (pemPath == null || pemPath.isEmpty()) {
			System.err.println("pemPath isn't correctly,program stopped");
			return;
		}
		if (pemPwd == null || pemPwd.isEmpty()) {
			System.err.println("pemPwd isn't correctly,program stopped");
			return;
		}
		if (keyStorePath == null || keyStorePath.isEmpty()) {
			System.err.println("keyStorePath isn't correctly,program stopped");
			return;
		}
		if (certPath == null || certPath.isEmpty()) {
			System.err.println("certPath isn't correctly,program stopped");
			return;
		}
		// These assignments must precede run, which reads only the static fields and not the
		// method arguments.
		BuiltKeyStoreFromPemKey.alias = alias;
		BuiltKeyStoreFromPemKey.password = password;
		BuiltKeyStoreFromPemKey.pemPath = pemPath;
		BuiltKeyStoreFromPemKey.pemPwd = pemPwd;
		BuiltKeyStoreFromPemKey.keyStorepath = keyStorePath;
		BuiltKeyStoreFromPemKey.cerPath = certPath ;
		run();
	}

	private void run() {
		try {
			X509Certificate cert = getCACertificate(cerPath);
			KeyPair kp = getPemPri(pemPath); 		
			KeyVerify fy = new KeyVerify();
			// A mismatched key pair stops the build before any keystore is created.
			boolean verify = fy.verifyKey(cert.getPublicKey(), kp.getPrivate());
			if (verify) {
				System.out.println("key verify  pass.");
			} else {
				System.err.println("error in key verify,please check you pemfile and password!\n");
				return;
			}
			if (alias == null || alias.isEmpty()) {
				System.err.println("alias is empty.Set alias to 'galroren'.");
				alias = "galroren";
			}
			if (password == null || password.isEmpty()) {
				System.err.println("password is empty.Set password to 'abc123'.");
				password = "abc123";
			}
			try {
				JksStore jks = new JksStore(password);
				// The same password protects both the keystore and the key entry.
				jks.sotreCertificate(alias, kp.getPrivate(), password, cert);
				jks.write(keyStorepath);
				System.out.println("KeyStore built success.");
			} catch (Exception e) {
				System.err.println("KeyStore built failed.");
				e.printStackTrace();
			}
		} catch (CertificateException | IOException e) {
			e.printStackTrace();
		}
	}

	private static KeyPair getPemPri(String path) throws IOException {
		// PKCS.init() runs before PEMReader is used.
		PKCS.init();
		InputStream sbs = new FileInputStream(path);
		try {
			InputStreamReader rein = new InputStreamReader(sbs);
			PEMReader repem = new PEMReader(rein, new PasswordFinder() {
				@Override
				public char[] getPassword() {
					// The password is read from the static pemPwd when PEMReader asks for it, not
					// when the reader is created.
					return pemPwd.toCharArray();
				}
			});
			// The PEM content must decode to a KeyPair, or the cast throws ClassCastException.
			KeyPair kep = (KeyPair) repem.readObject();
			return kep;
		} finally {
			sbs.close();
		}
	}

	private static X509Certificate getCACertificate(String certificatePath)
			throws CertificateException, IOException {
		CertificateFactory certificateFactory = CertificateFactory
				.getInstance("X509");
		FileInputStream in = new FileInputStream(certificatePath);
		try {
			X509Certificate certificate = (X509Certificate) certificateFactory
					.generateCertificate(in);
			return certificate;
		} finally {
			in.close();
		}
	}
}
