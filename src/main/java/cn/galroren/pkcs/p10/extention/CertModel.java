package cn.galroren.pkcs.p10.extention;

/**
 * 证书模板属性
 * 
 *
 */
public class CertModel {
	private String logotypeExtention;// logo扩展,默认值 null:无
	private String biometricExtention;// 生物信息扩展 默认值:无
	private String authKeyStructure;// 授权秘钥标识 默认值:无
	private String subKeyStructure;// 主题秘钥标识 默认值:无
	private String special_extention;// 自定义扩展oid
	private int id;
	private String modelState;
	private String modelName;
	/**
	 * Semicolon-separated numeric codes, e.g. "4;10", decoded by
	 * BCExtentionFromCertModel.getKeyUsage; null takes the default model's.
	 */
	private String keyUsage;
	/**
	 * Semicolon-separated codes 0 to 20, e.g. "1;2", decoded by
	 * BCExtentionFromCertModel.getExtendKeyUsage; null takes the default model's.
	 */
	private String keyUsageExtend;

	public String getBiometricExtention() {
		return biometricExtention;
	}

	public void setBiometricExtention(String biometricExtention) {
		this.biometricExtention = biometricExtention;
	}

	public String getLogotypeExtention() {
		return logotypeExtention;
	}

	public void setLogotypeExtention(String logotypeExtention) {
		this.logotypeExtention = logotypeExtention;
	}

	public String getSpecialExtention() {
		return special_extention;
	}

	public void setSpecialExtention(String special_extention) {
		this.special_extention = special_extention;
	}

	/**
	 * 模板id
	 * @return
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * 模板状态
	 * @return
	 */
	public String getModelState() {
		return modelState;
	}

	public void setModelState(String modelState) {
		this.modelState=modelState;
	}

	/**
	 * 模板名称
	 * @return
	 */
	public String getModelName() {
		return modelName;
	}

	public void setModelName(String modelName) {
		this.modelName=modelName;
	}

	/**
	 * 密钥用途ID
	 * @return
	 */
	public String getKeyUsage() {
		return keyUsage;
	}

	public void setKeyUsage(String keyUsage) {
		this.keyUsage = keyUsage;
	}

	/**
	 * 密钥用途扩展 ID
	 * @return
	 */
	public String getKeyUsageExtend() {
		return keyUsageExtend;
	}
	
	public void setKeyUsageExtend(String keyUsageExtend) {
		this.keyUsageExtend = keyUsageExtend;
	}

	/**
	 * 主题KeyIdentify
	 * @return
	 */
	public String getSubKeyStructure() {
		return subKeyStructure;
	}

	public void setSubKeyStructure(String subKeyStructure) {
		this.subKeyStructure = subKeyStructure;
	}

	/**
	 * 授权机构KeyIdentify
	 * @return
	 */
	public String getAuthKeyStructure() {
		return authKeyStructure;
	}

	public void setAuthKeyStructure(String authKeyStructure) {
		this.authKeyStructure = authKeyStructure;
	}
	
}
