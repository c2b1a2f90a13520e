/*
 * Runs the software core's jobs through BaseService with no platform, checking each result through
 * BaseService itself, AlgorithmFactory or Bouncy Castle. setUp initialises the core against an
 * unreachable loopback address and clears the PIN state, so every container a test uses is
 * generated inside that test. Where a job needs a certificate, issue builds one whose signature
 * comes from a second container, then stores it under the signature-certificate tag. Where a job
 * needs the platform, as in two-party SM2 and the device and server keys, the test does the
 * platform's steps itself.
 */
package com.renlelio.SecureCredential.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.renlelio.SecureCredential.CoreComponent.Base64;
import com.renlelio.SecureCredential.CoreComponent.CryptographicFactory;
import com.renlelio.SecureCredential.CoreComponent.CryptographicLib;
import com.renlelio.SecureCredential.algorithm.AlgorithmFactory;
import com.renlelio.SecureCredential.bean.ResultVo;
import com.renlelio.SecureCredential.util.CertInfo;
import com.renlelio.SecureCredential.util.SpiteLogHelper;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.encodings.PKCS1Encoding;
import org.bouncycastle.crypto.engines.RSABlindedEngine;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.params.RSAPrivateCrtKeyParameters;
import org.bouncycastle.crypto.signers.RSADigestSigner;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.crypto.util.PrivateKeyFactory;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.util.encoders.Hex;
import org.bouncycastle.util.io.pem.PemReader;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Date;
import java.util.Map;

