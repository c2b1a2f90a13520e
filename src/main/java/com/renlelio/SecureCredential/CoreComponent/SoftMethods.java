/*
 * Keeps key containers as properties files in one folder and runs every request on BouncyCastle.
 * Most container requests follow one path: open() loads the file, checks the PIN and yields a
 * Container holding the PIN-derived key; getKey decrypts a stored private key with it; a primitive
 * (sign, decrypt, sym, the envelope helpers) does the work; and save writes back any change.
 * InitSoComponent must run first, since it sets the folder that every container lookup needs. The
 * one shared instance also holds the k1 values kept between the two steps of a two-party
 * signature, and the device and server keys, which are loaded on first use. A call that fails
 * returns null or an error code instead of throwing.
 */
package com.renlelio.SecureCredential.CoreComponent;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.EncryptedContentInfo;
import org.bouncycastle.asn1.cms.EnvelopedData;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.KeyTransRecipientInfo;
import org.bouncycastle.asn1.cms.RecipientIdentifier;
import org.bouncycastle.asn1.cms.RecipientInfo;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerIdentifier;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.StreamCipher;
import org.bouncycastle.crypto.digests.MD5Digest;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.encodings.PKCS1Encoding;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.engines.DESedeEngine;
import org.bouncycastle.crypto.engines.RSABlindedEngine;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.generators.PKCS5S2ParametersGenerator;
import org.bouncycastle.crypto.generators.RSAKeyPairGenerator;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.modes.CFBBlockCipher;
import org.bouncycastle.crypto.modes.GCMBlockCipher;
import org.bouncycastle.crypto.modes.OFBBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.AEADParameters;
import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECNamedDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.params.RSAKeyGenerationParameters;
import org.bouncycastle.crypto.signers.RSADigestSigner;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.crypto.util.PrivateKeyFactory;
import org.bouncycastle.crypto.util.PrivateKeyInfoFactory;
import org.bouncycastle.crypto.util.PublicKeyFactory;
import org.bouncycastle.crypto.util.SubjectPublicKeyInfoFactory;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.pkcs.PKCS10CertificationRequestBuilder;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.BigIntegers;
import org.bouncycastle.util.encoders.Hex;
import org.bouncycastle.util.io.pem.PemReader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.TimeZone;

/**
 * The software cryptographic core: CryptographicLib in Java on BouncyCastle's lightweight API.
 * <p>
 * Keys live in PIN-protected containers, one file each under the folder that InitSoComponent
 * names (filesDir/softcore): the private keys are encrypted (AES-GCM) under a key derived from the
 * PIN (PBKDF2), and a wrong PIN counts down the tries until the container locks. Results are the
 * core's raw codes, which ResultUtil maps: 0 ok, 5 wrong PIN, 6 no such container, 51 locked,
 * 17 bad parameter, 19 not initialised, 32 signature does not verify, 35 not supported,
 * 701 unknown application.
 * <p>
 * Algorithms: 101 RSA-1024, 102 RSA-2048 (SHA-256 with RSA, PKCS#1 v1.5), 103 SM2 (SM3 with SM2,
 * C1C3C2 encryption), 104 two-party SM2; 201 AES, 202 SM4, 203 3DES with modes 111 ECB,
 * 112 CFB, 113 OFB, 114 CBC (ECB and CBC padded with PKCS#7); 301 SM3, 302 SHA-1,
 * 303 SHA-256, 304 MD5. An SM2 public key leaves the core as X||Y (64 bytes), an RSA one as its
 * SubjectPublicKeyInfo. The device key (RSA, signs platform requests with SHA-1) and the
 * platform server's certificate (SM2) are resources beside this class.
 */
public class SoftMethods implements CryptographicLib {

	/**
	 * The codes the int methods return; VERIFY_FAILED is only what CheckApp returns, and the rest
	 * match the list in the class comment.
	 */
	static final int OK = 0, VERIFY_FAILED = 1, PIN_WRONG = 5, NO_CONTAINER = 6, PIN_LOCKED = 51, PARAM_ERROR = 17,
			NOT_INITED = 19, SIG_ERROR = 32, NOT_SUPPORTED = 35, APP_CERT_UNKNOWN = 701;
	/**
	 * Wrong PINs allowed before a container locks. setPin and UnLockPin set the count to this
	 * value, and open() restores it after a correct PIN.
	 */
	static final int MAX_TRIES = 5;

	/**
	 * The SM2 curve serves every EC operation here: key generation, point decoding, the hand-built
	 * signing steps and Z.
	 */
	private static final X9ECParameters SM2 = GMNamedCurves.getByName("sm2p256v1");
	/**
	 * The domain is named so that encoded keys refer to the curve by its identifier, which lets
	 * PublicKeyFactory and PrivateKeyFactory rebuild them from the stored encodings.
	 */
	private static final ECDomainParameters SM2_DOMAIN =
			new ECNamedDomainParameters(GMObjectIdentifiers.sm2p256v1, SM2);
	/**
	 * The user ID that sm2Z hashes for the two-party signature; its bit length (16 bytes, so 128)
	 * goes first as two bytes.
	 */
	private static final byte[] SM2_USER_ID = "1234567812345678".getBytes();

	/**
	 * Created once by getInstance; its fields (folder, pending k1 values, cached keys) are shared
	 * by every caller.
	 */
	private static SoftMethods instance;
	private final SecureRandom random = new SecureRandom();
	/**
	 * Null until InitSoComponent succeeds; load then returns null, and callers report 19 instead
	 * of 6 by checking this field again.
	 */
	private File dir;
	/** k1 of a two-party signature between its two steps, by container. */
	private final java.util.Map<String, BigInteger> thresholdK = new java.util.HashMap<>();

	/**
	 * Creates the instance on first call; the lock covers only this creation, not the methods
	 * called on the instance.
	 */
	public static synchronized SoftMethods getInstance() {
		if (instance == null) {
			instance = new SoftMethods();
		}
		return instance;
	}

	// ---------------------------------------------------------------- containers

	/** A container: its properties and, once the PIN is checked, the key derived from it. */
	private static class Container {
		/**
		 * The whole file as read by load; changes reach the disk only when save is called with it.
		 */
		Properties p;
		/**
		 * The 32-byte PBKDF2 result of the PIN; it encrypts and decrypts the private keys through
		 * gcm.
		 */
		byte[] pinKey;
	}

	/**
	 * The file name is the hex of the id's bytes plus ".ctr", so any id becomes a name without
	 * path separators; id "ab" gives "6162.ctr".
	 */
	private File file(String cid) {
		return new File(dir, Hex.toHexString(cid.getBytes()) + ".ctr");
	}

