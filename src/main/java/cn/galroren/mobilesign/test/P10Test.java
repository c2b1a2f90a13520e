/*
 * Builds a PKCS#10 request whose signature is made outside the request object. It takes the bytes
 * to sign from PKCS10RequestOtherSign, signs them with BCRSASecurityFactory and attaches the
 * signature with its algorithm name. It then prints the Base64 request and checks it with verfiy.
 */
package cn.galroren.mobilesign.test;

import cn.galroren.mobilesign.security.BCRSASecurityFactory;
import cn.galroren.pkcs.p10.req.PKCS10RequestOtherSign;

import java.security.Security;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class P10Test {

	public static void main(String[] args) {

		testGernateP10();

	}

	private static void testGernateP10() {
		
		try {
			Security.addProvider(new BouncyCastleProvider());
			
			BCRSASecurityFactory bc = new BCRSASecurityFactory();
			// Replaces the key pair made with the default size by a new 1024-bit one; the public
			// key passed below must come from this pair.
			bc.init(1024);
			
			PKCS10RequestOtherSign other = new PKCS10RequestOtherSign(getDN(), bc.getPublicKey());
			other.instance();
			byte[] tosign = other.getSignData();
			
			byte[] signed = bc.sign(tosign);
			
			// The name comes from the same static hash setting that sign() used, so the stated
			// algorithm matches how the bytes were signed.
			other.addSignature(bc.getSignatureAlgorithm(), signed);
			String csr = other.getBase64String();
			
			System.out.println(csr);
			other.verfiy(csr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static X500Name getDN(){
		String dn = "CN=Example Trust Network, OU=Security Center, O=Example Corporation, L=Sample City, ST=Sample Province, C=CN"; 
		return new X500Name(dn);
	}

}
