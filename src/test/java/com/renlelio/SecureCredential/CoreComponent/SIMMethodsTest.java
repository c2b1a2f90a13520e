/*
 * Drives SIMMethods against an applet reached through SEHelper, the test application. It covers
 * card signing, PIN change, PIN blocking and unblocking, import and deletion of an encryption key,
 * and business deletion. @Before switches the static CryptographicFactory.coreType to SIM and
 * checks that the factory now returns SIMSM2. @After switches it back to SOFT so later tests see
 * the software core. Results produced on the card are checked with Bouncy Castle SM2 and SM4 and
 * with JCE RSA on the test side, and every return code of 0 is success.
 */
package com.renlelio.SecureCredential.CoreComponent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renlelio.SecureCredential.algorithm.AlgorithmFactory;
import com.renlelio.SecureCredential.algorithm.impl.sim.SIMSM2;
import com.renlelio.SecureCredential.bean.AlgorithmConstant;
import com.renlelio.base.se.Tool;
import com.renlelio.base.se.Util;
import com.renlelio.base.se.helper.SEHelper;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;

/** The SIM path against the Open Mobile API stand-in's applet (PIN 123456, PUK 12345678). */
@RunWith(RobolectricTestRunner.class)
@Config(application = SEHelper.class)
public class SIMMethodsTest {

	private static final String PIN = "123456";
	private static final String APP_ID = "1111";
	private static final String CID = "container";

	private SIMMethods sim;

	@Before
	public void connectToTheCard() {
		CryptographicFactory.coreType = AlgorithmConstant.CORETYPE_SIM;
		assertTrue(AlgorithmFactory.getAsymmAlgorithm(103, RuntimeEnvironment.getApplication()) instanceof SIMSM2);
		sim = SIMMethods.getInstance(RuntimeEnvironment.getApplication());
	}

	@After
	public void backToSoft() {
		CryptographicFactory.coreType = AlgorithmConstant.CORETYPE_SOFT;
	}

	@Test
	public void cardSignatureVerifiesWithTheAppletsPublicKey() throws Exception {
		Tool tool = sim.getTool();
		assertEquals(0, tool.generateBusiKeyPair("sign-business"));
		byte[] data = "contract".getBytes(StandardCharsets.UTF_8);

		// The card signs with the business key that was just generated. Only the applet's public
		// key, read back below, is used to check the result.
		byte[] signature = sim.SignByBusinessKey(103, data, data.length, PIN, "sign-business", APP_ID);

		ECPublicKeyParameters publicKey = businessPublicKey(tool, "sign-business");
		assertTrue(verify(publicKey, data, signature));
		// Flipping one bit of the data must make the same signature fail.
		data[0] ^= 1;
		assertFalse(verify(publicKey, data, signature));
	}

	@Test
	public void pinChangesOnTheCard() {
		// The finally block sets the PIN back to 123456 even when an assertion fails, so the other
		// tests keep a PIN that works.
		assertEquals(0, sim.ModifyUserPin(PIN, "87654321", CID));
		try {
			assertEquals(0, sim.CheckPin("87654321", CID));
			assertNotEquals(0, sim.CheckPin(PIN, CID));
		} finally {
			assertEquals(0, sim.ModifyUserPin("87654321", PIN, CID));
		}
	}

	@Test
	public void wrongPinsCountDownToABlockThatOnlyUnlockLifts() {
		// These follow the ISO 7816 status words. 63Cx means x tries are left, so the codes run 2,
		// then 1, then 6983 for blocked. Once blocked, even the right PIN is refused.
		assertEquals(0x63C2, sim.CheckPin("111111", CID));
		assertEquals(0x63C1, sim.CheckPin("111111", CID));
		assertEquals(0x6983, sim.CheckPin("111111", CID));
		assertEquals(0x6983, sim.CheckPin(PIN, CID));

		// UnLockPin lifts the block, and the real PIN then works again.
		assertEquals(0, sim.UnLockPin(CID));
		assertEquals(0, sim.CheckPin(PIN, CID));
	}