	/**
	 * Returns null when there is no folder, no id, no file or an unreadable file, so callers
	 * cannot tell a read failure from a missing container.
	 */
	private Properties load(String cid) {
		if (dir == null || cid == null) {
			return null;
		}
		File f = file(cid);
		if (!f.exists()) {
			return null;
		}
		try (InputStream in = new FileInputStream(f)) {
			Properties p = new Properties();
			p.load(in);
			return p;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Rewrites the whole file from the properties; any I/O error gives false instead of an
	 * exception.
	 */
	private boolean save(String cid, Properties p) {
		try (OutputStream out = new FileOutputStream(file(cid))) {
			p.store(out, null);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * PBKDF2 with HMAC-SHA256, 2048 iterations and a 256-bit output; the same PIN and salt always
	 * give the same key, which is how open() recognises the right PIN.
	 */
	private byte[] derive(String pin, byte[] salt) {
		PKCS5S2ParametersGenerator gen = new PKCS5S2ParametersGenerator(new SHA256Digest());
		gen.init(pin.getBytes(java.nio.charset.StandardCharsets.UTF_8), salt, 2048);
		return ((KeyParameter) gen.generateDerivedParameters(256)).getKey();
	}

	/**
	 * Properties store text, so every binary value goes through these two helpers.
	 */
	private static String b64(byte[] b) {
		return org.bouncycastle.util.encoders.Base64.toBase64String(b);
	}

	private static byte[] unb64(String s) {
		// A missing property stays null instead of failing to decode.
		return s == null ? null : org.bouncycastle.util.encoders.Base64.decode(s);
	}

	/** Sets a new PIN on the container (new salt and check value). */
	private void setPin(Container c, String pin) {
		// A new salt on each change gives the new PIN a fresh key, even when the PIN itself is
		// unchanged.
		byte[] salt = new byte[16];
		random.nextBytes(salt);
		c.pinKey = derive(pin, salt);
		c.p.setProperty("salt", b64(salt));
		// Only a SHA-256 of the derived key is kept, so the PIN can be checked without storing the
		// key. Keys already in the container remain encrypted under the old pinKey; the caller
		// must store them again with putKey.
		c.p.setProperty("check", b64(digest(303, c.pinKey)));
		c.p.setProperty("tries", String.valueOf(MAX_TRIES));
	}

	/** Checks the PIN of the container, counting a wrong one: result code in [0], container or null. */
	private Container open(String cid, String pin, int[] rs) {
		// The container is looked up before the PIN is checked, so an unknown id reports 6 (or 19)
		// even when the PIN is null.
		Properties p = load(cid);
		if (p == null) {
			rs[0] = dir == null ? NOT_INITED : NO_CONTAINER;
			return null;
		}
		if (pin == null) {
			rs[0] = PARAM_ERROR;
			return null;
		}
		int tries = Integer.parseInt(p.getProperty("tries"));
		// At zero tries nothing is derived, so a locked container rejects even the right PIN until
		// UnLockPin runs.
		if (tries <= 0) {
			rs[0] = PIN_LOCKED;
			return null;
		}
		byte[] key = derive(pin, unb64(p.getProperty("salt")));
		// The comparison takes the same time wherever the bytes differ.
		if (!Arrays.constantTimeAreEqual(digest(303, key), unb64(p.getProperty("check")))) {
			// The lower count is written before the result is given: with 5 tries left a wrong PIN
			// leaves 4 and returns 5; with 1 left it leaves 0 and returns 51 at once.
			p.setProperty("tries", String.valueOf(tries - 1));
			save(cid, p);
			rs[0] = tries - 1 == 0 ? PIN_LOCKED : PIN_WRONG;
			return null;
		}
		// The file is written again only when earlier wrong PINs had lowered the count, not on
		// every correct PIN.
		if (tries != MAX_TRIES) {
			p.setProperty("tries", String.valueOf(MAX_TRIES));
			save(cid, p);
		}
		Container c = new Container();
		c.p = p;
		c.pinKey = key;
		rs[0] = OK;
		return c;
	}

	/**
	 * For callers that only need the container and return null on any failure, dropping the code.
	 */
	private Container open(String cid, String pin) {
		return open(cid, pin, new int[1]);
	}

	/**
	 * Encryption returns a new 12-byte random nonce followed by the ciphertext and its 16-byte
	 * tag, so a 100-byte key becomes 128 bytes; decryption splits that nonce off first.
	 */
	private byte[] gcm(boolean enc, byte[] key, byte[] in) throws Exception {
		GCMBlockCipher cipher = (GCMBlockCipher) GCMBlockCipher.newInstance(AESEngine.newInstance());
		byte[] nonce;
		if (enc) {
			nonce = new byte[12];
			random.nextBytes(nonce);
		} else {
			nonce = Arrays.copyOfRange(in, 0, 12);
			in = Arrays.copyOfRange(in, 12, in.length);
		}
		cipher.init(enc, new AEADParameters(new KeyParameter(key), 128, nonce));
		byte[] out = new byte[cipher.getOutputSize(in.length)];
		int n = cipher.processBytes(in, 0, in.length, out, 0);
		// On decryption this throws when the tag does not match, such as under another PIN's key;
		// getKey turns that into null.
		cipher.doFinal(out, n);
		return enc ? Arrays.concatenate(nonce, out) : out;
	}

	/** Stores a private key (and its public key, as SubjectPublicKeyInfo) under the name. */
	private void putKey(Container c, String name, AsymmetricKeyParameter priv, AsymmetricKeyParameter pub) throws Exception {
		// The private key is stored as PKCS#8, encrypted under pinKey; the public key goes beside
		// it unencrypted, under the name plus "Pub".
		c.p.setProperty(name, b64(gcm(true, c.pinKey, PrivateKeyInfoFactory.createPrivateKeyInfo(priv).getEncoded())));
		// With a null public key, any "Pub" entry already stored is kept; ModifyUserPin relies on
		// this.
		if (pub != null) {
			c.p.setProperty(name + "Pub", b64(SubjectPublicKeyInfoFactory.createSubjectPublicKeyInfo(pub).getEncoded()));
		}
	}

	/**
	 * Null when the entry is absent or cannot be decrypted or parsed.
	 */
	private AsymmetricKeyParameter getKey(Container c, String name) {
		String v = c.p.getProperty(name);
		if (v == null) {
			return null;
		}
		try {
			return PrivateKeyFactory.createKey(gcm(false, c.pinKey, unb64(v)));
		} catch (Exception e) {
			return null;
		}
	}

	/** The decryption key: the imported encryption key, else the container's own key. */
	private AsymmetricKeyParameter decKey(Container c) {
		// After an encryption key pair has been imported under "enc", decryption uses it; before
		// that, the signing key decrypts.
		AsymmetricKeyParameter k = getKey(c, "enc");
		return k != null ? k : getKey(c, "sign");
	}

	/**
	 * 103 and 104 give SM2 pairs; 101 and 102 give RSA with exponent 65537 at 1024 or 2048 bits
	 * (prime certainty 80); any other code gives null.
	 */
	private AsymmetricCipherKeyPair generate(int alg) {
		if (alg == 103 || alg == 104) {
			ECKeyPairGenerator gen = new ECKeyPairGenerator();
			gen.init(new ECKeyGenerationParameters(SM2_DOMAIN, random));
			return gen.generateKeyPair();
		}
		if (alg == 101 || alg == 102) {
			RSAKeyPairGenerator gen = new RSAKeyPairGenerator();
			gen.init(new RSAKeyGenerationParameters(BigInteger.valueOf(65537), random, alg == 101 ? 1024 : 2048, 80));
			return gen.generateKeyPair();
		}
		return null;
	}

	/** A new container holding a new key pair; its public key, or null. */
	private AsymmetricKeyParameter newContainer(int alg, String pin, String cid) {
		// The new file replaces any container already saved under this id, since save writes over
		// it.
		if (dir == null || pin == null || cid == null) {
			return null;
		}
		AsymmetricCipherKeyPair kp = generate(alg);
		if (kp == null) {
			return null;
		}
		try {
			Container c = new Container();
			c.p = new Properties();
			c.p.setProperty("alg", String.valueOf(alg));
			setPin(c, pin);
			putKey(c, "sign", kp.getPrivate(), kp.getPublic());
			// The public key is returned only when the file was written, so a null result means no
			// usable container.
			return save(cid, c.p) ? kp.getPublic() : null;
		} catch (Exception e) {
			return null;
		}
	}

	/** SM2: X||Y; RSA: SubjectPublicKeyInfo. */
	private static byte[] exportPub(AsymmetricKeyParameter pub) {
		try {
			// SM2 keys leave as the 64-byte point; any other key type is returned as its
			// SubjectPublicKeyInfo encoding.
			if (pub instanceof ECPublicKeyParameters) {
				return xy(((ECPublicKeyParameters) pub).getQ());
			}
			return SubjectPublicKeyInfoFactory.createSubjectPublicKeyInfo(pub).getEncoded();
		} catch (Exception e) {
			return null;
		}
	}

	private static byte[] xy(ECPoint q) {
		// Normalising gives affine coordinates; each one is left-padded to 32 bytes, so the result
		// is always 64 bytes even when a coordinate has leading zero bytes.
		q = q.normalize();
		return Arrays.concatenate(BigIntegers.asUnsignedByteArray(32, q.getAffineXCoord().toBigInteger()),
				BigIntegers.asUnsignedByteArray(32, q.getAffineYCoord().toBigInteger()));
	}

	private static ECPoint point(byte[] b) {
		// A bare X||Y gets the 04 prefix that marks an uncompressed point; other lengths go to the
		// decoder unchanged.
		if (b.length == 64) {
			b = Arrays.prepend(b, (byte) 4);
		}
		return SM2.getCurve().decodePoint(b);
	}

	/**
	 * A public key from a certificate, a SubjectPublicKeyInfo or an SM2 point (X||Y or 04||X||Y),
	 * raw or as Base64 text (the SDK hands on analysisCert's public key so, BaseShieldSDK.asyEncrypt).
	 */
	private static AsymmetricKeyParameter publicKey(byte[] in) {
		if (in == null) {
			return null;
		}
		try {
			// Length is checked first: 64 bytes, or 65 beginning with 04, is an SM2 point;
			// everything else must parse as ASN.1.
			if (in.length == 64 || (in.length == 65 && in[0] == 4)) {
				return new ECPublicKeyParameters(point(in), SM2_DOMAIN);
			}
			ASN1Sequence seq = ASN1Sequence.getInstance(in);
			// A certificate is a three-part sequence whose first part is itself a sequence (the
			// to-be-signed body); anything else is read as a SubjectPublicKeyInfo.
			if (seq.size() == 3 && seq.getObjectAt(0) instanceof ASN1Sequence) {
				return PublicKeyFactory.createKey(Certificate.getInstance(seq).getSubjectPublicKeyInfo());
			}
			return PublicKeyFactory.createKey(SubjectPublicKeyInfo.getInstance(seq));
		} catch (Exception e) {
			try {
				// On any failure the input is Base64-decoded and tried again. Decoding shrinks it
				// to about three quarters, so the retries end, and input that is not Base64 ends
				// with null.
				return publicKey(org.bouncycastle.util.encoders.Base64.decode(in));
			} catch (Exception notBase64) {
				return null;
			}
		}
	}

	// ---------------------------------------------------------------- primitives

	private Digest newDigest(int alg) {
		// The digest codes 301 to 304; any other code gives null, which digest passes on.
		switch (alg) {
			case 301:
				return new SM3Digest();
			case 302:
				return new SHA1Digest();
			case 303:
				return new SHA256Digest();
			case 304:
				return new MD5Digest();
			default:
				return null;
		}
	}

	/**
	 * Null for an unknown algorithm or null data; otherwise a single-pass hash of the whole array.
	 */
	private byte[] digest(int alg, byte[] data) {
		Digest d = newDigest(alg);
		if (d == null || data == null) {
			return null;
		}
		byte[] out = new byte[d.getDigestSize()];
		d.update(data, 0, data.length);
		d.doFinal(out, 0);
		return out;
	}

	private byte[] sign(AsymmetricKeyParameter key, byte[] data) throws Exception {
		// An EC key is signed with SM2Signer, which computes Z and the SM3 hash itself; every
		// other key is taken as RSA with SHA-256 in a PKCS#1 v1.5 DigestInfo.
		if (key instanceof ECPrivateKeyParameters) {
			SM2Signer s = new SM2Signer();
			s.init(true, new ParametersWithRandom(key, random));
			s.update(data, 0, data.length);
			return s.generateSignature();
		}
		RSADigestSigner s = new RSADigestSigner(new SHA256Digest());
		s.init(true, key);
		s.update(data, 0, data.length);
		return s.generateSignature();
	}

	/**
	 * Any exception, such as a signature that is not valid DER, counts as a failed check.
	 */
	private boolean verify(AsymmetricKeyParameter key, byte[] data, byte[] sig) {
		try {
			if (key instanceof ECPublicKeyParameters) {
				SM2Signer s = new SM2Signer();
				s.init(false, key);
				s.update(data, 0, data.length);
				return s.verifySignature(sig);
			}
			RSADigestSigner s = new RSADigestSigner(new SHA256Digest());
			s.init(false, key);
			s.update(data, 0, data.length);
			return s.verifySignature(sig);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * The DER form of an SM2 signature: a SEQUENCE of the two INTEGERs r and s.
	 */
	private static byte[] derSig(BigInteger r, BigInteger s) throws Exception {
		return new DERSequence(new ASN1Integer[]{new ASN1Integer(r), new ASN1Integer(s)}).getEncoded();
	}

	/** SM2 signature of a value e that is already hashed. */
	private byte[] sm2SignHash(ECPrivateKeyParameters key, byte[] e) throws Exception {
		// The standard SM2 signing steps over a caller-supplied e, with no Z and no hashing here.
		BigInteger n = SM2.getN(), d = key.getD(), eInt = new BigInteger(1, e);
		while (true) {
			BigInteger k = BigIntegers.createRandomInRange(BigInteger.ONE, n.subtract(BigInteger.ONE), random);
			// r = (e + x1) mod n, where x1 is the x coordinate of kG.
			BigInteger r = eInt.add(SM2.getG().multiply(k).normalize().getAffineXCoord().toBigInteger()).mod(n);
			// r = 0 or r + k = n would give an invalid signature, so a new k is drawn.
			if (r.signum() == 0 || r.add(k).equals(n)) {
				continue;
			}
			// s = (1 + d)^-1 (k - r d) mod n; an s of zero also sends the loop back for a new k.
			BigInteger s = d.add(BigInteger.ONE).modInverse(n).multiply(k.subtract(r.multiply(d))).mod(n);
			if (s.signum() != 0) {
				return derSig(r, s);
			}
		}
	}

	private static boolean sm2VerifyHash(ECPublicKeyParameters key, byte[] e, byte[] sig) {
		try {
			ASN1Sequence seq = ASN1Sequence.getInstance(sig);
			BigInteger r = ASN1Integer.getInstance(seq.getObjectAt(0)).getValue();
			BigInteger s = ASN1Integer.getInstance(seq.getObjectAt(1)).getValue();
			BigInteger n = SM2.getN();
			// Both values must lie in [1, n - 1] before any point arithmetic.
			if (r.signum() <= 0 || r.compareTo(n) >= 0 || s.signum() <= 0 || s.compareTo(n) >= 0) {
				return false;
			}
			// t = (r + s) mod n; zero is rejected, as SM2 verification requires.
			BigInteger t = r.add(s).mod(n);
			if (t.signum() == 0) {
				return false;
			}
			// The signature holds when (e + x1) mod n equals r, where x1 comes from sG + tQ.
			ECPoint p = key.getParameters().getG().multiply(s).add(key.getQ().multiply(t)).normalize();
			return new BigInteger(1, e).add(p.getAffineXCoord().toBigInteger()).mod(n).equals(r);
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * SM2 output is C1 (65 bytes), C3 (32), C2 (as long as the data); RSA uses PKCS#1 v1.5, so a
	 * 2048-bit key takes at most 245 bytes and longer input gives null.
	 */
	private byte[] encrypt(AsymmetricKeyParameter pub, byte[] data) {
		try {
			if (pub instanceof ECPublicKeyParameters) {
				SM2Engine e = new SM2Engine(SM2Engine.Mode.C1C3C2);
				e.init(true, new ParametersWithRandom(pub, random));
				return e.processBlock(data, 0, data.length);
			}
			PKCS1Encoding e = new PKCS1Encoding(new RSABlindedEngine());
			e.init(true, new ParametersWithRandom(pub, random));
			return e.processBlock(data, 0, data.length);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Null on any failure; openEnvelope relies on this to skip recipients whose key does not
	 * match.
	 */
	private byte[] decrypt(AsymmetricKeyParameter priv, byte[] data) {
		try {
			if (priv instanceof ECPrivateKeyParameters) {
				SM2Engine e = new SM2Engine(SM2Engine.Mode.C1C3C2);
				e.init(false, priv);
				return e.processBlock(data, 0, data.length);
			}
			PKCS1Encoding e = new PKCS1Encoding(new RSABlindedEngine());
			e.init(false, priv);
			return e.processBlock(data, 0, data.length);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The symmetric codes 201 (AES), 202 (SM4) and 203 (3DES); any other code gives null and sym
	 * returns null.
	 */
	private static BlockCipher engine(int alg) {
		switch (alg) {
			case 201:
				return AESEngine.newInstance();
			case 202:
				return new SM4Engine();
			case 203:
				return new DESedeEngine();
			default:
				return null;
		}
	}

	/**
	 * Null data, key or algorithm gives null, as does any failure inside the cipher.
	 */
	private byte[] sym(boolean enc, int alg, int mode, byte[] iv, byte[] key, byte[] data) {
		BlockCipher engine = engine(alg);
		if (engine == null || key == null || data == null) {
			return null;
		}
		int bs = engine.getBlockSize();
		// With no IV, a zero-filled block is used; ECB ignores the IV entirely.
		if (iv == null) {
			iv = new byte[bs];
		}
		try {
			CipherParameters params = new KeyParameter(key);
			if (mode != 111) {
				// The IV is cut or zero-padded to one block: 16 bytes for AES and SM4, 8 for 3DES.
				params = new ParametersWithIV(params, Arrays.copyOf(iv, bs));
			}
			// CFB and OFB run as stream ciphers with full-block feedback, so the output is exactly
			// as long as the input and nothing is padded.
			if (mode == 112 || mode == 113) {
				StreamCipher c = mode == 112 ? CFBBlockCipher.newInstance(engine, bs * 8) : new OFBBlockCipher(engine, bs * 8);
				c.init(enc, params);
				byte[] out = new byte[data.length];
				c.processBytes(data, 0, data.length, out, 0);
				return out;
			}
			// Codes other than 111 to 114 give null.
			if (mode != 111 && mode != 114) {
				return null;
			}
			// ECB and CBC use the buffered cipher's PKCS#7 padding: encrypting 20 AES bytes gives
			// 32, and decrypting those 32 gives back 20.
			BufferedBlockCipher c = new PaddedBufferedBlockCipher(mode == 114 ? CBCBlockCipher.newInstance(engine) : engine);
			c.init(enc, params);
			byte[] out = new byte[c.getOutputSize(data.length)];
			int n = c.processBytes(data, 0, data.length, out, 0);
			n += c.doFinal(out, n);
			// getOutputSize is only an upper bound when decrypting, so the result is cut to the
			// bytes actually produced.
			return Arrays.copyOf(out, n);
		} catch (Exception e) {
			return null;
		}
	}

	// ---------------------------------------------------------------- component

	@Override
	public String getLibVersion() {
		return "1.0.0";
	}

	/** Sets up the container folder under filesDir; reports 701, as no application certificate is known to the core. */
	@Override
	public int InitSoComponent(String appId, String filesDir, String deviceInfo, String apkPath) {
		// A null folder, or one that cannot be created, gives 17 and leaves the core
		// uninitialised.
		if (filesDir == null) {
			return PARAM_ERROR;
		}
		File d = new File(filesDir, "softcore");
		if (!d.isDirectory() && !d.mkdirs()) {
			return PARAM_ERROR;
		}
		dir = d;
		// 701 is returned even when the folder was set up, so callers must treat it as success for
		// the containers.
		return APP_CERT_UNKNOWN;
	}

	@Override
	public int CloseSoComponent(String libName) {
		// The folder and cached keys stay as they are; nothing is released.
		return OK;
	}

	/** No application is known to the core, so none passes. */
	@Override
	public int CheckApp(int pid, int uid, String appId, String apkPath) {
		return VERIFY_FAILED;
	}

	/** Hex of the digest (protocol 301 to 304, else SM3) of the application's package file. */
	@Override
	public String GetAppFingerprint(int pid, String apkPath, int protocol) {
		// The package file is read in 8 KB chunks; a missing file or read error gives null.
		try (InputStream in = new FileInputStream(apkPath)) {
			// Unlike GetHash, an unknown protocol code does not give null here; it falls back to
			// SM3.
			Digest d = newDigest(protocol);
			if (d == null) {
				d = new SM3Digest();
			}
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) {
				d.update(buf, 0, n);
			}
			byte[] out = new byte[d.getDigestSize()];
			d.doFinal(out, 0);
			// Upper-case hex, so SHA-256 gives 64 characters.
			return Hex.toHexString(out).toUpperCase();
		} catch (Exception e) {
			return null;
		}
	}

	// ---------------------------------------------------------------- PIN and containers

	@Override
	public int CheckPin(String pin, String cid) {
		int[] rs = new int[1];
		// Run for its side effects too: a wrong PIN uses up a try, and a right one restores them
		// all.
		open(cid, pin, rs);
		return rs[0];
	}

	/** {0, most tries, tries left}, or null for an unknown container. */
	@Override
	public int[] GetPINInfo(String cid) {
		Properties p = load(cid);
		// No PIN is needed; a missing "tries" entry would throw instead of returning null.
		return p == null ? null : new int[]{OK, MAX_TRIES, Integer.parseInt(p.getProperty("tries"))};
	}

	/** Gives a locked container all its tries back. */
	@Override
	public int UnLockPin(String cid) {
		Properties p = load(cid);
		if (p == null) {
			return dir == null ? NOT_INITED : NO_CONTAINER;
		}
		// No PIN is asked for; only the count changes, and the keys stay encrypted under the
		// current PIN.
		p.setProperty("tries", String.valueOf(MAX_TRIES));
		return save(cid, p) ? OK : PARAM_ERROR;
	}

	@Override
	public int ModifyUserPin(String oldPin, String newPin, String cid) {
		if (newPin == null) {
			return PARAM_ERROR;
		}
		int[] rs = new int[1];
		Container c = open(cid, oldPin, rs);
		if (c == null) {
			return rs[0];
		}
		try {
			// Both keys are decrypted under the old pinKey before setPin replaces it; after that
			// they could no longer be read.
			AsymmetricKeyParameter sign = getKey(c, "sign"), enc = getKey(c, "enc");
			setPin(c, newPin);
			// A null public key keeps the stored "signPub" and "encPub". If any step throws,
			// nothing is saved and the file keeps the old PIN.
			putKey(c, "sign", sign, null);
			if (enc != null) {
				putKey(c, "enc", enc, null);
			}
			return save(cid, c.p) ? OK : PARAM_ERROR;
		} catch (Exception e) {
			return PARAM_ERROR;
		}
	}

	@Override
	public int DeleteContainer(String cid) {
		// No PIN is needed to delete a container.
		if (load(cid) == null) {
			return dir == null ? NOT_INITED : NO_CONTAINER;
		}
		return file(cid).delete() ? OK : PARAM_ERROR;
	}

	@Override
	public int DestroyAllKeys() {
		if (dir == null) {
			return NOT_INITED;
		}
		// Every file in the folder goes, whatever its name, along with any k1 waiting for a second
		// signing step.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
		thresholdK.clear();
		return OK;
	}

	// ---------------------------------------------------------------- keys and requests

	@Override
	public byte[] GenKeyPair(int alg, String pin, String cid) {
		// Any existing container with this id is replaced; the result uses the exportPub formats.
		AsymmetricKeyParameter pub = newContainer(alg, pin, cid);
		return pub == null ? null : exportPub(pub);
	}

	@Override
	public byte[] ExportPublicKey(String cid, boolean bSignKey) {
		// No PIN is needed. Asking for the encryption key before one has been imported with its
		// certificate gives null.
		Properties p = load(cid);
		String pub = p == null ? null : p.getProperty(bSignKey ? "signPub" : "encPub");
		try {
			return pub == null ? null : exportPub(PublicKeyFactory.createKey(unb64(pub)));
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public byte[] GenCSR(int alg, String pin, String subject, String cid) {
		// Creates (or replaces) the container first, then signs the request with the same PIN.
		if (newContainer(alg, pin, cid) == null) {
			return null;
		}
		return GenCSRByExistKeyPair(alg, pin, subject, "", cid);
	}

	/** A PKCS#10 request (DER) for the container's key, signed with it. */
	@Override
	public byte[] GenCSRByExistKeyPair(int alg, String pin, String subject, String attr, String cid) {
		Container c = open(cid, pin);
		if (c == null || subject == null) {
			return null;
		}
		// The builder writes the request body's DER into buf and then calls getSignature, so
		// exactly those bytes are signed with the container's key.
		final AsymmetricKeyParameter key = getKey(c, "sign");
		try {
			final AlgorithmIdentifier sigAlg = new AlgorithmIdentifier(key instanceof ECPrivateKeyParameters
					? GMObjectIdentifiers.sm2sign_with_sm3 : PKCSObjectIdentifiers.sha256WithRSAEncryption);
			final ByteArrayOutputStream buf = new ByteArrayOutputStream();
			ContentSigner signer = new ContentSigner() {
				public AlgorithmIdentifier getAlgorithmIdentifier() {
					return sigAlg;
				}

				public OutputStream getOutputStream() {
					return buf;
				}

				public byte[] getSignature() {
					try {
						return sign(key, buf.toByteArray());
					} catch (Exception e) {
						// ContentSigner cannot throw checked exceptions, so a signing failure is
						// wrapped; the outer catch turns it into null.
						throw new IllegalStateException(e);
					}
				}
			};
			// The request carries the public key stored at key generation, not one recomputed from
			// the private key.
			SubjectPublicKeyInfo spki = SubjectPublicKeyInfo.getInstance(unb64(c.p.getProperty("signPub")));
			// The subject is an X.500 string such as "CN=Name,O=Org"; one that cannot be parsed
			// gives null.
			return new PKCS10CertificationRequestBuilder(new X500Name(subject), spki).build(signer).getEncoded();
		} catch (Exception e) {
			return null;
		}
	}

	// ---------------------------------------------------------------- signatures

	@Override
	public byte[] SignData(int alg, byte[] data, String pin, String cid) {
		Container c = open(cid, pin);
		if (c == null || data == null) {
			return null;
		}
		try {
			// With a container that has no signing key, sign receives null and throws, so the
			// result is null.
			return sign(getKey(c, "sign"), data);
		} catch (Exception e) {
			return null;
		}
	}

	/** Signs data that is already hashed: SM2 over the value as e, RSA as a PKCS#1 block with no DigestInfo. */
	@Override
	public byte[] SignDataWithNoHash(int alg, byte[] data, String pin, String cid) {
		Container c = open(cid, pin);
		if (c == null || data == null) {
			return null;
		}
		try {
			AsymmetricKeyParameter key = getKey(c, "sign");
			// For SM2 the data is used directly as e, with no Z and no SM3.
			if (key instanceof ECPrivateKeyParameters) {
				return sm2SignHash((ECPrivateKeyParameters) key, data);
			}
			// For RSA the data is padded (PKCS#1 type 1) and raised with the private key as it is,
			// so any DigestInfo must already be in it.
			PKCS1Encoding e = new PKCS1Encoding(new RSABlindedEngine());
			e.init(true, key);
			return e.processBlock(data, 0, data.length);
		} catch (Exception e) {
			return null;
		}
	}

	/** The PKCS#1 form of the signature, the one SignData makes. */
	@Override
	public byte[] SignDataFormatP1(int alg, byte[] data, String pin, String cid) {
		return SignData(alg, data, pin, cid);
	}

	@Override
	public int VerifySigData(int alg, byte[] sig, byte[] certOrPub, byte[] src) {
		// A certificate, key or point that cannot be read gives 17, not a failed signature.
		AsymmetricKeyParameter pub = publicKey(certOrPub);
		if (pub == null || sig == null || src == null) {
			return PARAM_ERROR;
		}
		return verify(pub, src, sig) ? OK : SIG_ERROR;
	}

	@Override
	public int VerifySigDataWithNoHash(int alg, byte[] sig, byte[] certOrPub, byte[] src) {
		AsymmetricKeyParameter pub = publicKey(certOrPub);
		if (pub == null || sig == null || src == null) {
			return PARAM_ERROR;
		}
		if (pub instanceof ECPublicKeyParameters) {
			return sm2VerifyHash((ECPublicKeyParameters) pub, src, sig) ? OK : SIG_ERROR;
		}
		try {
			PKCS1Encoding e = new PKCS1Encoding(new RSABlindedEngine());
			e.init(false, pub);
			// For RSA the block is recovered with the public key and must equal src byte for byte;
			// a bad block gives 32.
			return Arrays.areEqual(e.processBlock(sig, 0, sig.length), src) ? OK : SIG_ERROR;
		} catch (Exception e) {
			return SIG_ERROR;
		}
	}

	// ---------------------------------------------------------------- encryption

	@Override
	public byte[] ExtPubKeyEncrypt(int alg, byte[] certOrPub, byte[] source) {
		AsymmetricKeyParameter pub = publicKey(certOrPub);
		return pub == null || source == null ? null : encrypt(pub, source);
	}

	@Override
	public byte[] DecryptData(int alg, String pin, byte[] data, String cid) {
		// Decrypts with the imported encryption key when there is one, otherwise with the signing
		// key.
		Container c = open(cid, pin);
		return c == null || data == null ? null : decrypt(decKey(c), data);
	}

	@Override
	public byte[] SymEncrypt(int alg, int mode, byte[] iv, byte[] key, byte[] source) {
		return sym(true, alg, mode, iv, key, source);
	}

	@Override
	public byte[] SymEncrypt(int alg, byte[] key, byte[] source) {
		// The short forms are ECB with no IV.
		return sym(true, alg, 111, null, key, source);
	}

	@Override
	public byte[] SymDecrypt(int alg, int mode, byte[] iv, byte[] key, byte[] source) {
		return sym(false, alg, mode, iv, key, source);
	}

	@Override
	public byte[] SymDecrypt(int alg, byte[] key, byte[] source) {
		return sym(false, alg, 111, null, key, source);
	}

	@Override
	public byte[] GetHash(int alg, byte[] data) {
		return digest(alg, data);
	}

	@Override
	public byte[] GetRandom(int bitLen) {
		// The bit length is rounded down to whole bytes: 100 gives 12 bytes, and below 8 gives an
		// empty array.
		byte[] out = new byte[bitLen / 8];
		random.nextBytes(out);
		return out;
	}

	// ---------------------------------------------------------------- certificates

	private static String rdn(X500Name name, ASN1ObjectIdentifier type) {
		// Only the first value of the attribute counts; null when the name lacks it.
		RDN[] rdns = name.getRDNs(type);
		return rdns.length == 0 ? null : IETFUtils.valueToString(rdns[0].getFirst().getValue());
	}

	private static String time(Date d) {
		// 14 digits in GMT, so a certificate's dates read the same in any device time zone.
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
		f.setTimeZone(TimeZone.getTimeZone("GMT"));
		return f.format(d);
	}

	/**
	 * One field of a certificate (DER) as text: 1 version, 2 serial number (hex), 3 subject,
	 * 4 issuer, 5 notAfter, 6 notBefore (yyyyMMddHHmmss, GMT), 7 the public key itself (X||Y for
	 * SM2, the SubjectPublicKeyInfo for RSA), 8 subject telephone number, 9 subject CN,
	 * 10 signature algorithm, 11 to 15 issuer OU, O, L, ST, C, 17 to 20 subject O, L, ST, C;
	 * null when absent.
	 */
	@Override
	public byte[] GetCertItem(byte[] der, int item) {
		try {
			Certificate c = Certificate.getInstance(der);
			X500Name s = c.getSubject(), i = c.getIssuer();
			String v;
			switch (item) {
				case 1: v = String.valueOf(c.getVersionNumber()); break;
				// Upper-case hex without leading zeros, so serial 10 gives "A".
				case 2: v = c.getSerialNumber().getValue().toString(16).toUpperCase(); break;
				case 3: v = s.toString(); break;
				case 4: v = i.toString(); break;
				case 5: v = time(c.getEndDate().getDate()); break;
				case 6: v = time(c.getStartDate().getDate()); break;
				// Unlike the other items, the key comes back as raw bytes rather than UTF-8 text.
				case 7: return exportPub(PublicKeyFactory.createKey(c.getSubjectPublicKeyInfo()));
				case 8: v = rdn(s, BCStyle.TELEPHONE_NUMBER); break;
				case 9: v = rdn(s, BCStyle.CN); break;
				case 10: v = sigAlgName(c.getSignatureAlgorithm().getAlgorithm()); break;
				case 11: v = rdn(i, BCStyle.OU); break;
				case 12: v = rdn(i, BCStyle.O); break;
				case 13: v = rdn(i, BCStyle.L); break;
				case 14: v = rdn(i, BCStyle.ST); break;
				case 15: v = rdn(i, BCStyle.C); break;
				case 17: v = rdn(s, BCStyle.O); break;
				case 18: v = rdn(s, BCStyle.L); break;
				case 19: v = rdn(s, BCStyle.ST); break;
				case 20: v = rdn(s, BCStyle.C); break;
				// Item 16 and any number outside 1 to 20 give null.
				default: v = null;
			}
			return v == null ? null : v.getBytes("UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	private static String sigAlgName(ASN1ObjectIdentifier oid) {
		if (oid.equals(GMObjectIdentifiers.sm2sign_with_sm3)) {
			return "SM3withSM2";
		}
		if (oid.equals(PKCSObjectIdentifiers.sha256WithRSAEncryption)) {
			return "SHA256withRSA";
		}
		if (oid.equals(PKCSObjectIdentifiers.sha1WithRSAEncryption)) {
			return "SHA1withRSA";
		}
		// Any other algorithm is given as its dotted OID.
		return oid.getId();
	}

	// ---------------------------------------------------------------- PKCS#7 signed data

	/**
	 * SignedData over the signature a container made of the data (no signed attributes), with
	 * the signer's certificate, and with the data itself when src is given.
	 */
	private byte[] makeSigned(byte[] cert, byte[] sig, byte[] src) {
		try {
			Certificate c = Certificate.getInstance(cert);
			// The key type of the certificate picks both identifiers: SM3 and SM2 for an SM2 key,
			// SHA-256 and rsaEncryption for any other key.
			boolean sm2 = publicKey(cert) instanceof ECPublicKeyParameters;
			AlgorithmIdentifier digAlg = new AlgorithmIdentifier(sm2 ? GMObjectIdentifiers.sm3 : NISTObjectIdentifiers.id_sha256);
			AlgorithmIdentifier sigAlg = new AlgorithmIdentifier(sm2 ? GMObjectIdentifiers.sm2sign_with_sm3 : PKCSObjectIdentifiers.rsaEncryption);
			SignerInfo si = new SignerInfo(new SignerIdentifier(new IssuerAndSerialNumber(c.getIssuer(), c.getSerialNumber().getValue())),
					digAlg, (ASN1Set) null, sigAlg, new DEROctetString(sig), null);
			// A null src leaves the content out, which makes the structure detached.
			ContentInfo content = new ContentInfo(CMSObjectIdentifiers.data, src == null ? null : new DEROctetString(src));
			SignedData sd = new SignedData(new DERSet(digAlg), content, new DERSet(c), null, new DERSet(si));
			return new ContentInfo(CMSObjectIdentifiers.signedData, sd).getEncoded("DER");
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public byte[] MakeAttachPKCS7(byte[] cert, byte[] sig, byte[] src) {
		// An attached structure needs the data, so a null src gives null.
		return src == null ? null : makeSigned(cert, sig, src);
	}

	@Override
	public byte[] MakeDetachPKCS7(byte[] cert, byte[] sig) {
		return makeSigned(cert, sig, null);
	}

	private static SignedData signedData(byte[] p7) {
		ContentInfo ci = ContentInfo.getInstance(p7);
		return SignedData.getInstance(ci.getContent());
	}

	/** [signature, signer's certificate] and the data when the structure holds it. */
	@Override
	public ArrayList<byte[]> ParsePKCS7(byte[] data) {
		try {
			SignedData sd = signedData(data);
			ArrayList<byte[]> out = new ArrayList<>();
			// Only the first signer and first certificate are read; the certificate slot is null
			// when the structure holds none.
			out.add(SignerInfo.getInstance(sd.getSignerInfos().getObjectAt(0)).getEncryptedDigest().getOctets());
			out.add(sd.getCertificates() == null || sd.getCertificates().size() == 0 ? null
					: sd.getCertificates().getObjectAt(0).toASN1Primitive().getEncoded("DER"));
			// A third entry is present only for attached structures, so the list has two or three
			// entries.
			if (sd.getEncapContentInfo().getContent() != null) {
				out.add(ASN1OctetString.getInstance(sd.getEncapContentInfo().getContent()).getOctets());
			}
			return out;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public byte[] GetCertFromPKCS7BStructure(byte[] p7Data) {
		ArrayList<byte[]> parts = ParsePKCS7(p7Data);
		// Index 1 is the certificate, which may be null even when parsing succeeds.
		return parts == null ? null : parts.get(1);
	}

	/** What is signed in a ShanDong structure: the DER of the attributes content type and SM3 digest of the data. */
	@Override
	public byte[] MakePKCS7forShanDongPart(byte[] data) {
		try {
			// The caller signs this DER set and passes it back to MakePKCS7forShanDongFull as
			// part.
			return shanDongAttributes(data).getEncoded("DER");
		} catch (Exception e) {
			return null;
		}
	}

	private ASN1Set shanDongAttributes(byte[] data) {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(new Attribute(CMSAttributes.contentType, new DERSet(CMSObjectIdentifiers.data)));
		// The digest is always SM3, whatever kind of key the certificate holds.
		v.add(new Attribute(CMSAttributes.messageDigest, new DERSet(new DEROctetString(digest(301, data)))));
		return new DERSet(v);
	}

	/** The ShanDong structure: SignedData with the data, the certificate and the part above as signed attributes. */
	@Override
	public byte[] MakePKCS7forShanDongFull(byte[] data, byte[] cert, byte[] part, byte[] sig) {
		try {
			Certificate c = Certificate.getInstance(cert);
			boolean sm2 = publicKey(cert) instanceof ECPublicKeyParameters;
			// SM3 is named as the digest for RSA certificates too, in step with the attributes
			// above.
			AlgorithmIdentifier digAlg = new AlgorithmIdentifier(GMObjectIdentifiers.sm3);
			AlgorithmIdentifier sigAlg = new AlgorithmIdentifier(sm2 ? GMObjectIdentifiers.sm2sign_with_sm3 : PKCSObjectIdentifiers.rsaEncryption);
			SignerInfo si = new SignerInfo(new SignerIdentifier(new IssuerAndSerialNumber(c.getIssuer(), c.getSerialNumber().getValue())),
					digAlg, ASN1Set.getInstance(part), sigAlg, new DEROctetString(sig), null);
			SignedData sd = new SignedData(new DERSet(digAlg), new ContentInfo(CMSObjectIdentifiers.data, new DEROctetString(data)),
					new DERSet(c), null, new DERSet(si));
			return new ContentInfo(CMSObjectIdentifiers.signedData, sd).getEncoded("DER");
		} catch (Exception e) {
			return null;
		}
	}

	// ---------------------------------------------------------------- PKCS#7 enveloped data

	private static ASN1ObjectIdentifier symOid(int symAlg) {
		switch (symAlg) {
			case 201:
				// AES always maps to the AES-128 CBC identifier, whatever the key length.
				return NISTObjectIdentifiers.id_aes128_CBC;
			case 202:
				return GMObjectIdentifiers.sms4_cbc;
			case 203:
				return PKCSObjectIdentifiers.des_EDE3_CBC;
			default:
				return null;
		}
	}

	private static int symAlg(ASN1ObjectIdentifier oid) {
		if (oid.equals(GMObjectIdentifiers.sms4_cbc)) {
			return 202;
		}
		if (oid.equals(PKCSObjectIdentifiers.des_EDE3_CBC)) {
			return 203;
		}
		// Any identifier under the NIST AES arc reads as AES; an unknown one gives 0, which sym
		// turns into null.
		return oid.getId().startsWith(NISTObjectIdentifiers.aes.getId()) ? 201 : 0;
	}

	/** EnvelopedData: the data encrypted (CBC) under symKey, and symKey encrypted to the certificate. */
	private byte[] envelope(byte[] cert, int symAlg, byte[] symKey, byte[] data) {
		try {
			Certificate c = Certificate.getInstance(cert);
			AsymmetricKeyParameter pub = publicKey(cert);
			ASN1ObjectIdentifier oid = symOid(symAlg);
			// A fresh random IV of one block; an unknown symmetric code has no engine and fails
			// here, giving null.
			byte[] iv = new byte[engine(symAlg).getBlockSize()];
			random.nextBytes(iv);
			// The content is always CBC with PKCS#7 padding, and the IV is stored as the
			// algorithm's parameter.
			byte[] content = sym(true, symAlg, 114, iv, symKey, data);
			byte[] encKey = encrypt(pub, symKey);
			if (content == null || encKey == null) {
				return null;
			}
			KeyTransRecipientInfo ktri = new KeyTransRecipientInfo(
					new RecipientIdentifier(new IssuerAndSerialNumber(c.getIssuer(), c.getSerialNumber().getValue())),
					new AlgorithmIdentifier(pub instanceof ECPublicKeyParameters ? GMObjectIdentifiers.sm2encrypt : PKCSObjectIdentifiers.rsaEncryption),
					new DEROctetString(encKey));
			EncryptedContentInfo eci = new EncryptedContentInfo(CMSObjectIdentifiers.data,
					new AlgorithmIdentifier(oid, new DEROctetString(iv)), new DEROctetString(content));
			EnvelopedData ed = new EnvelopedData(null, new DERSet(new RecipientInfo(ktri)), eci, (ASN1Set) null);
			return new ContentInfo(CMSObjectIdentifiers.envelopedData, ed).getEncoded("DER");
		} catch (Exception e) {
			return null;
		}
	}

	/** {symmetric key, data} of an envelope opened with the private key, or null when the key is not a recipient's. */
	private byte[][] openEnvelope(AsymmetricKeyParameter priv, byte[] env) {
		try {
			EnvelopedData ed = EnvelopedData.getInstance(ContentInfo.getInstance(env).getContent());
			// Recipients are tried in order; the first whose encrypted key decrypts is used.
			for (int i = 0; i < ed.getRecipientInfos().size(); i++) {
				KeyTransRecipientInfo ktri = KeyTransRecipientInfo.getInstance(
						RecipientInfo.getInstance(ed.getRecipientInfos().getObjectAt(i)).getInfo());
				byte[] symKey = decrypt(priv, ktri.getEncryptedKey().getOctets());
				if (symKey != null) {
					EncryptedContentInfo eci = ed.getEncryptedContentInfo();
					AlgorithmIdentifier alg = eci.getContentEncryptionAlgorithm();
					byte[] iv = ASN1OctetString.getInstance(alg.getParameters()).getOctets();
					byte[] data = sym(false, symAlg(alg.getAlgorithm()), 114, iv, symKey, eci.getEncryptedContent().getOctets());
					// Once a key decrypts, no other recipient is tried, even when the content then
					// fails to decrypt.
					return data == null ? null : new byte[][]{symKey, data};
				}
			}
		} catch (Exception e) {
			// not an envelope
		}
		return null;
	}

	/** Arguments as the callers give them: (asymmetric alg, certificate, symmetric alg, symmetric key, data). */
	@Override
	public byte[] MakeP7EnvelopedData(int asymAlg, byte[] cert, int symAlg, byte[] symKey, byte[] data) {
		return envelope(cert, symAlg, symKey, data);
	}

	/** Arguments as the callers give them: (certificate, symmetric key, symmetric alg, data). */
	@Override
	public byte[] MakeP7EnvelopedData(byte[] cert, byte[] symKey, int symAlg, byte[] data) {
		return envelope(cert, symAlg, symKey, data);
	}

	@Override
	public byte[] ParseP7EnvelopedData(String cid, String pin, byte[] env) {
		// Only the data is returned; the symmetric key is dropped.
		byte[][] out = openEnvelope(cid, pin, env);
		return out == null ? null : out[1];
	}

	/** An envelope made for the device key. */
	@Override
	public byte[] ParseP7EnvelopedData(byte[] env) {
		// A device key that cannot be loaded is passed as null; decrypt fails and the result is
		// null.
		byte[][] out = openEnvelope(deviceKey(), env);
		return out == null ? null : out[1];
	}

	/** {symmetric key, data} of an envelope made for the container (its encryption key, else its own key), or null. */
	private byte[][] openEnvelope(String cid, String pin, byte[] env) {
		Container c = open(cid, pin);
		if (c == null || env == null) {
			return null;
		}
		byte[][] out = openEnvelope(decKey(c), env);
		// When no encryption key has been imported, decKey is already the signing key, so the same
		// key is tried twice.
		return out != null ? out : openEnvelope(getKey(c, "sign"), env);
	}

	/** The symmetric key of an envelope made for the container. */
	private byte[] envelopeKey(String pin, byte[] env, String cid) {
		byte[][] out = openEnvelope(cid, pin, env);
		return out == null ? null : out[0];
	}

	@Override
	public byte[] GetSM1KeyFromDeAnStructure(String pin, int alg, byte[] env, String cid) {
		// All six structure forms open a standard enveloped data and return its symmetric key.
		return envelopeKey(pin, env, cid);
	}

	@Override
	public byte[] GetSM1KeyFromGMStructure(String pin, int alg, byte[] env, String cid) {
		return envelopeKey(pin, env, cid);
	}

	@Override
	public byte[] GetSM1KeyFromJiangXiStructure(String pin, int alg, byte[] env, String cid) {
		return envelopeKey(pin, env, cid);
	}

	@Override
	public byte[] GetSM1KeyFromP7Structure(String pin, int alg, byte[] env, String cid) {
		return envelopeKey(pin, env, cid);
	}

	@Override
	public byte[] GetSM1KeyFromQingDaoStructure(String pin, int alg, byte[] env, String cid) {
		return envelopeKey(pin, env, cid);
	}

	@Override
	public byte[] GetSM1KeyFromGZStructure(String pin, int alg, byte[] env, String cid) {
		return envelopeKey(pin, env, cid);
	}

	// ---------------------------------------------------------------- importing the encryption key pair

	/** Stores the encryption key (PKCS#8, or the 32-byte SM2 scalar) and its certificate in the container. */
	private int storeEncKey(Container c, String cid, byte[] encCert, byte[] keyBytes) {
		try {
			// Exactly 32 bytes are read as an SM2 private scalar; any other length must be PKCS#8.
			AsymmetricKeyParameter key = keyBytes.length == 32
					? new ECPrivateKeyParameters(new BigInteger(1, keyBytes), SM2_DOMAIN)
					: PrivateKeyFactory.createKey(keyBytes);
			// Stored under "enc", so decKey prefers it from now on; without a certificate no
			// "encPub" is written.
			putKey(c, "enc", key, publicKey(encCert));
			if (encCert != null) {
				c.p.setProperty("encCert", b64(encCert));
			}
			return save(cid, c.p) ? OK : PARAM_ERROR;
		} catch (Exception e) {
			return PARAM_ERROR;
		}
	}

	/** Imports an encryption key pair whose private key comes in an envelope made for the container's own key. */
	private int importEnvelope(String pin, byte[] encCert, byte[] env, String cid) {
		int[] rs = new int[1];
		Container c = open(cid, pin, rs);
		if (c == null) {
			return rs[0];
		}
		// Only the container's signing key is tried, and the envelope's content is taken as the
		// private key bytes.
		byte[][] out = env == null ? null : openEnvelope(getKey(c, "sign"), env);
		return out == null ? PARAM_ERROR : storeEncKey(c, cid, encCert, out[1]);
	}

	/** Arguments as the callers give them: (pin, alg, encryption certificate, envelope, container, symmetric alg). */
	@Override
	public int ImportP7StructureEncKeyPair(String pin, int alg, byte[] encCert, byte[] env, String cid, int symAlg) {
		return importEnvelope(pin, encCert, env, cid);
	}

	/** As the six-argument form, with a mode and IV that the envelope itself carries. */
	@Override
	public int ImportP7StructureEncKeyPair(String pin, int alg, int mode, byte[] iv, byte[] encCert, byte[] env, String cid, int symAlg) {
		return importEnvelope(pin, encCert, env, cid);
	}

	@Override
	public int ImportGMStructureEncKeyPair(String pin, int alg, byte[] encCert, byte[] env, String cid, int symAlg) {
		return importEnvelope(pin, encCert, env, cid);
	}

	@Override
	public int ImportGMStructureEncKeyPair(String pin, int alg, int mode, byte[] iv, byte[] encCert, byte[] env, String cid, int symAlg) {
		return importEnvelope(pin, encCert, env, cid);
	}

	@Override
	public int ImportDeAnStructureEncKeyPair(String pin, int alg, byte[] encCert, byte[] env, String cid, int symAlg) {
		return importEnvelope(pin, encCert, env, cid);
	}

	@Override
	public int ImportGuangDongStructureEncKeyPair(String pin, int alg, byte[] encCert, byte[] env, String cid) {
		return importEnvelope(pin, encCert, env, cid);
	}

	/** No certificate: the caller (saveEnckeyInfo) gives the encrypted symmetric key, then the private key under it, as ImportHeBeiStructureEncKeyPair takes them. */
	@Override
	public int ImportHuNanStructureEncKeyPair(String pin, int alg, byte[] encSymKey, byte[] encPriv, String cid) {
		// The two encrypted inputs are passed in swapped positions, and no certificate is stored.
		return ImportHeBeiStructureEncKeyPair(pin, alg, null, encPriv, encSymKey, cid);
	}

	/** The private key encrypted (SM4 ECB) under a symmetric key that is itself encrypted to the container's own key. */
	@Override
	public int ImportHeBeiStructureEncKeyPair(String pin, int alg, byte[] encCert, byte[] encPriv, byte[] encSymKey, String cid) {
		int[] rs = new int[1];
		Container c = open(cid, pin, rs);
		if (c == null) {
			return rs[0];
		}
		// The symmetric key is decrypted with the signing key; the private key is then SM4 ECB
		// with its PKCS#7 padding removed.
		byte[] symKey = encSymKey == null ? null : decrypt(getKey(c, "sign"), encSymKey);
		byte[] key = symKey == null || encPriv == null ? null : sym(false, 202, 111, null, symKey, encPriv);
		return key == null ? PARAM_ERROR : storeEncKey(c, cid, encCert, key);
	}

	/** A PKCS#12 file: its private key becomes the encryption key. */
	@Override
	public int ImportP12StructureEncKeyPair(String pin, int alg, byte[] p12, byte[] pass, String cid, byte[] encCert, Integer len) {
		int[] rs = new int[1];
		Container c = open(cid, pin, rs);
		if (c == null) {
			return rs[0];
		}
		try {
			// The password is read as UTF-8 and opens both the file and its key entry.
			char[] pw = new String(pass, "UTF-8").toCharArray();
			KeyStore ks = KeyStore.getInstance("PKCS12");
			ks.load(new ByteArrayInputStream(p12), pw);
			// The first key entry is used; a certificate passed in takes the place of the one in
			// the file.
			for (Enumeration<String> e = ks.aliases(); e.hasMoreElements(); ) {
				String a = e.nextElement();
				if (ks.isKeyEntry(a)) {
					byte[] cert = encCert != null ? encCert : ks.getCertificate(a).getEncoded();
					return storeEncKey(c, cid, cert, ks.getKey(a, pw).getEncoded());
				}
			}
		} catch (Exception e) {
			// falls through
		}
		return PARAM_ERROR;
	}

	// ---------------------------------------------------------------- business keys (SIMMethods)

	public int ImportEncBusinessKeyPair(String pin, int alg, byte[] encCert, byte[] encPriv, byte[] encSymKey, String bizId, String agentAppId, int symAlg) {
		// The business id serves as the container id, so business keys are ordinary containers.
		return ImportHeBeiStructureEncKeyPair(pin, alg, encCert, encPriv, encSymKey, bizId);
	}

	public byte[] SignByBusinessKey(int alg, byte[] data, int len, String pin, String bizId, String agentAppId) {
		// Only the first len bytes are signed.
		return data == null ? null : SignData(alg, Arrays.copyOf(data, Math.min(len, data.length)), pin, bizId);
	}

	public byte[] DecryptByBusinessKey(int alg, String pin, byte[] c, String bizId, String agentAppId) {
		return DecryptData(alg, pin, c, bizId);
	}

	public int DeleteBussinessInfo(String bizId) {
		return DeleteContainer(bizId);
	}

	// ---------------------------------------------------------------- device key and platform server

	private static byte[] pem(String name) throws Exception {
		// Reads the first PEM block of a resource that sits beside this class.
		InputStream in = SoftMethods.class.getResourceAsStream(name);
		try (PemReader r = new PemReader(new InputStreamReader(in, "US-ASCII"))) {
			return r.readPemObject().getContent();
		}
	}

	/**
	 * Null until first use; a load that fails is tried again on the next call.
	 */
	private AsymmetricKeyParameter deviceKey;
	private AsymmetricKeyParameter serverKey;

	private synchronized AsymmetricKeyParameter deviceKey() {
		if (deviceKey == null) {
			try {
				deviceKey = PrivateKeyFactory.createKey(pem("device_key.pem"));
			} catch (Exception e) {
				return null;
			}
		}
		return deviceKey;
	}

	private synchronized AsymmetricKeyParameter serverKey() {
		if (serverKey == null) {
			try {
				serverKey = publicKey(pem("platform_server.pem"));
			} catch (Exception e) {
				return null;
			}
		}
		return serverKey;
	}

	/** SHA-1 with RSA over the first len bytes, with the device key (DevKeyId 1.2). */
	@Override
	public byte[] SignatureByDevKey(byte[] data, int len, String appId) {
		// Signs with SHA-1 and a PKCS#1 DigestInfo, not the SHA-256 that sign uses for other RSA
		// keys.
		AsymmetricKeyParameter key = deviceKey();
		if (key == null || data == null) {
			return null;
		}
		RSADigestSigner s = new RSADigestSigner(new SHA1Digest());
		s.init(true, key);
		s.update(data, 0, Math.min(len, data.length));
		try {
			return s.generateSignature();
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public byte[] DecryptByDevKey(byte[] data, int len, String appId) {
		AsymmetricKeyParameter key = deviceKey();
		// Only the first len bytes are decrypted.
		return key == null || data == null ? null : decrypt(key, Arrays.copyOf(data, Math.min(len, data.length)));
	}

	/** SM2 encryption to the platform server's certificate. */
	@Override
	public byte[] EncryptByServerCert(byte[] data) {
		AsymmetricKeyParameter key = serverKey();
		return key == null || data == null ? null : encrypt(key, data);
	}

	/** 0 when sig is the platform server's SM3-with-SM2 signature of data. */
	@Override
	public int VerifyByServerCert(byte[] data, byte[] sig) {
		// A missing server key gives 17, as does missing data or a missing signature.
		AsymmetricKeyParameter key = serverKey();
		if (key == null || data == null || sig == null) {
			return PARAM_ERROR;
		}
		return verify(key, data, sig) ? OK : SIG_ERROR;
	}

	// ---------------------------------------------------------------- two-party SM2
	// The platform holds d2 and the device d1; the joint key is d = (d1 d2)^-1 - 1, so neither
	// side alone can sign or decrypt. Points travel as X||Y.

	private static byte[] sm2Z(ECPoint pub) {
		SM3Digest d = new SM3Digest();
		int bits = SM2_USER_ID.length * 8;
		// ZA = SM3(ENTL || ID || a || b || xG || yG || xA || yA), where ENTL is the ID's length in
		// bits as two bytes (128 gives 00 80).
		d.update((byte) (bits >> 8));
		d.update((byte) bits);
		d.update(SM2_USER_ID, 0, SM2_USER_ID.length);
		for (byte[] b : new byte[][]{BigIntegers.asUnsignedByteArray(32, SM2.getCurve().getA().toBigInteger()),
				BigIntegers.asUnsignedByteArray(32, SM2.getCurve().getB().toBigInteger()), xy(SM2.getG()), xy(pub)}) {
			d.update(b, 0, b.length);
		}
		byte[] z = new byte[32];
		d.doFinal(z, 0);
		return z;
	}

	/** From the platform's d2^-1 G: makes d1 and returns the joint public key d1^-1 d2^-1 G - G. */
	@Override
	public byte[] GenThresholdKeyPair(int alg, String pin, String cid, byte[] serverPart) {
		if (dir == null || pin == null || cid == null || serverPart == null) {
			return null;
		}
		try {
			BigInteger n = SM2.getN();
			BigInteger d1 = BigIntegers.createRandomInRange(BigInteger.ONE, n.subtract(BigInteger.ONE), random);
			// With serverPart = d2^-1 G, P = d1^-1 d2^-1 G - G = ((d1 d2)^-1 - 1) G, which is dG
			// for the joint d.
			ECPoint p = point(serverPart).multiply(d1.modInverse(n)).subtract(SM2.getG()).normalize();
			Container c = new Container();
			c.p = new Properties();
			c.p.setProperty("alg", "104");
			setPin(c, pin);
			// d1 is stored as the "sign" key next to the joint public key, so SignData with this
			// container would sign with d1 alone; only the threshold methods combine the two
			// parts.
			putKey(c, "sign", new ECPrivateKeyParameters(d1, SM2_DOMAIN), new ECPublicKeyParameters(p, SM2_DOMAIN));
			return save(cid, c.p) ? xy(p) : null;
		} catch (Exception e) {
			return null;
		}
	}

	private ECPoint jointPub(Container c) throws Exception {
		return ((ECPublicKeyParameters) PublicKeyFactory.createKey(unb64(c.p.getProperty("signPub")))).getQ();
	}

	/** First step of signing: Q1 = k1 G and e = SM3(Z || msg), as Q1 (64) || e (32). */
	@Override
	public byte[] SignDataWithThresholdPart(int alg, byte[] msg, String pin, String cid) {
		Container c = open(cid, pin);
		if (c == null || msg == null) {
			return null;
		}
		try {
			BigInteger k1 = BigIntegers.createRandomInRange(BigInteger.ONE, SM2.getN().subtract(BigInteger.ONE), random);
			// One pending k1 per container; a second first step before the last step replaces it.
			thresholdK.put(cid, k1);
			// e includes Z of the joint public key, so the platform never needs the message's hash
			// input.
			byte[] e = digest(301, Arrays.concatenate(sm2Z(jointPub(c)), msg));
			return Arrays.concatenate(xy(SM2.getG().multiply(k1)), e);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Last step of signing, from the platform's r, s2 = d2 k3 and s3 = d2 (r + k2), where its
	 * point was k3 Q1 + k2 G: s = d1 k1 s2 + d1 s3 - r.
	 */
	@Override
	public byte[] SignDataWithThresholdFull(int alg, String pin, String cid, byte[] s2, byte[] s3, byte[] r) {
		Container c = open(cid, pin);
		// k1 is removed before any check, so a failed or repeated last step cannot use it again
		// and the first step must be run anew.
		BigInteger k1 = thresholdK.remove(cid);
		if (c == null || k1 == null || s2 == null || s3 == null || r == null) {
			return null;
		}
		try {
			BigInteger n = SM2.getN(), d1 = ((ECPrivateKeyParameters) getKey(c, "sign")).getD();
			BigInteger rr = new BigInteger(1, r);
			// With k = k1 k3 + k2 as the nonce of the platform's point and d1 d2 = (1 + d)^-1,
			// this is (1 + d)^-1 (k + r) - r = (1 + d)^-1 (k - r d), the ordinary SM2 s.
			BigInteger s = d1.multiply(k1).multiply(new BigInteger(1, s2)).add(d1.multiply(new BigInteger(1, s3))).subtract(rr).mod(n);
			// s = 0 or s + r = n cannot form a valid signature, so null is returned and both steps
			// must run again.
			return s.signum() == 0 || s.add(rr).equals(n) ? null : derSig(rr, s);
		} catch (Exception e) {
			return null;
		}
	}

	/** First step of decrypting: T1 = d1^-1 C1. */
	@Override
	public byte[] DecryptThresholdPart(int alg, byte[] cipher, String pin, String cid) {
		Container c = open(cid, pin);
		// A C1C3C2 ciphertext has C1 (65 bytes) and C3 (32), so 97 bytes is the least it can be.
		if (c == null || cipher == null || cipher.length < 97) {
			return null;
		}
		try {
			BigInteger d1 = ((ECPrivateKeyParameters) getKey(c, "sign")).getD();
			// d1^-1 C1 is returned as X||Y for the platform to multiply by d2^-1.
			return xy(point(Arrays.copyOf(cipher, 65)).multiply(d1.modInverse(SM2.getN())));
		} catch (Exception e) {
			return null;
		}
	}

	/** Last step of decrypting, from the platform's T2 = d2^-1 T1: d C1 = T2 - C1, then as SM2 decryption. */
	@Override
	public byte[] DecryptThresholdFull(int alg, byte[] cipher, String pin, String cid, byte[] t2) {
		Container c = open(cid, pin);
		if (c == null || cipher == null || cipher.length < 97 || t2 == null) {
			return null;
		}
		try {
			// T2 - C1 = (d1 d2)^-1 C1 - C1 = d C1, the point (x2, y2) that ordinary SM2 decryption
			// derives; the container is opened only to check the PIN.
			byte[] p = xy(point(t2).subtract(point(Arrays.copyOf(cipher, 65))));
			byte[] c3 = Arrays.copyOfRange(cipher, 65, 97), c2 = Arrays.copyOfRange(cipher, 97, cipher.length);
			byte[] m = new byte[c2.length];
			SM3Digest d = new SM3Digest();
			byte[] t = new byte[32];
			// The key stream is SM3(x2 || y2 || counter) for counters from 1, 32 bytes each; a
			// 40-byte C2 uses counters 1 and 2, and only 8 bytes of the second block.
			for (int i = 0, ct = 1; i < m.length; i += 32, ct++) {
				d.update(p, 0, 64);
				d.update(new byte[]{(byte) (ct >> 24), (byte) (ct >> 16), (byte) (ct >> 8), (byte) ct}, 0, 4);
				d.doFinal(t, 0);
				for (int j = 0; j < 32 && i + j < m.length; j++) {
					m[i + j] = (byte) (c2[i + j] ^ t[j]);
				}
			}
			// C3 must equal SM3(x2 || M || y2); otherwise the result is null.
			byte[] u = digest(301, Arrays.concatenate(Arrays.copyOf(p, 32), m, Arrays.copyOfRange(p, 32, 64)));
			return Arrays.constantTimeAreEqual(u, c3) ? m : null;
		} catch (Exception e) {
			return null;
		}
	}
}
