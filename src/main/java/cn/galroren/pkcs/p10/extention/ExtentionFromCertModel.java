package cn.galroren.pkcs.p10.extention;

public abstract class ExtentionFromCertModel {
	protected CertModel model = null;

	private CertModel initCertModel() {
		CertModel certModel = new CertModel();
		certModel.setKeyUsage("2;4;11");
		certModel.setKeyUsageExtend("2;20;4;3");
		return certModel;
	}

	/**
	 * Uses the default model when certModel is null or sets none of key usage, extended key usage
	 * or biometric data; a key usage or extended key usage that certModel leaves null takes the
	 * default's.
	 */
	protected void instance(CertModel certModel) {
		if (certModel == null) {
			model = initCertModel();
		} else if (certModel.getKeyUsage() == null && certModel.getKeyUsageExtend() == null
				&& certModel.getBiometricExtention() == null) {
			model = initCertModel();
		} else {
			model = certModel;
			if (model.getKeyUsage() == null)
				model.setKeyUsage(initCertModel().getKeyUsage());
			if (model.getKeyUsageExtend() == null)
				model.setKeyUsageExtend(initCertModel().getKeyUsageExtend());
		}
	}
}