	@Test
	public void importedEncryptionKeyDecryptsUntilItsBusinessIsDeleted() throws Exception {
		Tool tool = sim.getTool();
		assertEquals(0, tool.generateBusiKeyPair("enc-business"));
		SecureRandom random = new SecureRandom();
		// A random 16-byte SM4 session key is SM2-encrypted under the business's public key, so
		// only the card can recover it.
		byte[] sessionKey = new byte[16];
		random.nextBytes(sessionKey);
		SM2Engine sm2 = new SM2Engine();
		sm2.init(true, new ParametersWithRandom(businessPublicKey(tool, "enc-business"), random));
		byte[] encryptedSessionKey = sm2.processBlock(sessionKey, 0, sessionKey.length);
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		KeyPair rsa = generator.generateKeyPair();
		// About 640 bytes once encrypted: three blocks on the way to the card
		byte[] encryptedPrivateKey = sm4(sessionKey, rsa.getPrivate().getEncoded());

		// The card recovers the session key, uses it to decrypt the RSA private key, and stores
		// that key for the business. From then on, RSA PKCS#1 ciphertext made with the matching
		// public key decrypts back to the plaintext.
		assertEquals(0, sim.ImportEncBusinessKeyPair(PIN, 101, null, encryptedPrivateKey, encryptedSessionKey,
				"enc-business", APP_ID, 202));
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, rsa.getPublic());
		byte[] secret = "document key".getBytes(StandardCharsets.UTF_8);
		byte[] encrypted = cipher.doFinal(secret);
		assertArrayEquals(secret, sim.DecryptByBusinessKey(101, PIN, encrypted, "enc-business", APP_ID));

		assertEquals(0, sim.DeleteBussinessInfo("enc-business"));
		// Once the business is deleted, decryption returns null and not an error code.
		assertNull(sim.DecryptByBusinessKey(101, PIN, encrypted, "enc-business", APP_ID));
	}

	@Test
	public void aBusinessAddedAfterADeletionLeavesTheOthersKeys() throws Exception {
		Tool tool = sim.getTool();
		for (String business : new String[] {"first", "second", "third"}) {
			assertEquals(0, tool.generateBusiKeyPair(business));
		}
		ECPublicKeyParameters third = businessPublicKey(tool, "third");
		// The middle of three businesses is deleted. The fourth is then added, and the third's
		// public point must be unchanged.
		assertEquals(0, sim.DeleteBussinessInfo("second"));

		assertEquals(0, tool.generateBusiKeyPair("fourth"));
		assertEquals(third.getQ(), businessPublicKey(tool, "third").getQ());
	}

	private static ECPublicKeyParameters businessPublicKey(Tool tool, String businessId) throws Exception {
		// The response is hex. Its last four hex digits are the two-byte status that getErrorCode
		// reads, and the digits before them are the encoded point on sm2p256v1.
		String response = tool.readPubKey(2, businessId);
		assertEquals(0, Util.getErrorCode(response));
		X9ECParameters curve = GMNamedCurves.getByName("sm2p256v1");
		byte[] point = Util.HexStringToBytes(response.substring(0, response.length() - 4));
		return new ECPublicKeyParameters(curve.getCurve().decodePoint(point),
				new ECDomainParameters(curve.getCurve(), curve.getG(), curve.getN(), curve.getH()));
	}

	private static boolean verify(ECPublicKeyParameters key, byte[] data, byte[] signature) {
		SM2Signer signer = new SM2Signer();
		signer.init(false, key);
		signer.update(data, 0, data.length);
		return signer.verifySignature(signature);
	}

	private static byte[] sm4(byte[] key, byte[] plain) throws Exception {
		PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new SM4Engine());
		cipher.init(true, new KeyParameter(key));
		// getOutputSize gives an upper bound that includes padding, which is PKCS7 by default. The
		// copy trims the array to the bytes actually written. For example, a 20-byte input gains
		// 12 bytes of padding and comes out as 32.
		byte[] out = new byte[cipher.getOutputSize(plain.length)];
		int length = cipher.processBytes(plain, 0, plain.length, out, 0);
		length += cipher.doFinal(out, length);
		return Arrays.copyOf(out, length);
	}
}
