package com.renlelio.SecureCredential.util;

import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;

/**
 * Encodings of an SM2 public key given as its raw coordinates X||Y (64 bytes).
 */
public class SecuritySm2 {

	/** The SubjectPublicKeyInfo (DER) of the key: id-ecPublicKey, curve sm2p256v1, point 04||X||Y. */
	public static byte[] sm2PubKeyDerEncode(byte[] xy) {
		if (xy == null) {
			return null;
		}
		try {
			AlgorithmIdentifier alg = new AlgorithmIdentifier(X9ObjectIdentifiers.id_ecPublicKey, GMObjectIdentifiers.sm2p256v1);
			return new SubjectPublicKeyInfo(alg, sm2PubKeyDerEncodefor_04xy(xy)).getEncoded("DER");
		} catch (Exception e) {
			return null;
		}
	}

	/** The uncompressed point 04||X||Y. */
	public static byte[] sm2PubKeyDerEncodefor_04xy(byte[] xy) {
		if (xy == null) {
			return null;
		}
		byte[] out = new byte[xy.length + 1];
		out[0] = 0x04;
		System.arraycopy(xy, 0, out, 1, xy.length);
		return out;
	}

	/** The point 04||X||Y as a DER BIT STRING. */
	public static byte[] sm2PubKeyDerEncodefor_BitString(byte[] xy) {
		if (xy == null) {
			return null;
		}
		try {
			return new DERBitString(sm2PubKeyDerEncodefor_04xy(xy)).getEncoded();
		} catch (Exception e) {
			return null;
		}
	}
}
