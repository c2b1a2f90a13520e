/*
 * Packs a private key and its certificate chain into a password-protected PKCS#12 (PFX) structure
 * and keeps its encoded bytes. Either constructor runs make at once, and the first also writes the
 * bytes to the given stream; any failure becomes an IllegalStateException. make sorts the chain
 * into root, intermediate and end-entity certificates, labels each with a friendly name, encrypts
 * the key bag with triple-DES PBE and the certificate bags with 40-bit RC2 PBE, and adds a
 * password MAC. Setters change fields only, since make is reached only from the constructors, so
 * later changes do not alter pfxOutBytes.
 */
package cn.galroren.pkcs.p12;

import cn.galroren.pkcs.Random;
import cn.galroren.pkcs.p7.V2GalrorenCertPath;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;

import org.bouncycastle.asn1.DERBMPString;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.SubjectKeyIdentifier;
import org.bouncycastle.cert.jcajce.JcaX509ExtensionUtils;
import org.bouncycastle.crypto.engines.DESedeEngine;
import org.bouncycastle.crypto.engines.RC2Engine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.pkcs.PKCS12PfxPduBuilder;
import org.bouncycastle.pkcs.PKCS12SafeBag;
import org.bouncycastle.pkcs.PKCS12SafeBagBuilder;
import org.bouncycastle.pkcs.bc.BcPKCS12MacCalculatorBuilder;
import org.bouncycastle.pkcs.bc.BcPKCS12PBEOutputEncryptorBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS12SafeBagBuilder;

public class PKCS12Maker {

	private OutputStream pfxOutStream;

	private PrivateKey privateKey;

	private String userKeyEntryName;

	private String pfxPassword;

	private Certificate[] certificateChain;

	/**
	 * Encoded PFX produced by make; the first constructor and openInputStream both read from it.
	 */
	private byte[] pfxOutBytes;
	
	public PKCS12Maker(PrivateKey privateKey, String userKeyEntryName,
			String pfxPassword, Certificate[] certificateChain, OutputStream pfxOutStream) {
		try {
			this.privateKey = privateKey;
			// A null entry name is replaced by Random.stringWithNumber(16), which then appears in
			// the key and certificate friendly names.
			this.userKeyEntryName = userKeyEntryName == null ? Random
					.stringWithNumber(16) : userKeyEntryName;
			this.pfxPassword = pfxPassword;
			this.certificateChain = certificateChain;
			this.pfxOutStream = pfxOutStream;
			make();
			// Runs after make so the stream receives the finished bytes; a write failure is
			// wrapped like any other.
			FileHandler.writeBytes2Stream(pfxOutBytes, pfxOutStream);
		} catch (Exception e) {
			throw new IllegalStateException("初始化参数失败", e);
		}
	}

	public PKCS12Maker(PrivateKey privateKey, String userKeyEntryName,
			String pfxPassword, Certificate[] certificateChain) {
		try {
			this.privateKey = privateKey;
			this.userKeyEntryName = userKeyEntryName == null ? Random
					.stringWithNumber(16) : userKeyEntryName;
			this.pfxPassword = pfxPassword;
			this.certificateChain = certificateChain;
			// Nothing is written here; callers take the result through getPfxOutBytes or
			// openInputStream.
			make();
		} catch (Exception e) {
			throw new IllegalStateException("初始化参数失败", e);
		}
	}
	
	
    
    /**
     * Serves pfxOutBytes through FileHandler, so it reflects the last make or setPfxOutBytes.
     */
    public InputStream openInputStream() {
		return FileHandler.readBytes2Stream(pfxOutBytes);
	}

	/**
	 * Returns the value of the first comma-separated subject entry that starts with CN and has an
	 * '=', upper-cased and trimmed; for example " cn=Alice Root" becomes "CN=ALICE ROOT", index is
	 * 3 and the result is "ALICE ROOT". With no such entry a random string is returned.
	 */
	private String extractNameFromCert(X509Certificate cert) {
		String[] entries = cert.getSubjectDN().getName().trim().toString()
				.split(",");
		for (String str : entries) {
			str = str.toUpperCase().trim();
			if (str.indexOf("CN") == 0) {
				int index = str.indexOf("=") + 1;
				// indexOf gives -1 when '=' is absent, making index 0, so index > 1 requires an
				// '=' to be present.
				if (index > 1)
					return str.substring(index).trim();
			}
		}
		return Random.stringWithNumber(16);
	}

