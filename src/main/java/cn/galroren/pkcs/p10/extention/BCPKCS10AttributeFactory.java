package cn.galroren.pkcs.p10.extention;

import cn.galroren.pkcs.p10.AttributeFactory;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1Encodable;

/**
 * bouncycastle p10属性工厂
 * 
 *
 */
public class BCPKCS10AttributeFactory implements AttributeFactory {
	/**
	 * Each call to instance or addExtention appends here; nothing is deduplicated.
	 */
	private CertificateExtentionGenerator gen = new CertificateExtentionGenerator();
	private CertModel model = new CertModel();
	@Override
	public void instance(boolean hasExt) {
			// Reads model as it is now, so setModel must come first; usages the model leaves null
			// take the default model's.
			BCExtention extention = new BCExtention(model);
			try {
				gen.addBCCertExtention(extention.getKeyUsage());
				gen.addBCCertExtention(extention.getExtendKeyUsage());
			} catch (IOException e) {
				e.printStackTrace();
			}
	}

	@Override
	public ASN1Encodable toAttribute() {
		return gen.toAttribute();
	}

	@Override
	public void setModel(CertModel ext) {
		 model = ext;		
	}

	@Override
	public void addExtention(Extention ext) {
		gen.addCertExtention(ext);
	}
}
