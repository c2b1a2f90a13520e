/*
 * Adds nothing to BCExtentionFromCertModel; its constructor just forwards the certificate
 * template.
 */
package cn.galroren.pkcs.p10.extention;

/**
 * 签发证书扩展对象的方法
 * 
 *
 */
public class BCExtention extends BCExtentionFromCertModel {
	
	/**
	 * 通过证书模板,生成证书扩展对象
	 * 
	 * @param certModel
	 *            证书模板,参考模板对象的字段说明
	 */
	public BCExtention(CertModel certModel) {
		super(certModel);
	}
}
