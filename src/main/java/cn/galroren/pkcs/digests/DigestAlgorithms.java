package cn.galroren.pkcs.digests;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public class DigestAlgorithms {

	/**
	 * @param oid
	 *            dotted digest OID, e.g. "1.3.14.3.2.26"
	 * @return its name as BouncyCastleDigest takes it ("SHA1"), or null if unknown
	 */
	public static String getDigest(String oid) {
		return TSPDigestsIdentifier.getDigetstsName(new ASN1ObjectIdentifier(oid));
	}
}
