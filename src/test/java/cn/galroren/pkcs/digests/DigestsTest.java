/*
 * Maps digest names to OIDs and back through TSPDigestsIdentifier and DigestAlgorithms, and hashes
 * a known input with BouncyCastleDigest.
 */
package cn.galroren.pkcs.digests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.junit.Test;

public class DigestsTest {

	@Test
	public void digestNamesAndOidsMapBothWays() throws Exception {
		assertEquals("SHA256", TSPDigestsIdentifier.getDigetstsName(NISTObjectIdentifiers.id_sha256));
		// Name lookup accepts lower case; an unknown name gives null rather than an exception.
		assertEquals(OIWObjectIdentifiers.idSHA1, TSPDigestsIdentifier.getDigetstsOidByName("sha1"));
		assertNull(TSPDigestsIdentifier.getDigetstsOidByName("SHA3"));

		BouncyCastleDigest sha1 = new BouncyCastleDigest("SHA1");
		// The digest's algorithm identifier maps back to the name it was made with.
		assertEquals("SHA1", DigestAlgorithms.getDigest(sha1.getAlgorithmIdentifier().getAlgorithm().getId()));
		// Standard SHA-1 test vector for "abc", as lower-case hex.
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", sha1.digestToHexString("abc".getBytes("UTF-8")));
	}
}
