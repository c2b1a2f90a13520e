/*
 * Builds a keystore from a password-protected PEM private key and a certificate file, after
 * initialising the library through PKCS.init. The alias, passwords and file paths are fixed in
 * static fields. pemVrify reads the same PEM, supplies its password through an anonymous
 * PasswordFinder, and checks that the public and private halves match using KeyVerify.
 */
package cn.galroren.pkcs.p10.test;

import cn.galroren.pkcs.PKCS;
import cn.galroren.pkcs.pem.PEMReader;
import cn.galroren.pkcs.pem.PasswordFinder;
import cn.galroren.pkcs.x509.keystore.BuiltKeyStoreFromPemKey;
import cn.galroren.pkcs.x509.tools.KeyVerify;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.KeyPair;

public class BuiltKeyStoreTest {
	private static String alias = "sdca";
	private static String password = "sdcapwd2016";
	private static String pemPwd = "abc123";

	private static String pemPath = "D:\\SDCA\\2016\\1469085612149.pem";
	private static String keyStorepath = "D:\\SDCA\\2016\\SDCA.keystore";
	private static String cerPath = "D:\\SDCA\\2016\\TES.cer";

	/**
	 * @param args
	 * @throws IOException
	 */
	public static void main(String[] args) throws IOException {
		PKCS.init();
		BuiltKeyStoreFromPemKey st = new BuiltKeyStoreFromPemKey();
		st.genegrate(alias, password, pemPath, pemPwd, keyStorepath, cerPath);
	}

	private static boolean pemVrify() throws IOException {
		InputStream sbs = new FileInputStream(pemPath);
		InputStreamReader rein = new InputStreamReader(sbs);
		@SuppressWarnings("deprecation")
		PEMReader repem = new PEMReader(rein, new PasswordFinder() {

			@Override
			public char[] getPassword() {
				// The PEM password comes from the static field each time the reader asks for it.
				return pemPwd.toCharArray();
			}
		});
		// The cast requires the PEM to decode to a key pair, and any other object type throws
		// ClassCastException.
		KeyPair kep = (KeyPair) repem.readObject();
		KeyVerify fy = new KeyVerify();
		return fy.verifyKey(kep.getPublic(), kep.getPrivate());
	}

}