/**
 * The software core's jobs through BaseService and AlgorithmFactory, as the SDK calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseServiceTest {

	private static final String APP = "app-test";
	private static final String PIN = "12345678";
	private static final byte[] DATA = "contract text to sign".getBytes();

	private Context ctx;
	private BaseService base;
	/**
	 * The test reaches containers made through base by their container id, as ExportPublicKey and
	 * CheckPin do in issue.
	 */
	private final CryptographicLib core = CryptographicFactory.getCryLib();

	@Before
	public void setUp() {
		ctx = RuntimeEnvironment.getApplication();
		base = new BaseService(ctx);
		// no platform runs here: the core is set up, and reports the app certificate unknown (-24)
		assertEquals(-24, base.initService(APP, "127.0.0.1:1", 1000, false));
		// After destoryPin, checkPin on an earlier container gives -51, as the PIN test near the
		// end shows, so containers from other tests can't be opened here.
		assertEquals(0, base.destoryPin());
	}

	/**
	 * The device id is empty and the PIN is always PIN; the public key comes back as Base64 text
	 * and is decoded with Base64.decode(..., 2) wherever a raw key is needed.
	 */
	private ResultVo keyPair(int alg, String cid) {
		ResultVo vo = base.generateKeyPair(APP, alg, PIN, "", cid);
		assertEquals(cid, vo.getContainerId());
		assertNotNull(vo.getPublicKey());
		return vo;
	}

	@Test
	public void signaturesOfEachKindVerifyAndFailOnChangedData() {
		for (int alg : new int[]{101, 102, 103}) {
			// One container per algorithm code, for example "sig103", so the loop's passes never
			// share a key.
			String cid = "sig" + alg;
			byte[] pub = keyPair(alg, cid).getPublicKey().getBytes();
			// Differs from DATA only in its last character, so the -32 below shows that a
			// one-character change fails verification.
			byte[] changed = "contract text to sigN".getBytes();

			byte[] sig = base.signature(alg, DATA, PIN, cid);
			assertEquals(0, base.verifySignature(alg, pub, DATA, sig));
			assertEquals(-32, base.verifySignature(alg, pub, changed, sig));
			// The same signature, checked by the algorithm object directly, which takes the
			// decoded key rather than its Base64 text.
			assertEquals(0, AlgorithmFactory.getAsymmAlgorithm(alg, ctx).verifySignature(Base64.decode(pub, 2), DATA, sig));

			byte[] p1 = base.SignDataFormatP1(alg, DATA, PIN, cid);
			assertEquals(0, base.verifySignature(alg, pub, DATA, p1, "P1", null));

			// The digest algorithm must fit the key: 103 uses 301 and 101 and 102 use 303, whose
			// outputs the digests test pins down.
			byte[] hash = base.getHash(alg == 103 ? 301 : 303, DATA);
			// The digest is signed as given. Note the argument order of VerifySigDataWithNoHash:
			// signature, key, digest.
			byte[] raw = base.SignDataWithNoHash(alg, hash, PIN, cid);
			assertEquals("alg " + alg, 0, base.VerifySigDataWithNoHash(alg, raw, Base64.decode(pub, 2), hash));
			// Flipping the lowest bit of the first digest byte must turn the result into -32.
			hash[0] ^= 1;
			assertEquals(-32, base.VerifySigDataWithNoHash(alg, raw, Base64.decode(pub, 2), hash));
		}
	}

	@Test
	public void csrForNewAndExistingKeyPairIsSignedWithThatKey() throws Exception {
		for (int alg : new int[]{101, 103}) {
			String cid = "csr" + alg;
			// The last argument 1 makes a new key pair in cid. The second request below passes 2,
			// and the matching SubjectPublicKeyInfo shows that it reuses that key.
			ResultVo vo = base.genCSR(APP, alg, PIN, "CN=Alice,O=Org,C=CN", cid, 1);
			PKCS10CertificationRequest csr = new PKCS10CertificationRequest(Base64.decode(vo.getCsr(), 2));
			assertEquals(new X500Name("CN=Alice,O=Org,C=CN"), csr.getSubject());
			byte[] spki = csr.getSubjectPublicKeyInfo().getEncoded();
			// The CSR's own signature is checked by passing its SubjectPublicKeyInfo,
			// Base64-encoded, as the public key, with the DER of CertificationRequestInfo as the
			// signed data.
			assertEquals(0, base.verifySignature(alg, Base64.encode(spki, 2),
					csr.toASN1Structure().getCertificationRequestInfo().getEncoded(), csr.getSignature()));

			PKCS10CertificationRequest again = new PKCS10CertificationRequest(
					Base64.decode(base.genCSR(APP, alg, PIN, "CN=Bob", cid, 2).getCsr(), 2));
			assertArrayEquals(spki, again.getSubjectPublicKeyInfo().getEncoded());
		}
	}

	/** A certificate for the container's key, issued as the platform would (by the test). */
	private byte[] issue(int alg, String cid, String subject) throws Exception {
		byte[] spki = Base64.decode(base.generateKeyPair(APP, alg, PIN, "", cid).getPublicKey(), 2);
		// For 103 the SubjectPublicKeyInfo is rebuilt from the core's exported key with
		// sm2PubKeyDerEncode. The 101 key is used as generateKeyPair returns it.
		if (alg == 103) {
			spki = com.renlelio.SecureCredential.util.SecuritySm2.sm2PubKeyDerEncode(core.ExportPublicKey(cid, true));
		}
		// Serial 0x1234, valid from one minute ago for one day; the P7 test reads these back as
		// "1234" and as a notAfter string.
		X509v3CertificateBuilder b = new X509v3CertificateBuilder(new X500Name("CN=Test CA,OU=Unit,O=Issuer,L=Jinan,ST=Shandong,C=CN"),
				BigInteger.valueOf(0x1234), new Date(System.currentTimeMillis() - 60000), new Date(System.currentTimeMillis() + 86400000L),
				new X500Name(subject), SubjectPublicKeyInfo.getInstance(spki));
		final String caCid = "ca" + alg;
		// The CA container is generated only when CheckPin on it fails, so repeated issue calls in
		// one test share one CA key.
		if (core.CheckPin(PIN, caCid) != 0) {
			base.generateKeyPair(APP, alg, PIN, "", caCid);
		}
		// X509v3CertificateBuilder first writes the TBS certificate into this stream, then calls
		// getSignature. By then tbs holds the full TBS bytes, which the CA container signs.
		final ByteArrayOutputStream tbs = new ByteArrayOutputStream();
		ContentSigner signer = new ContentSigner() {
			public org.bouncycastle.asn1.x509.AlgorithmIdentifier getAlgorithmIdentifier() {
				// Has to name what base.signature produces for alg: SM3withSM2 for 103 and
				// SHA256withRSA otherwise. analysisCert reports this back as sign_alg.
				return new org.bouncycastle.asn1.x509.AlgorithmIdentifier(alg == 103
						? org.bouncycastle.asn1.gm.GMObjectIdentifiers.sm2sign_with_sm3
						: org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers.sha256WithRSAEncryption);
			}

			public OutputStream getOutputStream() {
				return tbs;
			}

			public byte[] getSignature() {
				return base.signature(alg, tbs.toByteArray(), PIN, caCid);
			}
		};
		byte[] cert = b.build(signer).getEncoded();
		// The tag joins APP, the cipher device id and cid. Stored under it, the certificate is
		// embedded in P7 signatures, and the container list marks cid as "true".
		AgentSettingsUtil.setmCert(ctx, Base64.encodeToString(cert, 2),
				BaseService.getSigCertTag(APP, base.getCiperDeviceId(ctx), cid));
		return cert;
	}

	@Test
	public void p7SignaturesCertificateFieldsAndStoredCertificates() throws Exception {
		for (int alg : new int[]{101, 103}) {
			String cid = "p7" + alg;
			byte[] cert = issue(alg, cid, "CN=Alice,O=Org,L=Qingdao,ST=Shandong,C=CN");
			byte[] certB64 = Base64.encode(cert, 2);

			byte[] attached = base.signatureP7(alg, DATA, PIN, cid, "P7_attached");
			assertEquals(0, base.verifySignature(alg, certB64, DATA, attached, "P7_attached", null));
			byte[] detached = base.signatureP7(alg, DATA, PIN, cid, "P7_detach");
			assertEquals(0, base.verifySignature(alg, certB64, DATA, detached, "P7_detach", null));
			assertEquals(-32, base.verifySignature(alg, certB64, "other".getBytes(), detached, "P7_detach", null));
			// The detached P7 carries the signer certificate, which comes back byte for byte.
			assertArrayEquals(cert, base.GetCertFromPKCS7BStructure(detached));

			CertInfo info = base.analysisCert(certB64);
			assertEquals("3", info.getVersion());
			// The serial 0x1234 is reported as bare hex digits.
			assertEquals("1234", info.getCertSN());
			assertEquals("Alice", info.getUsercn());
			assertEquals("Qingdao", info.getUserl());
			assertEquals("Unit", info.getIssuerou());
			assertEquals("CN", info.getIssuerc());
			assertEquals(alg == 103 ? "SM3withSM2" : "SHA256withRSA", info.getSign_alg());
			// Removing six trailing digits leaves eight, so notAfter is eight date digits followed
			// by six time digits.
			assertEquals(8, info.getNotAfter().replaceAll("\\d{6}$", "").length());
			// Holds even for 103, where issue re-encoded the key before certifying it.
			assertArrayEquals(core.ExportPublicKey(cid, true), Base64.decode(info.getPubkey(), 2));
		}
		// The list's first map holds one "true" entry per container with a stored certificate.
		Map<String, String> list = base.getContainerIdList(APP, "null").getContainerIdList().get(0);
		assertEquals("true", list.get("p7101"));
		assertEquals("true", list.get("p7103"));
		assertEquals(0, base.delCertByCId(APP, "p7103"));
		// Deleting the container also drops it from the list.
		assertFalse(base.getContainerIdList(APP, "null").getContainerIdList().get(0).containsKey("p7103"));
	}

	@Test
	public void asymmetricEncryptionAndEnvelopesOpenOnlyForTheirContainer() throws Exception {
		for (int alg : new int[]{101, 103}) {
			byte[] certA = issue(alg, "envA" + alg, "CN=A");
			issue(alg, "envB" + alg, "CN=B");

			// asyEncrypt takes the certificate bytes. Only the container whose key that
			// certificate holds can decrypt; envB gets null back.
			byte[] c = base.asyEncrypt(alg, certA, DATA);
			assertArrayEquals(DATA, base.asyDecrypt(alg, c, PIN, "envA" + alg));
			assertNull(base.asyDecrypt(alg, c, PIN, "envB" + alg));

			byte[] symKey = Hex.decode("00112233445566778899aabbccddeeff");
			// The symmetric key is wrapped for certA, and DATA is encrypted with algorithm 202.
			// Both the content and the key come back only from envA.
			byte[] env = core.MakeP7EnvelopedData(alg, certA, 202, symKey, DATA);
			assertArrayEquals(DATA, core.ParseP7EnvelopedData("envA" + alg, PIN, env));
			assertArrayEquals(symKey, base.GetSymKeyFromEnvelope(PIN, alg, env, "envA" + alg));
			assertNull(base.GetSymKeyFromEnvelope(PIN, alg, env, "envB" + alg));
			assertNull(core.ParseP7EnvelopedData("envB" + alg, PIN, env));
		}
	}

	@Test
	public void symmetricCiphersInEachModeAndFiles() throws Exception {
		byte[] key = Hex.decode("0123456789abcdeffedcba9876543210");
		byte[] iv = Hex.decode("000102030405060708090a0b0c0d0e0f");
		// GB/T 32907 example: SM4-ECB of the key itself
		assertEquals("681edf34d206965e86b3e94f536e4246",
				Hex.toHexString(base.symEncrypt(202, key, key)).substring(0, 32));
		for (int alg : new int[]{201, 202}) {
			for (int mode : new int[]{111, 112, 113, 114}) {
				// Every mode code uses the same iv and key, and the plaintext must not show in the
				// ciphertext.
				byte[] c = base.symEncrypt(alg, mode, iv, key, DATA);
				assertFalse(new String(c).contains("contract"));
				assertArrayEquals(DATA, base.symDecrypt(alg, mode, iv, key, c));
			}
			// The overload without mode and iv must round-trip too.
			assertArrayEquals(DATA, base.symDecrypt(alg, key, base.symEncrypt(alg, key, DATA)));

			File src = new File(ctx.getFilesDir(), "plain.txt"), enc = new File(ctx.getFilesDir(), "plain.enc"),
					out = new File(ctx.getFilesDir(), "plain.out");
			try (FileOutputStream o = new FileOutputStream(src)) {
				o.write(DATA);
			}
			// With true, the source file is deleted after encryption, as the next line checks.
			// fileDecrypt with false leaves enc in place.
			assertEquals(0, base.fileEncrypt(alg, src.getPath(), enc.getPath(), key, true));
			assertFalse(src.exists());
			assertEquals(0, base.fileDecrypt(alg, enc.getPath(), out.getPath(), key, false));
			assertArrayEquals(DATA, Files.readAllBytes(out.toPath()));
		}
		// Decrypting with a key other than the one used gives null.
		assertNull(base.symDecrypt(201, new byte[16], base.symEncrypt(201, key, DATA)));
	}

	@Test
	public void digests() {
		byte[] abc = "abc".getBytes();
		// Each expected value is the standard digest of "abc": SM3 for 301, SHA-1 for 302, SHA-256
		// for 303 and MD5 for 304.
		assertEquals("66c7f0f462eeedd9d1f2d46bdc10e4e24167c4875cf2f7a2297da02b8f4ba8e0", Hex.toHexString(base.getHash(301, abc)));
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", Hex.toHexString(base.getHash(302, abc)));
		assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", Hex.toHexString(base.getHash(303, abc)));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Hex.toHexString(base.getHash(304, abc)));
	}

	@Test
	public void wrongPinCountsDownLocksAndUnlocks() {
		keyPair(103, "pin");
		// Five attempts in all. This wrong PIN leaves 4, the signature and the decryption below
		// use up 2 more, the next checkPin leaves 1, and the one after it locks the container.
		ResultVo vo = base.checkPin("00000000", "pin");
		assertEquals(-13, vo.getResultCode());
		assertEquals(4, vo.getResidueTime());

		assertNull(base.signature(103, DATA, "00000000", "pin"));
		assertEquals(-13, base.GetLastError());
		// The wrong PIN during signing is logged as one row of type "8".
		Cursor risk = new SpiteLogHelper(ctx).query("8");
		assertEquals(1, risk.getCount());
		risk.close();

		assertNull(base.asyDecrypt(103, new byte[120], "00000000", "pin"));
		assertEquals(1, base.checkPin("00000000", "pin").getResidueTime());
		assertEquals(-50, base.checkPin("00000000", "pin").getResultCode());
		// Once locked, even the right PIN gets -50.
		assertEquals(-50, base.checkPin(PIN, "pin").getResultCode());

		// UnLockpin opens the container and resets the count to 5.
		assertEquals(0, base.UnLockpin("pin"));
		vo = base.checkPin(PIN, "pin");
		assertEquals(0, vo.getResultCode());
		assertEquals(5, vo.getResidueTime());
	}

	@Test
	public void modifiedPinReplacesTheOldOneAndDeletedKeysAreGone() {
		String pub = keyPair(101, "mod").getPublicKey();
		// A wrong old PIN gives -13 and leaves the PIN unchanged.
		assertEquals(-13, base.modPin("00000000", "87654321", "mod").getResultCode());
		assertEquals(0, base.modPin(PIN, "87654321", "mod").getResultCode());
		assertEquals(-13, base.checkPin(PIN, "mod").getResultCode());
		byte[] sig = base.signature(101, DATA, "87654321", "mod");
		// The key is unchanged: the new PIN signs, and the original public key verifies the
		// result.
		assertEquals(0, base.verifySignature(101, pub.getBytes(), DATA, sig));

		keyPair(103, "other");
		assertEquals(0, base.delCertByCId(APP, "mod"));
		// Deleting "mod" leaves "other" still open, until destoryPin clears every container.
		assertEquals(-51, base.checkPin("87654321", "mod").getResultCode());
		assertEquals(0, base.checkPin(PIN, "other").getResultCode());
		assertEquals(0, base.destoryPin());
		assertEquals(-51, base.checkPin(PIN, "other").getResultCode());
	}

	@Test
	public void twoPartySm2SignsAndDecryptsWithThePlatformsHalf() throws Exception {
		// the test plays the platform: d2, its part d2^-1 G, and its steps of signing and decrypting
		org.bouncycastle.asn1.x9.X9ECParameters sm2 = org.bouncycastle.asn1.gm.GMNamedCurves.getByName("sm2p256v1");
		// A random d2 of at most 250 bits, plus one so it is never zero and always has an inverse
		// mod n.
		BigInteger n = sm2.getN(), d2 = new BigInteger(250, new SecureRandom()).add(BigInteger.ONE);
		// The platform's part d2^-1·G goes in as 64-byte x||y. The core returns the joint public
		// key.
		byte[] jointPub = core.GenThresholdKeyPair(103, PIN, "two", xy(sm2.getG().multiply(d2.modInverse(n))));

		// The first 64 bytes are the client point Q1 as x||y, and the next 32 bytes are the digest
		// e.
		byte[] part = core.SignDataWithThresholdPart(103, DATA, PIN, "two");
		BigInteger k2 = BigInteger.valueOf(987654321), k3 = BigInteger.valueOf(123456789);
		// The 04 prefix marks an uncompressed point, so decodePoint accepts the bare x||y.
		org.bouncycastle.math.ec.ECPoint q1 = sm2.getCurve().decodePoint(org.bouncycastle.util.Arrays.prepend(
				org.bouncycastle.util.Arrays.copyOf(part, 64), (byte) 4));
		BigInteger e = new BigInteger(1, org.bouncycastle.util.Arrays.copyOfRange(part, 64, 96));
		// r = (e + x of (k3·Q1 + k2·G)) mod n, the platform's share of the signature.
		BigInteger r = e.add(q1.multiply(k3).add(sm2.getG().multiply(k2)).normalize().getAffineXCoord().toBigInteger()).mod(n);
		// s2 = d2·k3 and s3 = d2·(r + k2) mod n, passed with r as signed big-endian bytes from
		// toByteArray.
		byte[] sig = core.SignDataWithThresholdFull(103, PIN, "two", d2.multiply(k3).mod(n).toByteArray(),
				d2.multiply(r.add(k2)).mod(n).toByteArray(), r.toByteArray());
		// The finished signature must verify under the joint key alone.
		assertEquals(0, base.verifySigBySM2Pubkey(103, sig, jointPub, DATA));

		byte[] c = base.asyEncrypt(103, jointPub, DATA);
		byte[] t1 = core.DecryptThresholdPart(103, c, PIN, "two");
		// The client's point T1 arrives as bare x||y. The platform multiplies it by d2^-1 and
		// sends back T2 in the same form.
		byte[] t2 = xy(sm2.getCurve().decodePoint(org.bouncycastle.util.Arrays.prepend(t1, (byte) 4)).multiply(d2.modInverse(n)));
		assertArrayEquals(DATA, core.DecryptThresholdFull(103, c, PIN, "two", t2));
	}

	/**
	 * Normalises to affine coordinates, then joins x and y as 32-byte unsigned values without a
	 * prefix, the form the threshold calls take and return.
	 */
	private static byte[] xy(org.bouncycastle.math.ec.ECPoint p) {
		p = p.normalize();
		return org.bouncycastle.util.Arrays.concatenate(
				org.bouncycastle.util.BigIntegers.asUnsignedByteArray(32, p.getAffineXCoord().toBigInteger()),
				org.bouncycastle.util.BigIntegers.asUnsignedByteArray(32, p.getAffineYCoord().toBigInteger()));
	}

	private static AsymmetricKeyParameter testKey(java.io.InputStream in) throws Exception {
		try (PemReader r = new PemReader(new InputStreamReader(in))) {
			// Reads the first PEM object and parses its content as PKCS#8 PrivateKeyInfo.
			return PrivateKeyFactory.createKey(r.readPemObject().getContent());
		}
	}

	@Test
	public void deviceKeyAndPlatformServerCertificate() throws Exception {
		RSAPrivateCrtKeyParameters dev = (RSAPrivateCrtKeyParameters) testKey(BaseServiceTest.class.getResourceAsStream("/com/renlelio/SecureCredential/CoreComponent/device_key.pem"));
		RSAKeyParameters devPub = new RSAKeyParameters(false, dev.getModulus(), dev.getPublicExponent());
		PKCS1Encoding rsa = new PKCS1Encoding(new RSABlindedEngine());
		rsa.init(true, new ParametersWithRandom(devPub, new SecureRandom()));
		// 15 is the length of "agent parameter". decryptAgentParam must undo PKCS#1 encryption to
		// the device public key.
		assertEquals("agent parameter", base.decryptAgentParam(rsa.processBlock("agent parameter".getBytes(), 0, 15)));

		RSADigestSigner devVerifier = new RSADigestSigner(new SHA1Digest());
		devVerifier.init(false, devPub);
		devVerifier.update(DATA, 0, DATA.length);
		// SignatureByDevKey must produce an RSA PKCS#1 v1.5 signature over SHA-1 with the device
		// key.
		assertTrue(devVerifier.verifySignature(core.SignatureByDevKey(DATA, DATA.length, APP)));

		AsymmetricKeyParameter server = testKey(new java.io.FileInputStream(cn.galroren.stub.platform.PlatformServer.KEY));
		byte[] xml = new byte[5000];
		new SecureRandom().nextBytes(xml);
		// 5000 random bytes sent through EncryptByServerCert must decrypt with the server's
		// private key in C1C3C2 order.
		SM2Engine sm2 = new SM2Engine(SM2Engine.Mode.C1C3C2);
		sm2.init(false, server);
		byte[] c = core.EncryptByServerCert(xml);
		assertArrayEquals(xml, sm2.processBlock(c, 0, c.length));

		SM2Signer signer = new SM2Signer();
		signer.init(true, server);
		signer.update(DATA, 0, DATA.length);
		byte[] sig = signer.generateSignature();
		// An SM2 signature by the server key verifies to 0; changed data gives -32.
		assertEquals(0, base.verifyServerSig(DATA, sig));
		assertEquals(-32, base.verifyServerSig("changed".getBytes(), sig));
	}
}
