package cn.galroren.pkcs.digests;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.operator.DigestCalculator;

/**
 * SHA-1 of the bytes written to getOutputStream(), as key identifiers need it.
 */
public class SHA1DigestCalculator implements DigestCalculator {
	private ByteArrayOutputStream bOut = new ByteArrayOutputStream();

	@Override
	public AlgorithmIdentifier getAlgorithmIdentifier() {
		return new AlgorithmIdentifier(OIWObjectIdentifiers.idSHA1);
	}

	@Override
	public OutputStream getOutputStream() {
		return bOut;
	}

	/**
	 * Digests what was written since the last call and starts over.
	 */
	@Override
	public byte[] getDigest() {
		byte[] bytes = bOut.toByteArray();
		bOut.reset();
		SHA1Digest sha1 = new SHA1Digest();
		sha1.update(bytes, 0, bytes.length);
		byte[] digest = new byte[sha1.getDigestSize()];
		sha1.doFinal(digest, 0);
		return digest;
	}
}
