/*
 * Collects certificate extensions in a generator and hands them out as one encoded attribute
 * through toAttribute. instance reads the model when it is called, so setModel must come before it
 * to take effect. Until then, the model is a fresh, empty CertModel.
 */
package cn.galroren.pkcs.p10.extention;

import cn.galroren.pkcs.p10.AttributeFactory;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1Encodable;

public class GalrorenPKCS10AttributeFactory implements AttributeFactory {
	private CertificateExtentionGenerator gen = new CertificateExtentionGenerator();
	private CertModel model = new CertModel();

	@Override
	public void instance(boolean hasExt) {
		ECAExtention certE = new ECAExtention(model);
		try {
			// An IOException is only printed, so the key usage extension is left out, while the
			// extended key usage below is still added.
			gen.addCertExtention(new KeyUsageExtention(certE.getKeyUseage()));
		} catch (IOException e) {
			e.printStackTrace();
		}
		gen.addCertExtention(new ExtendKeyUsageExtention(certE.getExtendedKeyUsage()));
	}

	@Override
	public ASN1Encodable toAttribute() {
		return gen.toAttribute();
	}

	@Override
	public void setModel(CertModel ext) {
		this.model = ext;
	}

	@Override
	public void addExtention(Extention ext) {
		gen.addCertExtention(ext);
	}
}
