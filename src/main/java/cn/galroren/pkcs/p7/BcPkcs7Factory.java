package cn.galroren.pkcs.p7;

import cn.galroren.pkcs.PKCS;
import cn.galroren.pkcs.cert.X509CertSigner;
import cn.galroren.pkcs.x509.tools.CertificateCoder;

import java.util.Arrays;
import java.util.Collection;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.CMSSignerDigestMismatchException;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.util.Selector;

/**
 * PKCS#7 (CMS) detached signatures: the signed data carries the signer's chain but not the
 * content, which the verifier is given again.
 */
public class BcPkcs7Factory {
	private X509CertSigner signer;
	private byte[] content;
	private byte[] p7;

	private BcPkcs7Factory() {
	}

	/**
	 * Signs with SHA256withRSA and the first key entry of the key store file (.pfx/.p12 as PKCS#12,
	 * else JKS).
	 */
	public static BcPkcs7Factory initSigner(String keyStorePath, String storePassword, String keyPassword)
			throws Exception {
		return initSigner(new X509CertSigner("SHA256withRSA").load(
				CertificateCoder.getKeyStore(keyStorePath, storePassword), keyPassword));
	}

	public static BcPkcs7Factory initSigner(X509CertSigner signer) {
		BcPkcs7Factory factory = new BcPkcs7Factory();
		factory.signer = signer;
		return factory;
	}

	public static BcPkcs7Factory initVerifer(byte[] content, byte[] p7) {
		BcPkcs7Factory factory = new BcPkcs7Factory();
		factory.content = content;
		factory.p7 = p7;
		return factory;
	}

	/**
	 * @return DER of the detached signed data
	 */
	public byte[] sign(byte[] data) throws Exception {
		PKCS.init();
		CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
		gen.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(
				new JcaDigestCalculatorProviderBuilder().setProvider("BC").build())
				.build(signer.getSigner(signer.getPrivateKey()), signer.getCertificateChain()[0]));
		gen.addCertificates(new JcaCertStore(Arrays.asList(signer.getCertificateChain())));
		return gen.generate(new CMSProcessableByteArray(data), false).getEncoded();
	}

	/**
	 * @return whether there is a signer and every signer's signature over the content verifies with
	 *         its certificate in the signed data
	 */
	@SuppressWarnings("unchecked")
	public boolean verify() throws Exception {
		PKCS.init();
		CMSSignedData signedData = new CMSSignedData(new CMSProcessableByteArray(content), p7);
		Collection<SignerInformation> signers = signedData.getSignerInfos().getSigners();
		for (SignerInformation info : signers) {
			Collection<X509CertificateHolder> certs = signedData.getCertificates()
					.getMatches((Selector<X509CertificateHolder>) info.getSID());
			try {
				if (certs.isEmpty() || !info.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider("BC")
						.build(certs.iterator().next()))) {
					return false;
				}
			} catch (CMSSignerDigestMismatchException e) {
				// the content is not the signed one
				return false;
			}
		}
		return !signers.isEmpty();
	}
}
