package cn.galroren.pkcs.digests;

import cn.galroren.pkcs.PKCS;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.util.encoders.Hex;

/**
 * A digest of the BC provider by name, e.g. "SHA1" or "SHA256" (the names of
 * TSPDigestsIdentifier).
 */
public class BouncyCastleDigest {
	private String hashName;

	public BouncyCastleDigest(String hashName) {
		this.hashName = hashName;
	}

	public MessageDigest getMessageDigest() throws GeneralSecurityException {
		PKCS.init();
		return MessageDigest.getInstance(hashName, "BC");
	}

	/**
	 * @return the digest's identifier; DigestAlgorithms.getDigest turns its OID back into the name
	 */
	public AlgorithmIdentifier getAlgorithmIdentifier() {
		return new AlgorithmIdentifier(TSPDigestsIdentifier.getDigetstsOidByName(hashName), DERNull.INSTANCE);
	}

	/**
	 * @return the digest of data in lower-case hex
	 */
	public String digestToHexString(byte[] data) throws GeneralSecurityException {
		return Hex.toHexString(getMessageDigest().digest(data));
	}
}