	private PKCS12Maker make() throws Exception {
		JcaX509ExtensionUtils extUtils = new JcaX509ExtensionUtils();
		// The path object splits the chain into root, intermediates and end entity; each part is
		// checked before use, so a missing root or end entity is simply left out.
		V2GalrorenCertPath path = V2GalrorenCertPath
				.getInstance(Arrays.asList(certificateChain));
		ArrayList<PKCS12SafeBag> lists = new ArrayList<PKCS12SafeBag>();
		// Sized to the chain length; toArray below copies the certificate bags into it, and slots
		// beyond the last bag stay null.
		PKCS12SafeBag[] certs = new PKCS12SafeBag[certificateChain.length];
		PKCS12PfxPduBuilder pfxPduBuilder = new PKCS12PfxPduBuilder();
		if (path.getRootCert() != null) {
			PKCS12SafeBagBuilder taCertBagBuilder = new JcaPKCS12SafeBagBuilder(
					path.getRootCert());
			taCertBagBuilder.addBagAttribute(
					PKCSObjectIdentifiers.pkcs_9_at_friendlyName,
					new DERBMPString(extractNameFromCert(path.getRootCert())
							+ "'s Primary Certificate"));
			lists.add(taCertBagBuilder.build());
		}
		if (path.getCACert().size() > 0)
			for (X509Certificate cert : path.getCACert()) {
				PKCS12SafeBagBuilder caCertBagBuilder = new JcaPKCS12SafeBagBuilder(
						cert);
				caCertBagBuilder.addBagAttribute(
						PKCSObjectIdentifiers.pkcs_9_at_friendlyName,
						new DERBMPString(extractNameFromCert(cert)
								+ "'s Intermediate Certificate"));
				lists.add(caCertBagBuilder.build());
			}
		if (path.getEntityCert() != null) {
			// The same subject key identifier is attached to both the certificate bag and the key
			// bag as localKeyId, which is how PKCS#12 readers match the key to its certificate.
			SubjectKeyIdentifier pubKeyId = extUtils
					.createSubjectKeyIdentifier(path.getEntityCert()
							.getPublicKey());
			PKCS12SafeBagBuilder eeCertBagBuilder = new JcaPKCS12SafeBagBuilder(
					path.getEntityCert());
			eeCertBagBuilder.addBagAttribute(
					PKCSObjectIdentifiers.pkcs_9_at_friendlyName,
					new DERBMPString(userKeyEntryName + "'s Key"));
			eeCertBagBuilder.addBagAttribute(
					PKCSObjectIdentifiers.pkcs_9_at_localKeyId, pubKeyId);
			// The key is shrouded with SHA and three-key triple-DES PBE under pfxPassword; a null
			// password throws here and surfaces as IllegalStateException.
			PKCS12SafeBagBuilder keyBagBuilder = new JcaPKCS12SafeBagBuilder(
					privateKey, new BcPKCS12PBEOutputEncryptorBuilder(
							PKCSObjectIdentifiers.pbeWithSHAAnd3_KeyTripleDES_CBC,
							new CBCBlockCipher(new DESedeEngine())).build(pfxPassword
							.toCharArray()));
			keyBagBuilder.addBagAttribute(
					PKCSObjectIdentifiers.pkcs_9_at_friendlyName,
					new DERBMPString(userKeyEntryName + "'s Key"));
			keyBagBuilder.addBagAttribute(
					PKCSObjectIdentifiers.pkcs_9_at_localKeyId, pubKeyId);
			lists.add(eeCertBagBuilder.build());
			// The key bag goes in as plain safe content since it is already shrouded, and no key
			// bag is added at all when the path has no end-entity certificate.
			pfxPduBuilder.addData(keyBagBuilder.build());
		}
		lists.toArray(certs);
		pfxPduBuilder.addEncryptedData(new BcPKCS12PBEOutputEncryptorBuilder(
				PKCSObjectIdentifiers.pbeWithSHAAnd40BitRC2_CBC,
				new CBCBlockCipher(new RC2Engine())).build(pfxPassword.toCharArray()),
				certs);

		// The whole PFX is MACed with a key from pfxPassword and encoded with definite-length
		// rules ("DL").
		pfxOutBytes = pfxPduBuilder.build(new BcPKCS12MacCalculatorBuilder(),
				pfxPassword.toCharArray()).getEncoded("DL");
		return this;
	}

	public String getPfxPassword() {
		return pfxPassword;
	}

	/**
	 * Changing this after construction does not rebuild pfxOutBytes, because make runs only from
	 * the constructors.
	 */
	public void setPfxPassword(String pfxPassword) {
		this.pfxPassword = pfxPassword;
	}

	public PrivateKey getPrivateKey() {
		return privateKey;
	}

	public void setPrivateKey(PrivateKey privateKey) {
		this.privateKey = privateKey;
	}

	public Certificate[] getCertificateChain() {
		return certificateChain;
	}

	public void setCertificateChain(Certificate[] certificateChain) {
		this.certificateChain = certificateChain;
	}
	
	public OutputStream getPfxOutStream() {
		return pfxOutStream;
	}
	

    public void setPfxOutStream(OutputStream pfxOutStream) {
		this.pfxOutStream = pfxOutStream;
	}
	
	public String getUserKeyEntryName() {
		return userKeyEntryName;
	}

	public void setUserKeyEntryName(String userKeyEntryName) {
		this.userKeyEntryName = userKeyEntryName;
	}

	public byte[] getPfxOutBytes() {
		return pfxOutBytes;
	}

	/**
	 * Replaces the bytes that openInputStream serves, without any check against the key or chain
	 * fields.
	 */
	public void setPfxOutBytes(byte[] pfxOutBytes) {
		this.pfxOutBytes = pfxOutBytes;
	}
}
