/*
 * Signs one message through three Sign.sign overloads and checks each signature with the standard
 * Signature API and the matching public key.
 */
package cn.galroren.pkcs.crypto;

import static org.junit.Assert.assertTrue;

import cn.galroren.pkcs.TestPki;

import java.security.Signature;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.Test;

public class SignTest {

	@Test
	public void signaturesOfEachProviderFormVerify() throws Exception {
		byte[] data = "to be signed".getBytes("UTF-8");
		// The three calls use the default provider, a null provider name, and a BouncyCastle
		// provider object; the cast selects the String overload.
		byte[][] signatures = {
				Sign.sign("SHA256withRSA", TestPki.USER_KEYS.getPrivate(), data),
				Sign.sign("SHA256withRSA", TestPki.USER_KEYS.getPrivate(), (String) null, data),
				Sign.sign("SHA256withRSA", TestPki.USER_KEYS.getPrivate(), new BouncyCastleProvider(), data) };
		for (byte[] signature : signatures) {
			// A fresh verifier for each signature keeps the checks independent.
			Signature verifier = Signature.getInstance("SHA256withRSA");
			verifier.initVerify(TestPki.USER_KEYS.getPublic());
			verifier.update(data);
			assertTrue(verifier.verify(signature));
		}
	}
}
